/*
 * Checks the owner centre's earnings tab and the withdraw screen against the backend. The first
 * test reads the balances, withdraws through WithdrawActivity, gives that screen's result to the
 * earnings fragment and opens the withdrawal records. The second shows that a malformed account is
 * rejected with a toast and no server call. The withdraw screen fills in its account from the
 * account the earnings load saved in preferences.
 */
package com.oblefen.meng.activity.share;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.oblefen.meng.Backend;
import com.oblefen.meng.R;
import com.oblefen.meng.server.BackendServer;
import com.oblefen.meng.server.OwnerApi;
import com.srx.widget.PullToLoadView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The owner centre's Earnings tab and withdrawals. */
@RunWith(RobolectricTestRunner.class)
public class MyCenterEarningsTabTest {

    @Test
    public void showsTheIncomeAndRecordsAWithdrawal() {
        Backend.start();
        Backend.logIn(RuntimeEnvironment.getApplication(), "13800000001");
        MyCenterActivity activity = Robolectric.buildActivity(MyCenterActivity.class).setup().get();
        // lin_sy selects the earnings tab, which loads the balance and saves the withdrawal
        // account.
        activity.findViewById(R.id.lin_sy).performClick();
        TextView left = activity.findViewById(R.id.tv_left_money);
        // Both conditions are needed: the withdraw screen fills et_account from the saved account,
        // so starting it before the account is stored would leave the field empty.
        Backend.until(() -> "120.50".equals(left.getText().toString())
                && hasSavedAccount(activity));
        assertEquals("320.50", ((TextView) activity.findViewById(R.id.tv_all_income_amount)).getText().toString());

        activity.findViewById(R.id.btn_withdraw).performClick();
        // The withdraw screen is started for a result; its intent is taken from the shadow and the
        // screen built by hand.
        Intent next = shadowOf(activity).getNextStartedActivityForResult().intent;
        WithdrawActivity withdraw = Robolectric.buildActivity(WithdrawActivity.class, next).setup().get();
        assertEquals("13800000001", ((EditText) withdraw.findViewById(R.id.et_account)).getText().toString());
        ((EditText) withdraw.findViewById(R.id.et_money)).setText("20");
        withdraw.findViewById(R.id.btn_withdraw).performClick();
        // The withdrawal is only sent after the confirmation dialog's positive button is tapped.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        Backend.until(withdraw::isFinishing);
        // The server wallet drops from 120.50 by the 20 withdrawn to 100.50; setScale(2) keeps the
        // trailing zero for the comparison.
        assertEquals("100.50", OwnerApi.state.get("wallet").getAsBigDecimal().setScale(2).toPlainString());
        assertEquals(Activity.RESULT_OK, shadowOf(withdraw).getResultCode());
        // Fragment index 2 is the earnings tab; it is given the withdraw screen's result with
        // request code 1000, which makes it show the new balance of 100.50.
        Fragment earnings = activity.getSupportFragmentManager().getFragments().get(2);
        earnings.onActivityResult(1000, Activity.RESULT_OK, shadowOf(withdraw).getResultIntent());
        assertEquals("100.50", left.getText().toString());

        activity.findViewById(R.id.rel_withdraw).performClick();
        WithdrawRecordActivity records = Robolectric.buildActivity(WithdrawRecordActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        PullToLoadView list = records.findViewById(R.id.pullToLoadView);
        // The records list shows 2 withdrawals.
        Backend.until(() -> list.getRecyclerView().getAdapter() != null && list.getRecyclerView().getAdapter().getItemCount() == 2);
    }

    /**
     * True once the earnings load has stored a withdrawal account in preferences.
     */
    private static boolean hasSavedAccount(Activity activity) {
        return com.oblefen.meng.preference.PreferencesUtil.getWithdrawAccount(activity) != null;
    }

    @Test
    public void refusesAWrongAlipayAccountBeforeAskingTheServer() {
        BackendServer server = Backend.start();
        Backend.logIn(RuntimeEnvironment.getApplication(), "13800000001");
        WithdrawActivity withdraw = Robolectric.buildActivity(WithdrawActivity.class).setup().get();
        ((EditText) withdraw.findViewById(R.id.et_account)).setText("not-an-account");
        ((EditText) withdraw.findViewById(R.id.et_name)).setText("张一");
        ((EditText) withdraw.findViewById(R.id.et_money)).setText("20");
        withdraw.findViewById(R.id.btn_withdraw).performClick();
        // A malformed account is rejected with a toast on the screen itself.
        Backend.until(() -> "请输入正确的支付宝账号".equals(ShadowToast.getTextOfLatestToast()));
        // No confirmation dialog appears and no setWithdraw request reaches the server.
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertTrue(server.calls().stream().noneMatch(c -> c.path.equals("api/my/setWithdraw")));
    }
}
