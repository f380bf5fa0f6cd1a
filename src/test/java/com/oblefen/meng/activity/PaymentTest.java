/*
 * Checks the three payment screens, balance top-up, deposit and VIP card, from creating the order
 * on the backend through the payment app's answer to the updated balances. Each of the three flows
 * first fails once and is then set to pay on the next attempt. awaitOrder waits until the backend
 * holds a given number of orders and returns the newest. answerFromWeChat builds the
 * WXPayEntryActivity that the WeChat payment started, which is how the WeChat result reaches the
 * screen. Alipay orders carry channel 0 and WeChat orders channel 1.
 */
package com.oblefen.meng.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.oblefen.meng.Backend;
import com.oblefen.meng.R;
import com.oblefen.meng.activity.main.MainActivity;
import com.oblefen.meng.bean.User;
import com.oblefen.meng.preference.PreferencesUtil;
import com.oblefen.meng.server.BackendServer;
import com.oblefen.meng.server.WalletApi;
import com.oblefen.meng.util.DateUtil;
import com.oblefen.meng.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Top-up, deposit and VIP card: an order on the server, then the payment app. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    /** The order the screen just created on the server. */
    private static JsonObject awaitOrder(int count) {
        // count is 1-based, so the newest order is at index count - 1; awaitOrder(2), for example,
        // returns index 1.
        Backend.until(() -> WalletApi.orders().size() == count);
        return WalletApi.orders().get(count - 1);
    }

    /** Plays WeChat's answer: the result screen that WeChat opens, as the stand-in asked for it. */
    private static void answerFromWeChat(Activity payer) {
        // The WeChat payment must have started WXPayEntryActivity; building it from that intent
        // delivers the result to the payer.
        Intent intent = shadowOf(payer).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup();
        Backend.until(() -> true);
    }

    @Test
    public void topUpUnpaidByAlipayFailsPaidByWeChatSucceedsAndWalletPayDeducts() {
        BackendServer server = Backend.start();
        Backend.logIn(RuntimeEnvironment.getApplication(), "13800000001");
        TopUpActivity activity = Robolectric.buildActivity(TopUpActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.grid_view);
        Backend.until(() -> server.calls().stream().anyMatch(c -> c.path.equals("api/rental/modes")));
        // Three top-up amounts, where position 0 is the 10.0 mode, as the order amount confirms.
        Backend.until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        // getView builds the cell for position 0, and clicking its amount text selects that
        // amount.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.text_money).performClick();
        activity.findViewById(R.id.pay).performClick();
        JsonObject order = awaitOrder(1);
        assertEquals("rental", order.get("kind").getAsString());
        assertEquals(10.0, order.get("amount").getAsDouble(), 0);
        assertEquals(0, order.get("channel").getAsInt());
        // The first Alipay attempt is not paid, so the failure toast appears.
        Backend.until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));

        // Switches to WeChat, so the next order records channel 1.
        activity.findViewById(R.id.rel_wx).performClick();
        WXAPIFactory.setNextPaid(true);
        activity.findViewById(R.id.pay).performClick();
        assertEquals(1, awaitOrder(2).get("channel").getAsInt());
        // Waits for the WeChat payment to start its next activity, which answerFromWeChat then
        // takes.
        Backend.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        answerFromWeChat(activity);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // After the paid top-up the server balance is 30.0, and a new profile screen shows
        // "30.0元".
        assertEquals(30.0, server.users.get("13800000001").get("left_rental").getAsDouble(), 0);
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        Backend.until(() -> "30.0元".equals(((android.widget.TextView) mine.findViewById(R.id.tv_extra_money)).getText().toString()));

        TopUpActivity again = Robolectric.buildActivity(TopUpActivity.class).setup().get();
        again.findViewById(R.id.rel_wallet).performClick();
        GridView amounts = again.findViewById(R.id.grid_view);
        // Position 1 is the 30 mode; paid from the wallet, it finishes without any payment app.
        amounts.getAdapter().getView(1, null, amounts).findViewById(R.id.text_money).performClick();
        again.findViewById(R.id.pay).performClick();
        Backend.until(again::isFinishing);
        assertEquals("paid", awaitOrder(3).get("status").getAsString());
        // The wallet of user 10001 holds 20.0 after this payment.
        assertEquals(20.0, WalletApi.data().getAsJsonObject("wallets").get("10001").getAsDouble(), 0);
        // the 30 mode gives 3 more (充30送3元)
        assertEquals(63.0, server.users.get("13800000001").get("left_rental").getAsDouble(), 0);
    }

    @Test
    public void depositUnpaidFailsAndPaidIsKeptAndGoesHome() {
        BackendServer server = Backend.start();
        Backend.logIn(RuntimeEnvironment.getApplication(), "13800000001");
        // The server account has no deposit, so the screen asks for the full 199.0 checked below.
        server.users.get("13800000001").addProperty("deposit", 0.0);
        TopUpDepositActivity activity = Robolectric.buildActivity(TopUpDepositActivity.class).setup().get();
        Backend.until(() -> "￥199.0".equals(((android.widget.TextView) activity.findViewById(R.id.tv_top_money)).getText().toString()));

        activity.findViewById(R.id.pay).performClick();
        assertEquals("deposit", awaitOrder(1).get("kind").getAsString());
        Backend.until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));

        // The next Alipay attempt is paid.
        PayTask.setNextPaid(true);
        activity.findViewById(R.id.pay).performClick();
        awaitOrder(2);
        Backend.until(activity::isFinishing);
        // The paid deposit is stored in the cached user and on the server, and the screen goes on
        // to the home screen.
        assertEquals(199.0, PreferencesUtil.getUser(activity).getDeposit(), 0);
        assertEquals(199.0, server.users.get("13800000001").get("deposit").getAsDouble(), 0);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void vipCardUnpaidFailsAndAPaidRenewalExtendsFromTheCurrentEnd() throws Exception {
        BackendServer server = Backend.start();
        User user = Backend.logIn(RuntimeEnvironment.getApplication(), "13800000001");
        // An end date 10 days ahead makes the renewal extend from it rather than from today.
        String end = DateUtil.dateAfterDays(10);
        user.setVip_begin_time("2019-01-01 00:00:00");
        user.setVip_end_time(end);
        server.users.get("13800000001").addProperty("vip_end_time", end);
        user.setPortrait(server.url() + "img/portrait.png");
        PreferencesUtil.saveUser(RuntimeEnvironment.getApplication(), user);
        BuyVipCardActivity activity = Robolectric.buildActivity(BuyVipCardActivity.class).setup().get();
        android.support.v7.widget.RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Three card options are listed.
        Backend.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);

        activity.findViewById(R.id.btn_buy).performClick();
        JsonObject order = awaitOrder(1);
        // The first, unpaid Alipay order has kind "vip:1".
        assertEquals("vip:1", order.get("kind").getAsString());
        Backend.until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));

        activity.findViewById(R.id.rel_wx).performClick();
        WXAPIFactory.setNextPaid(true);
        activity.findViewById(R.id.btn_buy).performClick();
        awaitOrder(2);
        Backend.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        answerFromWeChat(activity);
        assertTrue(activity.isFinishing());
        User renewed = PreferencesUtil.getUser(activity);
        // The new end is 30 days past the previous end, so today+10 becomes today+40; the server
        // holds the same end, and the begin time is kept.
        assertEquals(DateUtil.addTime(30, end), renewed.getVip_end_time());
        assertEquals(renewed.getVip_end_time(), server.users.get("13800000001").get("vip_end_time").getAsString());
        assertEquals("2019-01-01 00:00:00", renewed.getVip_begin_time());
    }
}
