/*
 * Robolectric tests of the settings screen. Logging out clears the stored user and the
 * device-token flag, sends a broadcast to the rest of the app and closes the screen. The voice
 * choice needs a login, and once chosen it is saved both on the server from Backend.start and in
 * the local user. Each activity is built through open() only after logins and preferences are set,
 * so the screen starts in the state the test prepared.
 */
package com.oblefen.meng.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.oblefen.meng.Backend;
import com.oblefen.meng.R;
import com.oblefen.meng.activity.login.LoginActivity;
import com.oblefen.meng.preference.PreferencesUtil;
import com.oblefen.meng.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * setup() drives the full lifecycle, so views and click listeners exist before any tap. Each
     * call builds a new instance that reads the preferences as they stand at that moment.
     */
    private SettingActivity open() {
        return Robolectric.buildActivity(SettingActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class)).setup().get();
    }

    @Test
    public void logOutClearsTheUserAndTellsHome() {
        // The login and the upload flag are both set before open(), so the screen starts logged in
        // and the test can see both of them cleared afterwards.
        Backend.logIn(RuntimeEnvironment.getApplication(), "13800000001");
        PreferencesUtil.setUploadDeviceToken(RuntimeEnvironment.getApplication(), true);
        SettingActivity activity = open();
        activity.findViewById(R.id.btn_out_login).performClick();

        assertFalse(PreferencesUtil.isLogin(activity));
        assertNull(PreferencesUtil.getUser(activity));
        assertFalse(PreferencesUtil.isUploadDeviceToken(activity));
        // Only the last broadcast is checked, since earlier ones may also sit in the application's
        // list.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("CLEAR_LAYOUT_AND_DATA", sent.get(sent.size() - 1).getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void voiceChoiceIsStoredHereAndOnTheServerAndNeedsLogin() {
        // No user is logged in yet, so this instance hides the log-out button and sends a voice
        // tap to LoginActivity instead of opening the sheet.
        SettingActivity loggedOut = open();
        loggedOut.findViewById(R.id.rel_voice).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, loggedOut.findViewById(R.id.btn_out_login).getVisibility());

        // The server is started and the user logged in before the second screen is built, so the
        // voice change can be posted and read back from server.users.
        BackendServer server = Backend.start();
        Backend.logIn(RuntimeEnvironment.getApplication(), "13800000001");
        SettingActivity activity = open();
        TextView selected = activity.findViewById(R.id.tv_voice_select);
        assertEquals("\u840cCEO\u64ad\u62a5", selected.getText().toString());
        // Item 2 of the sheet leads to broadcast_id 1 on the server and a new label, as asserted
        // below. The change travels over the network, so Backend.until polls instead of asserting
        // at once.
        choose(activity, 2);
        Backend.until(() -> server.users.get("13800000001").get("broadcast_id").getAsInt() == 1);
        Backend.until(() -> "\u5ba2\u670dMM\u64ad\u62a5".equals(selected.getText().toString()));
        assertEquals(1, server.users.get("13800000001").get("is_broadcast").getAsInt());
        assertEquals(1, PreferencesUtil.getUser(activity).getBroadcast_id());

        // Item 4 turns broadcasting off. is_broadcast becomes 0 both on the server and locally,
        // and the label becomes empty.
        choose(activity, 4);
        Backend.until(() -> server.users.get("13800000001").get("is_broadcast").getAsInt() == 0);
        assertEquals(0, PreferencesUtil.getUser(activity).getIs_broadcast());
        assertEquals("", selected.getText().toString());
    }

    /** Opens the voice sheet and taps its item number `which` (from 1). */
    private static void choose(SettingActivity activity, int which) {
        activity.findViewById(R.id.rel_voice).performClick();
        // The sheet is taken as the latest dialog, so this relies on the tap just above having
        // shown it.
        Dialog sheet = ShadowDialog.getLatestDialog();
        ViewGroup content = sheet.findViewById(android.R.id.content);
        // The buttons sit two ViewGroups below the content frame, and item which maps to child
        // which - 1. A change in how the sheet's layout is nested breaks this lookup.
        ViewGroup items = (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        ((Button) items.getChildAt(which - 1)).performClick();
    }
}
