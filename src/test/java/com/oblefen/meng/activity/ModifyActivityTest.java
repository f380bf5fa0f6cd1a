/*
 * Checks the nickname screen. It starts with the logged-in user's name and refuses a
 * whitespace-only nickname without contacting the server. A new nickname is saved to the server
 * and to the cached user, and then the screen closes.
 */
package com.oblefen.meng.activity;

import android.content.Intent;
import android.widget.EditText;

import com.oblefen.meng.Backend;
import com.oblefen.meng.R;
import com.oblefen.meng.preference.PreferencesUtil;
import com.oblefen.meng.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ModifyActivityTest {

    @Test
    public void refusesAnEmptyNicknameAndSavesANewOne() {
        BackendServer server = Backend.start();
        Backend.logIn(RuntimeEnvironment.getApplication(), "13800000001");
        ModifyActivity activity = Robolectric.buildActivity(ModifyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ModifyActivity.class)).setup().get();
        EditText nick = activity.findViewById(R.id.et_nick_name);
        assertEquals("张一", nick.getText().toString());

        // Spaces and a newline only: this counts as empty, so the screen shows the "nickname can't
        // be empty" toast.
        nick.setText("  \n ");
        activity.findViewById(R.id.tv_toolbar_right).performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        // No updateNickName request was made, and the screen stays open.
        assertTrue(server.calls().stream().noneMatch(call -> call.path.equals("api/mine/updateNickName")));
        assertFalse(activity.isFinishing());

        nick.setText("张一一");
        activity.findViewById(R.id.tv_toolbar_right).performClick();
        // Finishing marks the save as done; both the server record and the preferences copy must
        // then hold the new name.
        Backend.until(activity::isFinishing);
        assertEquals("张一一", server.users.get("13800000001").get("name").getAsString());
        assertEquals("张一一", PreferencesUtil.getUser(activity).getName());
    }
}
