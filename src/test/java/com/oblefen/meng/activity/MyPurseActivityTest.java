/*
 * Checks the wallet screen against the backend. It shows the balance and deposit from the server
 * and marks the wallet's red-dot flag for user 10001 as seen. It refunds a deposit through a
 * confirm dialog and a result dialog, and it offers a deposit top-up when the server holds no
 * deposit. The wallet-user preference is a JSON object keyed by wallet_user plus the user id,
 * where 0 means unseen and 1 means seen, and each test sets it before opening the screen.
 */
package com.oblefen.meng.activity;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.oblefen.meng.Backend;
import com.oblefen.meng.R;
import com.oblefen.meng.bean.User;
import com.oblefen.meng.preference.PreferencesUtil;
import com.oblefen.meng.server.BackendServer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyPurseActivityTest {

    @Test
    public void showsTheWalletFromTheServerAndRefundsTheDeposit() {
        BackendServer server = Backend.start();
        Backend.logIn(RuntimeEnvironment.getApplication(), "13800000001");
        JsonObject account = server.users.get("13800000001");
        // Only the server's balance changes, so 12.5 on screen shows that a fresh fetch happened.
        account.addProperty("left_rental", 12.5);
        // MineActivity, which opens the wallet, has stored the wallet's red-dot flag as unseen.
        PreferencesUtil.setWalletUserData(RuntimeEnvironment.getApplication(), "{\"wallet_user10001\":0}");

        MyPurseActivity activity = Robolectric.buildActivity(MyPurseActivity.class).setup().get();
        TextView balance = activity.findViewById(R.id.mine_price);
        TextView depositButton = activity.findViewById(R.id.mine_depositBtn);
        Backend.until(() -> "12.5".equals(balance.getText().toString()));
        assertEquals(12.5, PreferencesUtil.getUser(activity).getLeft_rental(), 0);
        // The label shows the server account's 199.0 deposit, and a held deposit is offered a
        // refund.
        assertEquals("押金（199.0元）", ((TextView) activity.findViewById(R.id.mine_deposit)).getText().toString());
        assertEquals("押金退款", depositButton.getText().toString());
        // Opening the wallet turns the flag for user 10001 from 0 to 1.
        assertEquals("{\"wallet_user10001\":1}", PreferencesUtil.getWalletUserData(activity));

        depositButton.performClick();
        // Confirms the refund in the first dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        Backend.until(() -> account.get("deposit_is_refunding").getAsInt() == 1);
        // A second dialog follows once the server marks the refund, and its confirm button closes
        // it.
        Backend.until(() -> ShadowDialog.getLatestDialog().isShowing());
        Dialog done = ShadowDialog.getLatestDialog();
        done.findViewById(R.id.btn_pos).performClick();
        // After the refund the server deposit is 0, the button reads "refunding" and is disabled,
        // and the cached user matches the server.
        assertEquals(0, account.get("deposit").getAsDouble(), 0);
        assertEquals("押金退款中", depositButton.getText().toString());
        assertFalse(depositButton.isEnabled());
        User cached = PreferencesUtil.getUser(activity);
        assertEquals(0, cached.getDeposit(), 0);
        assertEquals(1, cached.getDeposit_is_refunding());
    }

    @Test
    public void aDepositThatTheServerNoLongerHoldsIsOfferedAgainNotRefunded() {
        BackendServer server = Backend.start();
        Backend.logIn(RuntimeEnvironment.getApplication(), "13800000001");
        JsonObject account = server.users.get("13800000001");
        // Only the server account changes here, unlike the next test, which also changes the
        // cached user; the screen still follows the server and offers a top-up.
        account.addProperty("deposit", 0.0);
        account.addProperty("certificate_state", 0);
        PreferencesUtil.setWalletUserData(RuntimeEnvironment.getApplication(), "{\"wallet_user10001\":1}");

        MyPurseActivity activity = Robolectric.buildActivity(MyPurseActivity.class).setup().get();
        Backend.until(() -> "押金（0.0元）".equals(((TextView) activity.findViewById(R.id.mine_deposit)).getText().toString()));
        assertEquals("押金充值", ((TextView) activity.findViewById(R.id.mine_depositBtn)).getText().toString());
    }

    @Test
    public void offersAUserWithoutADepositToPayOne() {
        BackendServer server = Backend.start();
        User user = Backend.logIn(RuntimeEnvironment.getApplication(), "13800000001");
        JsonObject account = server.users.get("13800000001");
        account.addProperty("deposit", 0.0);
        account.addProperty("certificate_state", 0);
        // The cached user is made to match the server before the screen opens.
        user.setDeposit(0.0);
        user.setCertificate_state(0);
        PreferencesUtil.saveUser(RuntimeEnvironment.getApplication(), user);
        PreferencesUtil.setWalletUserData(RuntimeEnvironment.getApplication(), "{\"wallet_user10001\":1}");

        MyPurseActivity activity = Robolectric.buildActivity(MyPurseActivity.class).setup().get();
        TextView depositButton = activity.findViewById(R.id.mine_depositBtn);
        Backend.until(() -> "押金（0.0元）".equals(((TextView) activity.findViewById(R.id.mine_deposit)).getText().toString()));
        assertEquals("押金充值", depositButton.getText().toString());
        depositButton.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TopUpDepositActivity.class.getName(), next.getComponent().getClassName());
        // The top-up screen is started with the boolean extra "flag" set to true.
        assertTrue(next.getBooleanExtra("flag", false));
    }
}
