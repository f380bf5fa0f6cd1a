/*
 * Logs in by SMS code against the server. Tapping the code button makes the server record a code
 * in smsCodes, a wrong code is refused with a toast, and the right code logs in. After login the
 * test checks the saved user, the server session for the user's token, the stored device token,
 * and that the screen started MainActivity and finished.
 */
package com.oblefen.meng.activity.login;

import android.content.Intent;
import android.widget.EditText;

import com.oblefen.meng.Backend;
import com.oblefen.meng.R;
import com.oblefen.meng.activity.main.MainActivity;
import com.oblefen.meng.bean.User;
import com.oblefen.meng.preference.PreferencesUtil;
import com.oblefen.meng.server.BackendServer;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void logsInWithTheCodeTheServerSentAndRefusesAWrongOne() {
        BackendServer server = Backend.start();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.login_phone)).setText("13900000002");
        activity.findViewById(R.id.code_button).performClick();
        // The code is read from the server instead of being fixed, so the test does not depend on
        // any one value.
        Backend.until(() -> server.smsCodes.containsKey("13900000002"));
        String code = server.smsCodes.get("13900000002");
        // After a code is requested, the code button is disabled.
        assertFalse(activity.findViewById(R.id.code_button).isEnabled());

        EditText codeField = activity.findViewById(R.id.login_authCode);
        // Picks a code that must differ from the real one: "1111" when the real code is "0000",
        // and "0000" otherwise.
        codeField.setText(code.equals("0000") ? "1111" : "0000");
        activity.findViewById(R.id.login_login).performClick();
        Backend.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(PreferencesUtil.isLogin(activity));

        codeField.setText(code);
        activity.findViewById(R.id.login_login).performClick();
        // The wait is on the device-token flag. After it, the user, the server session and the
        // device token are all expected to be in place.
        Backend.until(() -> PreferencesUtil.isUploadDeviceToken(activity));
        User user = PreferencesUtil.getUser(activity);
        assertTrue(PreferencesUtil.isLogin(activity));
        assertEquals("13900000002", user.getPhone());
        // The session table maps the new token to the same JSON object as the user record.
        assertEquals(server.users.get("13900000002"), server.sessions.get(user.getUser_token()));
        assertEquals(PushAgent.getInstance(activity).getRegistrationId(),
                server.users.get("13900000002").get("device_token").getAsString());
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertNotNull(home);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
