/*
 * Walks the first-run flow: a fresh MainActivity sends the user to GuideActivity and finishes.
 * Clicking the guide's third page records that the guide was seen and opens MainActivity. A
 * MainActivity started after that stays open and starts nothing. The guide flag in the preferences
 * is the state that links the three steps.
 */
package com.oblefen.meng;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.oblefen.meng.activity.GuideActivity;
import com.oblefen.meng.activity.main.MainActivity;
import com.oblefen.meng.application.MyApplication;
import com.oblefen.meng.preference.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartShowsTheGuideWhoseThirdPageOpensHomeAndLaterStartsGoHome() {
        Backend.start();
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);

        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent toGuide = shadowOf(first).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), toGuide.getComponent().getClassName());
        assertTrue(first.isFinishing());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, toGuide).setup().get();
        ViewPager pager = guide.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        // Instantiating page index 2 directly yields the third page's view without swiping the
        // pager.
        View thirdPage = (View) pager.getAdapter().instantiateItem(pager, 2);
        assertFalse(PreferencesUtil.isGuide(guide));
        thirdPage.performClick();
        assertTrue(PreferencesUtil.isGuide(guide));
        Intent toHome = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toHome.getComponent().getClassName());
        assertTrue(guide.isFinishing());

        MainActivity later = Robolectric.buildActivity(MainActivity.class, toHome).setup().get();
        // With the flag now set, the home screen neither redirects nor finishes.
        assertNull(shadowOf(later).getNextStartedActivity());
        assertFalse(later.isFinishing());
    }
}
