/*
 * Checks the owner centre's Me tab: the owner data it loads and saves in preferences, the
 * sub-account screens and renewing membership from the wallet. Server state lives in
 * OwnerApi.state, a JSON object the tests read and change, and the server changes the same arrays,
 * so a test can wait on them directly. The last test shows that a header blur still completes
 * after its screen has been destroyed.
 */
package com.oblefen.meng.activity.share;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.oblefen.meng.Backend;
import com.oblefen.meng.R;
import com.oblefen.meng.bean.ZgxSubAccount;
import com.oblefen.meng.preference.PreferencesUtil;
import com.oblefen.meng.server.OwnerApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The owner centre's Me tab, its sub-accounts and membership. */
@RunWith(RobolectricTestRunner.class)
public class MyCenterMeTabTest {

    @Test
    public void showsTheOwnersInfoOpensSubAccountsAndRenewsTheMembership() {
        Backend.start();
        Backend.logIn(RuntimeEnvironment.getApplication(), "13800000001");
        MyCenterActivity activity = Robolectric.buildActivity(MyCenterActivity.class).setup().get();
        TextView count = activity.findViewById(R.id.tv_num);
        // The count showing 2 and the saved car list together mark the end of the Me tab's
        // loading.
        Backend.until(() -> "2".equals(count.getText().toString()) && PreferencesUtil.getZgxMyCars(activity) != null);
        // Fragment index 3 is the Me tab, and it is visible without any tab being tapped.
        assertTrue(activity.getSupportFragmentManager().getFragments().get(3).isVisible());
        // The load stores the wallet balance and the withdrawal account in preferences as well as
        // showing them.
        assertEquals(120.5f, PreferencesUtil.getWalletBalance(activity), 0.001f);
        assertEquals("13800000001", PreferencesUtil.getWithdrawAccount(activity).getAlipay());

        activity.findViewById(R.id.rel_sub_account_manage).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubAccountManageActivity.class.getName(), next.getComponent().getClassName());
        // The manage screen receives the member data, with its end time, as a Serializable extra.
        assertEquals("2030-01-01 00:00:00", ((com.oblefen.meng.bean.ZgxMyInfo.MemberBean) next.getSerializableExtra("member")).getEnd_time());

        // membership: renew from the sub-account screen, pick the year offer, pay from the wallet
        SubAccountManageActivity manage = Robolectric.buildActivity(SubAccountManageActivity.class, next).setup().get();
        // The toolbar's right action on the manage screen opens the membership purchase screen.
        manage.findViewById(R.id.tv_toolbar_right).performClick();
        BuyVIPActivity vip = Robolectric.buildActivity(BuyVIPActivity.class, shadowOf(manage).getNextStartedActivity()).setup().get();
        LinearLayout offers = vip.findViewById(R.id.lin_scroll_view);
        // The offers are added as child views only after the server replies; 2 offers are
        // expected.
        Backend.until(() -> offers.getChildCount() == 2);
        offers.getChildAt(1).performClick();
        // Tapping an offer marks it as chosen by turning the text colour of its first child to
        // colorFifth.
        assertEquals(vip.getResources().getColor(R.color.colorFifth), ((TextView) ((LinearLayout) offers.getChildAt(1)).getChildAt(0)).getCurrentTextColor());
        // The server wallet is raised to 200 so that a wallet payment for the chosen offer can
        // succeed.
        OwnerApi.state.addProperty("wallet", 200);
        vip.findViewById(R.id.rel_wallet).performClick();
        vip.findViewById(R.id.btn_pay).performClick();
        Backend.until(vip::isFinishing);
        // The purchase screen returns the chosen offer's duration of 365 days, and the server
        // moves the member end time forward by those 365 days, one calendar year.
        assertEquals("365", shadowOf(vip).getResultIntent().getStringExtra("duration"));
        assertEquals("2031-01-01 00:00:00", OwnerApi.state.getAsJsonObject("member").get("end_time").getAsString());
    }

    @Test
    public void createsEditsAndDisablesASubAccount() {
        Backend.start();
        Backend.logIn(RuntimeEnvironment.getApplication(), "13800000001");
        // This is the server's own array, so sub-accounts the server adds show up in it directly.
        JsonArray subs = OwnerApi.state.getAsJsonArray("sub_accounts");
        ActivityController<SubAccountManageActivity> manageScreen = Robolectric.buildActivity(SubAccountManageActivity.class).setup();
        SubAccountManageActivity manage = manageScreen.get();
        manage.findViewById(R.id.tv_add_sub_account).performClick();
        Intent create = shadowOf(manage).getNextStartedActivity();
        SubAccountEditActivity edit = Robolectric.buildActivity(SubAccountEditActivity.class, create).setup().get();
        ((EditText) edit.findViewById(R.id.et_name)).setText("New Helper");
        ((EditText) edit.findViewById(R.id.et_phone)).setText("13900000007");
        // tv_not_free sets the new sub-account's type, which the server stores as "2".
        edit.findViewById(R.id.tv_not_free).performClick();
        edit.findViewById(R.id.btn_operate_sub_account).performClick();
        // The server array grows from 1 to 2 entries while the edit screen closes.
        Backend.until(() -> subs.size() == 2 && edit.isFinishing());
        JsonObject created = subs.get(1).getAsJsonObject();
        assertEquals("13900000007", created.get("phone").getAsString());
        assertEquals("2", created.get("type").getAsString());

        // Editing is opened by hand with the created JSON turned into a ZgxSubAccount extra, the
        // same extra key the edit screen reads.
        Intent change = new Intent(manage, SubAccountEditActivity.class)
                .putExtra("user_subuser_id", new Gson().fromJson(created, ZgxSubAccount.class));
        SubAccountEditActivity editAgain = Robolectric.buildActivity(SubAccountEditActivity.class, change).setup().get();
        ((EditText) editAgain.findViewById(R.id.et_name)).setText("Renamed");
        editAgain.findViewById(R.id.btn_operate_sub_account).performClick();
        // The rename changes the stored object in place, so waiting on created is enough.
        Backend.until(() -> "Renamed".equals(created.get("name").getAsString()));

        // Pausing and resuming the manage screen reloads its list from the server.
        manageScreen.pause().resume();
        RecyclerView list = manage.findViewById(R.id.recycler_view);
        // The adapter holds 3 items, and row 1 must have a view holder before its views can be
        // read.
        Backend.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3
                && list.findViewHolderForAdapterPosition(1) != null);
        TextView name = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_name);
        assertEquals("Renamed", name.getText().toString());
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_select).performClick();
        // Tapping the select icon of row 1 sets the sub-account's status to "2" on the server.
        Backend.until(() -> "2".equals(created.get("status").getAsString()));
    }

    @Test
    public void theHeaderBlurThatEndsAfterTheScreenClosedStillFinishes() throws Exception {
        Backend.start();
        Backend.logIn(RuntimeEnvironment.getApplication(), "13800000001");
        ActivityController<MyCenterActivity> screen;
        // A socket bound to a free port that never accepts keeps the portrait request unanswered
        // until the try block closes it, after the screen has been destroyed.
        try (ServerSocket silent = new ServerSocket(0)) {
            OwnerApi.state.addProperty("portrait", "http://127.0.0.1:" + silent.getLocalPort() + "/avatar.png");
            screen = Robolectric.buildActivity(MyCenterActivity.class).setup();
            TextView count = screen.get().findViewById(R.id.tv_num);
            Backend.until(() -> "2".equals(count.getText().toString()));
            // The screen is destroyed while the portrait load is still waiting on the socket.
            screen.pause().stop().destroy();
        }
        // After the socket closes, the fragment still ends up holding a blurred background, so the
        // blur is not abandoned with the screen.
        Backend.until(() -> screen.get().myFragment.blurredBackground != null);
    }
}
