/*
 * Checks changing the account's phone number through the code button, the SMS code recorded by the
 * backend, the ID-card check, and the confirm dialog that submit accepts. The first test sends a
 * code to the new number and is refused with an ID-mismatch toast, while the screen stays open and
 * the submit button stays enabled. With the right ID it succeeds, and the server account and
 * cached user move to the new number. The second test edits the phone field after submitting and
 * expects the number the code was sent to to be the one saved.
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ModifyPhoneActivityTest {

    @Test
    public void changesThePhoneWithTheCodeSentAndTheOwnersIdCard() {
        BackendServer server = Backend.start();
        Backend.logIn(RuntimeEnvironment.getApplication(), "13800000001");
        ModifyPhoneActivity activity = Robolectric.buildActivity(ModifyPhoneActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ModifyPhoneActivity.class)).setup().get();
        EditText phone = activity.findViewById(R.id.login_phone);
        EditText code = activity.findViewById(R.id.login_authCode);
        EditText idCard = activity.findViewById(R.id.id_card);
        shadowOf(activity).setCurrentFocus(idCard);
        // The number still enables the code button when written with spaces.
        phone.setText("139 0000 0009");
        assertTrue(activity.findViewById(R.id.code_button).isEnabled());
        phone.setText("13900000009");
        activity.findViewById(R.id.code_button).performClick();
        // The backend keeps each sent code under its phone number, and the wait ends once the new
        // number has one.
        Backend.until(() -> server.smsCodes.containsKey("13900000009"));

        code.setText(server.smsCodes.get("13900000009"));
        // This ID differs from the accepted one only in its last character.
        idCard.setText("110105194912310021");
        submit(activity);
        Backend.until(() -> "身份证号码不符".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        // After the refusal the submit button is enabled again, so a second try is possible.
        assertTrue(activity.findViewById(R.id.login_login).isEnabled());

        idCard.setText("11010519491231002X");
        submit(activity);
        Backend.until(activity::isFinishing);
        // The account is now keyed by the new number and no longer by the old one.
        assertTrue(server.users.containsKey("13900000009"));
        assertFalse(server.users.containsKey("13800000001"));
        assertEquals("13900000009", PreferencesUtil.getUser(activity).getPhone());
    }

    @Test
    public void keepsTheNumberThatItSentWhenThePhoneIsEditedMeanwhile() {
        BackendServer server = Backend.start();
        Backend.logIn(RuntimeEnvironment.getApplication(), "13800000001");
        ModifyPhoneActivity activity = Robolectric.buildActivity(ModifyPhoneActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ModifyPhoneActivity.class)).setup().get();
        EditText phone = activity.findViewById(R.id.login_phone);
        shadowOf(activity).setCurrentFocus(phone);
        phone.setText("13900000009");
        activity.findViewById(R.id.code_button).performClick();
        Backend.until(() -> server.smsCodes.containsKey("13900000009"));
        ((EditText) activity.findViewById(R.id.login_authCode)).setText(server.smsCodes.get("13900000009"));
        ((EditText) activity.findViewById(R.id.id_card)).setText("11010519491231002X");
        submit(activity);
        // The phone is edited after submit but before the request completes, and the submit button
        // is disabled at this point.
        phone.setText("13900000008");
        assertFalse(activity.findViewById(R.id.login_login).isEnabled());
        Backend.until(activity::isFinishing);
        // The saved number is the one the code was sent to, not the later edit.
        assertEquals("13900000009", PreferencesUtil.getUser(activity).getPhone());
    }

    private static void submit(ModifyPhoneActivity activity) {
        activity.findViewById(R.id.login_login).performClick();
        // Confirms with btn_pos in the dialog that the submit click opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
    }
}
