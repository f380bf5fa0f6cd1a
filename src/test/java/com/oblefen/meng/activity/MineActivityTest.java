/*
 * Checks the profile screen reached through the home screen's button. A logged-in user sees the
 * balance the server holds, and a logged-out user who taps the ride record is sent to login.
 * openFromHome clicks the home button, checks that the started intent targets MineActivity, and
 * builds the screen from that intent, so both tests go through the real navigation. Both tests set
 * the guide preference to true before opening home.
 */
package com.oblefen.meng.activity;

import android.content.Intent;
import android.widget.TextView;

import com.oblefen.meng.Backend;
import com.oblefen.meng.R;
import com.oblefen.meng.activity.login.LoginActivity;
import com.oblefen.meng.activity.main.MainActivity;
import com.oblefen.meng.preference.PreferencesUtil;
import com.oblefen.meng.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MineActivityTest {

    private MineActivity openFromHome() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.btn_home_mine).performClick();
        Intent toMine = shadowOf(home).getNextStartedActivity();
        assertEquals(MineActivity.class.getName(), toMine.getComponent().getClassName());
        return Robolectric.buildActivity(MineActivity.class, toMine).setup().get();
    }

    @Test
    public void showsTheUsersInfoFromTheServer() {
        BackendServer server = Backend.start();
        PreferencesUtil.setGuide(app(), true);
        Backend.logIn(app(), "13800000001");
        // Only the server's copy of the balance changes, so the text on screen can only come from
        // a fresh fetch.
        server.users.get("13800000001").addProperty("left_rental", 42.5);
        MineActivity mine = openFromHome();
        // The balance 42.5 is shown as "42.5元", and the cached user then carries the same value.
        Backend.until(() -> "42.5元".equals(((TextView) mine.findViewById(R.id.tv_extra_money)).getText().toString()));
        assertEquals(42.5, PreferencesUtil.getUser(mine).getLeft_rental(), 0.001);
    }

    @Test
    public void aLoggedOutUserIsSentToLogin() {
        // There is no logIn call, so no user is stored.
        Backend.start();
        PreferencesUtil.setGuide(app(), true);
        MineActivity mine = openFromHome();
        mine.findViewById(R.id.mine_record).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
    }

    private static android.content.Context app() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }
}
