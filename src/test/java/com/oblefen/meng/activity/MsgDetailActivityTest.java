/*
 * Checks the message detail screen opened from a message row. It loads the message's web page with
 * the app version and user token appended, and marks the message read on the server and in the
 * local database. It exposes a JavaScript bridge named MXMApp whose mxm_pay_object call opens a
 * payment choice and reports the result to the page through a javascript: URL. Other tests cover
 * sharing to WeChat, a month card the server refuses, links to other sites going to an outside
 * viewer, and a pay call made on the bridge's thread. serverMessage and serverRead read the
 * backend's message list for user 10001, and open goes through ActionListAdapter so the detail
 * screen gets the intent that the list builds.
 */
package com.oblefen.meng.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.oblefen.meng.Backend;
import com.oblefen.meng.R;
import com.oblefen.meng.WebPage;
import com.oblefen.meng.adapter.ActionListAdapter;
import com.oblefen.meng.bean.Message;
import com.oblefen.meng.db.DBManager;
import com.oblefen.meng.server.BackendServer;
import com.oblefen.meng.server.MessageApi;
import com.oblefen.meng.server.WalletApi;
import com.oblefen.meng.util.VersionUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MsgDetailActivityTest {

    /** The server's message with this id, as the list hands it on. */
    private static Message serverMessage(String id) {
        // Searches the messages of user 10001 for the id; an id that is not there fails the test,
        // with the id as the message.
        for (JsonElement e : MessageApi.messages("10001")) {
            if (e.getAsJsonObject().get("message_id").getAsString().equals(id)) {
                return new Gson().fromJson(e, Message.class);
            }
        }
        throw new AssertionError(id);
    }

    /** Opens the message the way the activity list does: a tap on its row. */
    @SuppressWarnings("unchecked")
    private static MsgDetailActivity open(Message message) {
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-item list hosted in a bare Activity; binding position 0 and clicking the row makes
        // the adapter start the detail screen, and the started intent is then used to build it.
        RecyclerView.Adapter adapter = new ActionListAdapter(list, new ArrayList<>(Collections.singletonList(message)));
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(list), 0);
        adapter.onBindViewHolder(holder, 0);
        holder.itemView.performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(MsgDetailActivity.class, intent).setup().get();
    }

    /**
     * A message counts as read when its status is 1; an id that is not found reads as unread.
     */
    private static boolean serverRead(String id) {
        for (JsonElement e : MessageApi.messages("10001")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("message_id").getAsString().equals(id)) {
                return m.get("status").getAsInt() == 1;
            }
        }
        return false;
    }

    @Test
    public void webMessageIsMarkedReadLoadsItsPageAndAMonthCardUnpaidFailsAndPaidJoinsTheHeldCard() throws Exception {
        BackendServer server = Backend.start();
        Backend.logIn(RuntimeEnvironment.getApplication(), "13800000001");
        Message message = serverMessage("1002");
        DBManager db = new DBManager(RuntimeEnvironment.getApplication(), "10001");
        // The message is stored locally first, so the wait below can see the local query come back
        // empty once the message is read.
        db.insertMessages(Collections.singletonList(message));

        MsgDetailActivity activity = open(message);
        WebView webView = activity.findViewById(R.id.webView);
        // The loaded URL is the message body followed by /source/app/version/, the version name,
        // /userToken/ and the user's token.
        assertEquals(message.getBody() + "/source/app/version/" + VersionUtil.getVersionName(activity)
                + "/userToken/token-13800000001", shadowOf(webView).getLastLoadedUrl());
        Backend.until(() -> serverRead("1002") && db.queryMessages(true).isEmpty());

        Object bridge = shadowOf(webView).getJavascriptInterface("MXMApp");
        // The bridge method is found by reflection; it takes the order JSON and the names of the
        // page's success and failure functions.
        Method pay = bridge.getClass().getMethod("mxm_pay_object", String.class, String.class, String.class);
        // Lets invoke reach the method even if the bridge's class is not public.
        pay.setAccessible(true);
        // Card 1 of activity 7; this first attempt is not paid, so the page's failure function is
        // expected.
        pay.invoke(bridge, "{\"holiday_card_id\":1,\"activity_id\":7}", "paySuccess", "payFail");
        Dialog choice = ShadowDialog.getLatestDialog();
        choice.findViewById(R.id.tv_pay_alipay).performClick();

        Backend.until(() -> shadowOf(webView).getLastLoadedUrl().startsWith("javascript:"));
        // The failure function receives the pay_failed string in single quotes.
        assertEquals("javascript:payFail('" + activity.getString(R.string.pay_failed) + "')",
                shadowOf(webView).getLastLoadedUrl());
        // The unpaid attempt still leaves an order on the server with card 1, activity 7 and
        // channel 0, the Alipay choice.
        List<JsonObject> orders = MessageApi.monthCardOrders();
        assertEquals(1, orders.size());
        assertEquals(1, orders.get(0).get("holiday_card_id").getAsInt());
        assertEquals(7, orders.get(0).get("activity_id").getAsInt());
        assertEquals(0, orders.get(0).get("channel").getAsInt());

        // Paid, the card joins the one the rider already holds.
        PayTask.setNextPaid(true);
        pay.invoke(bridge, "{\"holiday_card_id\":1,\"activity_id\":7}", "paySuccess", "payFail");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_pay_alipay).performClick();
        // Success calls the success function with no argument, and the second order, at index 1,
        // is marked paid.
        Backend.until(() -> "javascript:paySuccess()".equals(shadowOf(webView).getLastLoadedUrl())
                && MessageApi.monthCardOrders().get(1).get("paid").getAsBoolean());
        JsonArray cards = WalletApi.data().getAsJsonObject("cards").getAsJsonArray("10001");
        // There are two cards now: the one already held, and at index 1 the one just bought.
        assertEquals(2, cards.size());
        assertEquals("春季骑行卡", cards.get(1).getAsJsonObject().get("card_name").getAsString());
        db.close();
    }

    @Test
    public void sharingNeedsTheAppAndSharesTheMessagePage() {
        Backend.start();
        Backend.logIn(RuntimeEnvironment.getApplication(), "13800000001");
        Message message = serverMessage("1002");
        MsgDetailActivity activity = open(message);
        // Clears shares recorded by earlier tests so the counts below start at zero.
        ShareAction.shares.clear();
        UMShareAPI.setInstalled(SHARE_MEDIA.WEIXIN, false);

        activity.findViewById(R.id.tv_toolbar_right).performClick();
        // Item 0 of the share list is the WeChat target, as the recorded platform confirms later.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("请安装微信后分享", ShadowToast.getTextOfLatestToast());
        assertTrue(ShareAction.shares.isEmpty());

        UMShareAPI.setInstalled(SHARE_MEDIA.WEIXIN, true);
        // The finally block sets WeChat back to not installed even if a click throws, so the
        // setting does not carry into later tests.
        try {
            activity.findViewById(R.id.tv_toolbar_right).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        } finally {
            UMShareAPI.setInstalled(SHARE_MEDIA.WEIXIN, false);
        }
        assertEquals(1, ShareAction.shares.size());
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.shares.get(0).platform);
        // The shared link is the bare message body, without the version and token suffix that the
        // view loads.
        assertEquals(message.getBody(), ShareAction.shares.get(0).web.toUrl());
    }

    @Test
    public void aRefusedMonthCardShowsTheServerMessageAndCallsNoCallback() throws Exception {
        Backend.start();
        Backend.logIn(RuntimeEnvironment.getApplication(), "13800000001");
        MsgDetailActivity activity = open(serverMessage("1002"));
        WebView webView = activity.findViewById(R.id.webView);
        // Kept so the test can show at the end that no callback URL was loaded.
        String page = shadowOf(webView).getLastLoadedUrl();

        Object bridge = shadowOf(webView).getJavascriptInterface("MXMApp");
        Method pay = bridge.getClass().getMethod("mxm_pay_object", String.class, String.class, String.class);
        pay.setAccessible(true);
        // The server refuses card 2 with "month card does not exist"; no order is stored, and the
        // page URL stays as it was.
        pay.invoke(bridge, "{\"holiday_card_id\":2,\"activity_id\":7}", "paySuccess", "payFail");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_pay_wechat).performClick();

        Backend.until(() -> "月卡不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(MessageApi.monthCardOrders().isEmpty());
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void aLinkToAnotherSiteOpensOutsideTheViewThatHoldsThePayBridge() {
        Backend.start();
        Backend.logIn(RuntimeEnvironment.getApplication(), "13800000001");
        Message message = serverMessage("1002");
        MsgDetailActivity activity = open(message);
        WebView webView = activity.findViewById(R.id.webView);
        String rules = message.getBody() + "/rules";
        // A link under the message's own page is reported as handled and loaded in the same view.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, rules));
        assertEquals(rules, shadowOf(webView).getLastLoadedUrl());

        // A link to another host is also reported as handled, but it is not loaded into the view;
        // it goes out in an ACTION_VIEW intent instead.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://elsewhere.example/offer"));
        assertEquals(rules, shadowOf(webView).getLastLoadedUrl());
        Intent outside = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://elsewhere.example/offer", outside.getDataString());
    }

    @Test
    public void aPayCallOnThePagesBridgeThreadShowsTheChoiceOnTheMainThread() throws Exception {
        Backend.start();
        Backend.logIn(RuntimeEnvironment.getApplication(), "13800000001");
        MsgDetailActivity activity = open(serverMessage("1002"));
        Object bridge = shadowOf((WebView) activity.findViewById(R.id.webView)).getJavascriptInterface("MXMApp");
        // Calls the pay method the way the page would, from the bridge's thread; the choice dialog
        // is then expected to exist and be showing.
        WebPage.callOnBridgeThread(bridge, "mxm_pay_object", "{\"holiday_card_id\":1,\"activity_id\":7}", "paySuccess", "payFail");
        Dialog choice = ShadowDialog.getLatestDialog();
        assertTrue(choice != null && choice.isShowing());
    }
}
