/*
 * Walks the shop tab's purchase path against ShopApi's state. openMall opens the mall dialog from
 * the shop page, orderTwoBikes builds the order screen from that dialog, and addAddress adds a
 * shipping address through the region picker and hands it back as an activity result. The tests
 * then check prices, the invoice and invite code, a failed and then a successful payment, the
 * order list and detail, and the refusal of the buyer's own invite code.
 */
package com.oblefen.meng.activity.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.oblefen.meng.Backend;
import com.oblefen.meng.R;
import com.oblefen.meng.server.BackendServer;
import com.oblefen.meng.server.ShopApi;
import com.srx.widget.PullToLoadView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The owner centre's shop tab and the purchase path. */
@RunWith(RobolectricTestRunner.class)
public class MyCenterShopTabTest {

    /**
     * The server's order list for the user keyed "10001"; each payment attempt in these tests adds
     * an entry to it.
     */
    private static JsonArray serverOrders() {
        return ShopApi.state.getAsJsonObject("orders").getAsJsonArray("10001");
    }

    /** Lays a list out (a dialog's window is not laid out here) and taps its row. */
    private static void tapRow(RecyclerView list, int position) {
        // The list is measured and laid out at 480 by 800 so a view holder exists for the row to
        // tap.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The layout is repeated after the tap because the picker then shows a new level; without
        // it the next tapRow would find no view holders for the new rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    /** From the shop page to the mall's bike choice. */
    private static Dialog openMall(BackendServer server, MyCenterActivity center) {
        // lin_buy shows the shop page; its WebView must have loaded shop/intro from the server
        // before btn_become_master opens the mall dialog.
        center.findViewById(R.id.lin_buy).performClick();
        WebView page = center.findViewById(R.id.web_view);
        Backend.until(() -> (server.url() + "shop/intro").equals(shadowOf(page).getLastLoadedUrl()));
        center.findViewById(R.id.btn_become_master).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** From the shop page to the order screen with two bikes of the first kind. */
    private static CreateOrderActivity orderTwoBikes(BackendServer server) {
        MyCenterActivity center = Robolectric.buildActivity(MyCenterActivity.class).setup().get();
        Dialog mall = openMall(server, center);
        // ib_add raises the quantity before buying, giving the two bikes of the first kind.
        mall.findViewById(R.id.ib_add).performClick();
        mall.findViewById(R.id.btn_buy).performClick();
        return Robolectric.buildActivity(CreateOrderActivity.class, shadowOf(center).getNextStartedActivity()).setup().get();
    }

    /** Adds an address through the address screen and hands it back to the order screen. */
    private static void addAddress(CreateOrderActivity order) throws Exception {
        order.findViewById(R.id.rel_edit_address).performClick();
        ShadowActivity.IntentForResult request = shadowOf(order).getNextStartedActivityForResult();
        ShippingAddressActivity address = Robolectric.buildActivity(ShippingAddressActivity.class, request.intent).setup().get();
        // The screen keeps its regions in a private field, read through reflection; the picker can
        // only be used once the server's regions have arrived there.
        java.lang.reflect.Field regions = ShippingAddressActivity.class.getDeclaredField("regions");
        regions.setAccessible(true);
        Backend.until(() -> {
            try {
                return regions.get(address) != null;
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
        address.findViewById(R.id.rel_select_address).performClick();
        // The picker is one dialog whose single list switches from provinces to cities to areas;
        // tv_select_city and tv_select_area move it to the next level.
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView list = picker.findViewById(R.id.recycler_view);
        tapRow(list, 1);                                    // 浙江省
        picker.findViewById(R.id.tv_select_city).performClick();
        tapRow(list, 0);                                    // 杭州市
        picker.findViewById(R.id.tv_select_area).performClick();
        tapRow(list, 0);                                    // 西湖区
        assertEquals("浙江省杭州市西湖区", ((TextView) address.findViewById(R.id.tv_address)).getText().toString());
        ((EditText) address.findViewById(R.id.et_name)).setText("张一");
        ((EditText) address.findViewById(R.id.et_phone)).setText("13800000001");
        ((EditText) address.findViewById(R.id.et_detail_address)).setText("文三路 1 号");
        address.findViewById(R.id.btn_save).performClick();
        Backend.until(address::isFinishing);
        // The server stores the region text and the detail address joined into one detail_address.
        assertEquals("浙江省杭州市西湖区文三路 1 号", ShopApi.state.getAsJsonObject("addresses")
                .getAsJsonObject("10001").get("detail_address").getAsString());
        // The address screen's result is delivered to the order screen as an RESULT_OK answer to
        // the request it made.
        shadowOf(order).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(address).getResultIntent());
    }

    @Test
    public void theMallShowsThePriceOfTheKindChosen() {
        BackendServer server = Backend.start();
        Backend.logIn(RuntimeEnvironment.getApplication(), "13800000001");
        Dialog mall = openMall(server, Robolectric.buildActivity(MyCenterActivity.class).setup().get());
        ((ViewGroup) mall.findViewById(R.id.lin_type)).getChildAt(1).performClick();
        assertEquals("￥3599", ((TextView) mall.findViewById(R.id.tv_price)).getText().toString());
    }

    @Test
    public void anOrderWithAnAddressAndAnInvoiceIsUnpaidThenPaidAndListed() throws Exception {
        BackendServer server = Backend.start();
        Backend.logIn(RuntimeEnvironment.getApplication(), "13800000001");
        CreateOrderActivity order = orderTwoBikes(server);
        addAddress(order);
        // Once an address is set, the order shows its freight.
        assertEquals("+￥40", ((TextView) order.findViewById(R.id.tv_freight)).getText().toString());

        order.findViewById(R.id.rel_receipt).performClick();
        Dialog receipt = ShadowDialog.getLatestDialog();
        // tv_company makes the invoice a company one, which the server records as invoice_type "2"
        // with the taxpayer number.
        receipt.findViewById(R.id.tv_company).performClick();
        ((EditText) receipt.findViewById(R.id.et_title)).setText("Meng Ltd");
        ((EditText) receipt.findViewById(R.id.et_number)).setText("91330100MA0000000X");
        receipt.findViewById(R.id.btn_receipt).performClick();

        EditText invite = order.findViewById(R.id.et_invite_code);
        invite.setText("OWNER88");
        // The invite code is applied on a global layout pass, so the discount and total only
        // change after this dispatch.
        invite.getViewTreeObserver().dispatchOnGlobalLayout();     // the keyboard closes
        assertEquals("-￥200", ((TextView) order.findViewById(R.id.tv_invite_fee)).getText().toString());
        assertEquals("￥5838", ((TextView) order.findViewById(R.id.tv_total_fee)).getText().toString());
        order.findViewById(R.id.radio_button).performClick();
        order.findViewById(R.id.btn_submit_order).performClick();
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, shadowOf(order).getNextStartedActivity()).setup().get();

        // The first payment fails, as PayTask has not been told to pay, but the server has already
        // stored the order, unpaid with status "1", as entry 1.
        pay.findViewById(R.id.btn_pay).performClick();
        Backend.until(() -> pay.getString(R.string.pay_failed).equals(ShadowToast.getTextOfLatestToast()));
        JsonObject unpaid = serverOrders().get(1).getAsJsonObject();
        assertEquals("1", unpaid.get("status").getAsString());
        assertEquals("5838", unpaid.get("pay_money").getAsString());
        assertEquals("2", unpaid.get("invoice_type").getAsString());
        assertEquals("91330100MA0000000X", unpaid.get("taxpayer_number").getAsString());
        assertEquals("OWNER88", unpaid.get("invite_code").getAsString());

        // With the next payment set to succeed, a second tap creates another order, stored as
        // entry 2 with status "2", and opens the success screen.
        PayTask.setNextPaid(true);
        pay.findViewById(R.id.btn_pay).performClick();
        Backend.until(pay::isFinishing);
        assertEquals("2", serverOrders().get(2).getAsJsonObject().get("status").getAsString());
        Intent success = shadowOf(pay).getNextStartedActivity();
        assertEquals(PaySuccessActivity.class.getName(), success.getComponent().getClassName());
        PaySuccessActivity done = Robolectric.buildActivity(PaySuccessActivity.class, success).setup().get();
        done.findViewById(R.id.btn_look_my_order).performClick();

        BuyEMRecordActivity records = Robolectric.buildActivity(BuyEMRecordActivity.class,
                shadowOf(done).getNextStartedActivity()).setup().get();
        RecyclerView list = ((PullToLoadView) records.findViewById(R.id.pullToLoadView)).getRecyclerView();
        // The order list shows 2 orders; tapping the first opens its detail, where lin_have_buy is
        // hidden.
        Backend.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        tapRow(list, 0);
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class,
                shadowOf(records).getNextStartedActivity()).setup().get();
        assertEquals("￥5838", ((TextView) detail.findViewById(R.id.tv_total_price)).getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.lin_have_buy).getVisibility());
    }

    @Test
    public void theBuyersOwnInviteCodeIsRefusedWithTheServersMessage() throws Exception {
        BackendServer server = Backend.start();
        Backend.logIn(RuntimeEnvironment.getApplication(), "13800000001");
        CreateOrderActivity order = orderTwoBikes(server);
        addAddress(order);
        EditText invite = order.findViewById(R.id.et_invite_code);
        // An invite code that the server refuses as the buyer's own is rejected with the server's
        // message.
        invite.setText("R1CODE");
        invite.getViewTreeObserver().dispatchOnGlobalLayout();
        order.findViewById(R.id.radio_button).performClick();
        order.findViewById(R.id.btn_submit_order).performClick();
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, shadowOf(order).getNextStartedActivity()).setup().get();
        pay.findViewById(R.id.btn_pay).performClick();
        Backend.until(() -> "邀请码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The refused order is not stored, the pay screen stays open and no api/pay/ request is
        // sent.
        assertEquals(1, serverOrders().size());
        assertFalse(pay.isFinishing());
        assertTrue(server.calls().stream().noneMatch(c -> c.path.startsWith("api/pay/")));
    }
}
