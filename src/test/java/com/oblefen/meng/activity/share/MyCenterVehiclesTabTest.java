/*
 * Checks the owner centre's vehicles tab against OwnerApi.state: the bike list and disabling a
 * bike, opening the battery lock and its log, a remote return with the fee the server computes,
 * and the retry after a failed first load. openVehiclesTab logs in and opens the tab, so
 * Backend.start() must run before it. A test may install a failing route and then reset the
 * server.
 */
package com.oblefen.meng.activity.share;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.oblefen.meng.Backend;
import com.oblefen.meng.R;
import com.oblefen.meng.server.BackendServer;
import com.oblefen.meng.server.OwnerApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The owner centre's Vehicles tab. */
@RunWith(RobolectricTestRunner.class)
public class MyCenterVehiclesTabTest {


    /**
     * Logs in, opens the owner centre, selects the vehicles tab with lin_ck and waits until the
     * mode text shows that the bikes have loaded. It needs a server already started with
     * Backend.start().
     */
    private MyCenterActivity openVehiclesTab() {
        Backend.logIn(RuntimeEnvironment.getApplication(), "13800000001");
        MyCenterActivity activity = Robolectric.buildActivity(MyCenterActivity.class).setup().get();
        activity.findViewById(R.id.lin_ck).performClick();
        TextView mode = activity.findViewById(R.id.tv_mode);
        Backend.until(() -> "授权模式".equals(mode.getText().toString()));
        return activity;
    }

    /**
     * Reads the bike at index in the server's own state, so changes the server makes are visible
     * here.
     */
    private JsonObject bike(int index) {
        return OwnerApi.state.getAsJsonArray("bicycles").get(index).getAsJsonObject();
    }

    @Test
    public void listsTheBikesAndDisablesOne() {
        Backend.start();
        MyCenterActivity activity = openVehiclesTab();
        assertEquals("萌880001", ((TextView) activity.findViewById(R.id.tv_plate)).getText().toString());
        assertEquals("35.5", ((TextView) activity.findViewById(R.id.tv_left_mileage)).getText().toString());
        // btn_operate disables the shown bike: the server sets its status to 1 and the tab then
        // shows the disabled status text.
        activity.findViewById(R.id.btn_operate).performClick();
        Backend.until(() -> bike(0).get("status").getAsInt() == 1);
        Backend.until(() -> "已停用".equals(((TextView) activity.findViewById(R.id.tv_status)).getText().toString()));
    }

    @Test
    public void opensTheBatteryLockAndTheLogShowsIt() {
        Backend.start();
        MyCenterActivity activity = openVehiclesTab();
        activity.findViewById(R.id.btn_open_lock).performClick();
        // The one-element array lets the lambda keep the log it read, for the assertions after the
        // wait.
        JsonArray[] log = new JsonArray[1];
        Backend.until(() -> (log[0] = OwnerApi.state.getAsJsonArray("open_lock_log")).size() == 1);
        assertEquals("880001", log[0].get(0).getAsJsonObject().get("plate").getAsString());

        // The toolbar's right action opens the battery log screen, which lists the single lock
        // opening.
        activity.findViewById(R.id.tv_toolbar_right).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        BatteryOperateLogActivity logScreen = Robolectric.buildActivity(BatteryOperateLogActivity.class, next).setup().get();
        Backend.until(() -> listOf(logScreen).getAdapter() != null && listOf(logScreen).getAdapter().getItemCount() == 1);
    }

    private static RecyclerView listOf(Activity activity) {
        return ((com.srx.widget.PullToLoadView) activity.findViewById(R.id.pullToLoadView)).getRecyclerView();
    }

    @Test
    public void returnsARentedBikeRemotelyWithTheScriptsFee() {
        Backend.start();
        MyCenterActivity activity = openVehiclesTab();
        activity.findViewById(R.id.btn_remote_return_car).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The remote return screen receives the shown bike's id as a String extra.
        assertEquals("501", next.getStringExtra("bicycle_id"));
        RemoteReturnActivity screen = Robolectric.buildActivity(RemoteReturnActivity.class, next).setup().get();
        // The screen shows the renter's balance before a time is chosen.
        Backend.until(() -> "3.5".equals(((TextView) screen.findViewById(R.id.tv_left_money)).getText().toString()));
        ((Spinner) screen.findViewById(R.id.spinner)).setSelection(1);
        // 100 minutes of rental: the server's script charges ceil(6000 / 1800) * 1.5 = 6, plus 0.1 for each started hour
        Backend.until(() -> "6.20".equals(((TextView) screen.findViewById(R.id.tv_pay)).getText().toString()));
        // Confirming charges the fee shown: a new rent order with that amount, the bike's
        // rent_status set back to "0" and RESULT_OK for the caller.
        screen.findViewById(R.id.btn_sure).performClick();
        Backend.until(screen::isFinishing);
        JsonArray orders = OwnerApi.state.getAsJsonArray("rent_orders");
        assertEquals("6.20", orders.get(orders.size() - 1).getAsJsonObject().get("amount").getAsString());
        assertEquals("0", bike(0).get("rent_status").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void theRetryButtonWorksAfterAFailedFirstLoad() {
        BackendServer server = Backend.start();
        Backend.logIn(RuntimeEnvironment.getApplication(), "13800000001");
        // Every request for the bike list fails with a 503 error, so the tab's first load ends on
        // its network error view.
        server.route("api/UserBicycle/lists", call -> {
            throw new BackendServer.ApiError(503, "down", "Service unavailable");
        });
        MyCenterActivity activity = Robolectric.buildActivity(MyCenterActivity.class).setup().get();
        activity.findViewById(R.id.lin_ck).performClick();
        // the shop tab has views with the same ids: look in this tab's own view
        android.view.View tab = activity.getSupportFragmentManager().getFragments().get(1).getView();
        Backend.until(() -> tab.findViewById(R.id.rel_net_error).isShown());

        // Reset removes the failing route; the user is logged in again before the retry tap, which
        // reloads the list and hides the error view.
        server.reset();
        Backend.logIn(activity, "13800000001");
        tab.findViewById(R.id.btn_refresh).performClick();
        Backend.until(() -> "授权模式".equals(((TextView) activity.findViewById(R.id.tv_mode)).getText().toString()));
        assertTrue(!tab.findViewById(R.id.rel_net_error).isShown());
    }
}
