/*
 * Robolectric tests that drive MainActivity's home screen against a BackendServer started fresh
 * for each test. The tests cover nearby bike markers and the unread count, plate entry by keypad
 * and scanner, renting with and without a deposit, opening and locking over the network, returning
 * inside and outside the area through the coupon choice, and the app update download. setUp logs
 * in one fixed phone number and turns Bluetooth off before every test. Helpers read markers off
 * the map, tap them at their projected screen point, confirm the newest dialog, and write a
 * current order onto the server user so that a screen opens mid-ride. Most checks poll with
 * Backend.until because server replies and timers arrive asynchronously.
 */
package com.oblefen.meng.activity.main;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.google.gson.JsonObject;
import com.oblefen.meng.Backend;
import com.oblefen.meng.R;
import com.oblefen.meng.activity.EndCyclingActivity;
import com.oblefen.meng.activity.ExtraMoneyActivity;
import com.oblefen.meng.activity.TestViews;
import com.oblefen.meng.activity.record.RecordActivity;
import com.oblefen.meng.activity.InputPlateActivity;
import com.oblefen.meng.activity.SelectCouponActivity;
import com.oblefen.meng.activity.TrueNameIdentifyActivity;
import com.oblefen.meng.activity.login.LoginActivity;
import com.oblefen.meng.bean.User;
import com.oblefen.meng.server.MessageApi;
import com.oblefen.meng.service.BackgroundService;
import com.oblefen.meng.bean.Bicycle;
import com.oblefen.meng.preference.PreferencesUtil;
import com.oblefen.meng.server.BackendServer;
import com.srx.widget.PullToLoadView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Tests change account state by editing this server's users map and seed data directly, and
     * they read calls() to check the parameters of a request.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = Backend.start();
        PreferencesUtil.setGuide(RuntimeEnvironment.getApplication(), true);
        Backend.logIn(RuntimeEnvironment.getApplication(), "13800000001");
        // With Bluetooth off, the open and lock steps in the ride test have to go through the
        // server.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        // lat and lng are static, so they are reset to zero here;
        // opensAndLocksAnOrderOnlineWhenBluetoothIsOff waits for lat to become nonzero as its sign
        // that a new location has arrived.
        MainActivity.lat = 0;
        MainActivity.lng = 0;
    }

    /** The bikes' markers (titled plate;...), not the stop points'. */
    private static List<Marker> markers(MainActivity home) {
        // A title that is null or has no ';' is dropped. Each call builds a new list, so a poll on
        // its size sees the map as it is now.
        return ((MapView) home.findViewById(R.id.map_home)).getMap().getMapScreenMarkers().stream()
                .filter(m -> m.getTitle() != null && m.getTitle().contains(";")).collect(java.util.stream.Collectors.toList());
    }

    private static Marker bikeMarker(MainActivity home, String plate) {
        // Appending ';' keeps plate 1000 from matching 10001, because "10001;" does not start with
        // "1000;". get() throws if no bike with that plate is on the map.
        return markers(home).stream().filter(m -> m.getTitle().startsWith(plate + ";")).findFirst().get();
    }

    /** A tap on the screen where the map stand-in draws the marker. */
    private static void tap(MainActivity home, Marker marker) {
        MapView map = home.findViewById(R.id.map_home);
        android.graphics.PointF at;
        try {
            // toScreen is private, so it is reached by reflection; it maps the marker's LatLng to
            // the pixel point where the map draws it.
            java.lang.reflect.Method toScreen = MapView.class.getDeclaredMethod("toScreen", com.amap.api.maps.model.LatLng.class);
            toScreen.setAccessible(true);
            at = (android.graphics.PointF) toScreen.invoke(map, marker.getPosition());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // The tap only counts if the point lies inside the map view, so a marker that is projected
        // off screen fails here and not later.
        assertTrue(at.x >= 0 && at.x < map.getWidth() && at.y >= 0 && at.y < map.getHeight());
        // A down event followed by an up event at the same point makes one tap; both events carry
        // time zero.
        map.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        map.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, at.x, at.y, 0));
    }

    private static String status(MainActivity home) {
        return ((TextView) home.findViewById(R.id.tv_home_status)).getText().toString();
    }

    private static void confirmLatestDialog() {
        // This is the most recently created dialog; if none was shown, the findViewById call below
        // throws.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_pos).performClick();
    }

    /** A ride on bike 501 that began minutesAgo ago, as the server keeps it. */
    private void rideStarted(int minutesAgo) {
        // The order is written straight onto the server user, so the next MainActivity finds a
        // ride already in progress.
        JsonObject user = server.users.get("13800000001");
        JsonObject order = new JsonObject();
        order.addProperty("order_id", "8001");
        order.addProperty("order_no", "NO8001");
        order.addProperty("bicycle_id", "501");
        order.addProperty("bicycle_plate", "10001");
        // The order's bicycle is the first bike in the "home" seed, marked locked as a parked bike
        // would be.
        JsonObject bicycle = server.seed("home").getAsJsonArray("bicycles").get(0).getAsJsonObject();
        bicycle.addProperty("locked", true);
        order.add("bicycle", bicycle);
        // For example, minutesAgo 10 moves the start time back by 600,000 ms, and the elapsed time
        // drives the fee shown at return.
        order.addProperty("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                .format(new Date(System.currentTimeMillis() - minutesAgo * 60_000L)));
        // The fee rules are copied from the seed, so the order is charged by the same rules the
        // seed defines.
        order.add("calculate_way", server.seed("home").get("calculate_way"));
        order.add("charge_mode", server.seed("home").get("charge_mode"));
        order.addProperty("start_count", "0");
        order.addProperty("stop_count", "0");
        user.add("current_order", order);
    }

    @Test
    public void locatedHomeShowsNearbyBikesAndUnreadMessages() {
        // setup() runs the activity through create, start and resume, so its first location and
        // server requests go out here.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The seed places two bikes nearby, so the poll ends once both markers are drawn.
        Backend.until(() -> markers(home).size() == 2);
        for (Marker marker : markers(home)) {
            assertTrue(marker.getTitle().startsWith("10001;") || marker.getTitle().startsWith("10002;"));
        }
        Backend.until(() -> "2".equals(((TextView) home.findViewById(R.id.tv_home_unread)).getText().toString()));
        // The single polygon is the return area, and it is fetched separately from the bikes.
        Backend.until(() -> ((MapView) home.findViewById(R.id.map_home)).getMap().getPolygons().size() == 1);
        // a tap where the map draws bike 10001 chooses it, not the bike beside it
        tap(home, bikeMarker(home, "10001"));
        assertEquals("10001", ((TextView) home.findViewById(R.id.tv_home_plate)).getText().toString());
        assertTrue(((TextView) home.findViewById(R.id.tv_home_bicycle)).getText().toString().startsWith("剩余里程 30.0 公里"));

        // a later start counts the stored unread messages and a new one once each
        JsonObject third = MessageApi.messages("10001").get(0).getAsJsonObject().deepCopy();
        // The deep copy leaves the stored message unchanged, and the new id makes the copy count
        // as a separate unread message.
        third.addProperty("message_id", "1003");
        MessageApi.messages("10001").add(third);
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.until(() -> "3".equals(((TextView) again.findViewById(R.id.tv_home_unread)).getText().toString()));
    }

    @Test
    public void keypadFindsAPlateAndAnUnknownPlateIsNotFound() {
        // A guest who taps plate entry is sent to LoginActivity first.
        PreferencesUtil.setLogin(RuntimeEnvironment.getApplication(), false);
        MainActivity guest = Robolectric.buildActivity(MainActivity.class).setup().get();
        guest.findViewById(R.id.btn_home_input_plate).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
        // The login flag is restored so that the next activity acts for the logged-in user.
        PreferencesUtil.setLogin(RuntimeEnvironment.getApplication(), true);

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.btn_home_input_plate).performClick();
        // Plate entry asks for confirmation before the keypad opens.
        confirmLatestDialog();
        Intent toKeypad = shadowOf(home).getNextStartedActivity();
        assertEquals(InputPlateActivity.class.getName(), toKeypad.getComponent().getClassName());
        // The keypad is built from the intent that home sent, so the result it returns matches
        // that request.
        InputPlateActivity keypad = Robolectric.buildActivity(InputPlateActivity.class, toKeypad).setup().get();
        // The check runs before each press, so search must still be disabled after four digits and
        // becomes usable only with the full five-digit plate 10001.
        for (int id : new int[]{R.id.btn_1, R.id.btn_0, R.id.btn_0, R.id.btn_0, R.id.btn_1}) {
            assertFalse(keypad.findViewById(R.id.btn_search).isEnabled());
            keypad.findViewById(id).performClick();
        }
        keypad.findViewById(R.id.btn_search).performClick();
        Backend.until(keypad::isFinishing);
        // A built activity does not route its result back to its caller by itself, so the keypad's
        // result code and intent are handed to home here.
        shadowOf(home).receiveResult(toKeypad, shadowOf(keypad).getResultCode(), shadowOf(keypad).getResultIntent());
        assertEquals("10001", ((TextView) home.findViewById(R.id.tv_home_plate)).getText().toString());
        assertTrue(markers(home).stream().anyMatch(m -> m.getTitle().startsWith("10001;")));

        // The scanner gets its reading through the "result" extra; 99999 is a plate the server
        // does not know, so the scanner finishes cancelled and shows a toast.
        Intent scan = new Intent(home, com.google.zxing.activity.CaptureActivity.class).putExtra("result", "99999");
        com.google.zxing.activity.CaptureActivity scanner =
                Robolectric.buildActivity(com.google.zxing.activity.CaptureActivity.class, scan).setup().get();
        Backend.until(scanner::isFinishing);
        assertEquals(android.app.Activity.RESULT_CANCELED, shadowOf(scanner).getResultCode());
        assertEquals("车辆 99999 不存在", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rentIsRefusedWithoutDepositAndStartsTheOrderAndTimerWithIt() {
        server.users.get("13800000001").addProperty("deposit", 0);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.until(() -> markers(home).size() == 2);
        Marker bike = bikeMarker(home, "10001");
        ((MainContract.Presenter) presenter(home)).parseMarkerBicycle(bike);
        assertTrue(((TextView) home.findViewById(R.id.tv_home_bicycle)).getText().toString().startsWith("剩余里程 30.0 公里"));
        User user = PreferencesUtil.getUser(home);
        // With certificate_state 0, rent goes to identity verification; state 2 lets the rent
        // request proceed.
        user.setCertificate_state(0);
        PreferencesUtil.saveUser(home, user);
        home.findViewById(R.id.btn_home_rent).performClick();
        assertEquals(TrueNameIdentifyActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        user.setCertificate_state(2);
        PreferencesUtil.saveUser(home, user);

        // With deposit 0 the server refuses the rent, so the status shows the deposit message and
        // no order is created.
        home.findViewById(R.id.btn_home_rent).performClick();
        confirmLatestDialog();
        Backend.until(() -> status(home).equals("请先缴纳押金"));
        assertFalse(server.users.get("13800000001").has("current_order"));

        // With a deposit in place, the same rent starts an order for bike id 501, the id of plate
        // 10001.
        server.users.get("13800000001").addProperty("deposit", 199);
        home.findViewById(R.id.btn_home_rent).performClick();
        confirmLatestDialog();
        Backend.until(() -> status(home).equals("骑行中"));
        assertEquals("501", server.users.get("13800000001").getAsJsonObject("current_order").get("bicycle_id").getAsString());
        assertNotNull(PreferencesUtil.getOrder(home));
        // The ride timer runs once the order exists, and its text ends with the seconds unit.
        Backend.until(() -> ((TextView) home.findViewById(R.id.tv_home_ride_time)).getText().toString().endsWith("秒"));
    }

    @Test
    public void opensAndLocksAnOrderOnlineWhenBluetoothIsOff() {
        rideStarted(1);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The test also waits for lat, which was zeroed in setUp, so a location has arrived before
        // open is pressed.
        Backend.until(() -> status(home).equals("骑行中") && MainActivity.lat != 0);
        home.findViewById(R.id.btn_home_open).performClick();
        Backend.until(() -> status(home).equals("开锁成功"));
        // This takes the first recorded call to the start path and checks that its is_operate
        // parameter is "1".
        assertEquals("1", server.calls().stream().filter(c -> c.path.equals("api/bicycleOrder/start")).findFirst().get().param("is_operate"));
        // The server clears the bike's locked flag on open and sets it again on lock.
        assertFalse(order().getAsJsonObject("bicycle").get("locked").getAsBoolean());
        home.findViewById(R.id.btn_home_lock).performClick();
        Backend.until(() -> status(home).equals("关锁成功"));
        assertTrue(order().getAsJsonObject("bicycle").get("locked").getAsBoolean());
    }

    private JsonObject order() {
        return server.users.get("13800000001").getAsJsonObject("current_order");
    }

    /** A ride of ten minutes returned inside the area, up to the coupon choice that it leads to. */
    private SelectCouponActivity returnToTheCouponChoice(MainActivity home) {
        // The return area polygon must be loaded before return is pressed.
        Backend.until(() -> status(home).equals("骑行中") && ((MapView) home.findViewById(R.id.map_home)).getMap().getPolygons().size() == 1);
        home.findViewById(R.id.btn_home_return).performClick();
        confirmLatestDialog();
        // the stop points near are scanned for first
        Backend.until(() -> idledASecond() && shadowOf(home).peekNextStartedActivity() != null);
        // getNextStartedActivity consumes the intent, unlike the peek in the wait above.
        Intent toCoupons = shadowOf(home).getNextStartedActivity();
        assertEquals(SelectCouponActivity.class.getName(), toCoupons.getComponent().getClassName());
        return Robolectric.buildActivity(SelectCouponActivity.class, toCoupons).setup().get();
    }

    @Test
    public void returnsInsideTheAreaThroughTheCouponChoiceToTheSummary() {
        rideStarted(10);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        SelectCouponActivity coupons = returnToTheCouponChoice(home);
        coupons.findViewById(R.id.btn_pay).performClick();
        Backend.until(() -> shadowOf(coupons).peekNextStartedActivity() != null);
        Intent summary = shadowOf(coupons).getNextStartedActivity();
        assertEquals(EndCyclingActivity.class.getName(), summary.getComponent().getClassName());
        // A default of -1 means a missing pay_num extra fails this assertion instead of reading as
        // zero.
        assertEquals(0.0, summary.getDoubleExtra("pay_num", -1), 0.001);
        // Paying removes the current order on the server.
        assertFalse(server.users.get("13800000001").has("current_order"));
        // The summary activity is built so that home can move on to its finished status.
        Robolectric.buildActivity(EndCyclingActivity.class, summary).setup();
        Backend.until(() -> status(home).equals("还车成功"));

        // the ride leaves its record and its row in the wallet flow
        RecyclerView rides = ((PullToLoadView) Robolectric.buildActivity(RecordActivity.class).setup().get()
                .findViewById(R.id.frame_content).findViewById(R.id.pullToLoadView)).getRecyclerView();
        Backend.until(() -> rides.getAdapter() != null && rides.getAdapter().getItemCount() > 0);
        assertTrue(TestViews.hasText(row(rides, 0), "10001"));
        RecyclerView flow = ((PullToLoadView) Robolectric.buildActivity(ExtraMoneyActivity.class).setup().get()
                .findViewById(R.id.pullToLoadView)).getRecyclerView();
        Backend.until(() -> flow.getAdapter() != null && flow.getAdapter().getItemCount() > 0);
        assertTrue(TestViews.hasText(row(flow, 0), "行程消费"));
    }

    @Test
    public void discountCouponChargesItsRateOfTheFee() {
        rideStarted(10);
        SelectCouponActivity coupons = returnToTheCouponChoice(Robolectric.buildActivity(MainActivity.class).setup().get());
        RecyclerView list = coupons.findViewById(R.id.recycler_view);
        // At least two rows are needed, because the second row is the coupon that gets selected.
        Backend.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        row(list, 1).findViewById(R.id.btn_select).performClick();
        // the fee is worked out again each second
        long ticked = System.currentTimeMillis() + 1500;
        Backend.until(() -> System.currentTimeMillis() > ticked);
        assertEquals("￥0.90", ((TextView) coupons.findViewById(R.id.tv_will_pay)).getText().toString());
    }

    private static View row(RecyclerView list, int position) {
        // A fresh holder is created and bound, so the method does not depend on the list having
        // laid out any children and works at any position.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(row, position);
        return row.itemView;
    }

    private static boolean idledASecond() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return true;
    }

    @Test
    public void returnOutsideAnAreaIsRefused() {
        // The ride here uses latitude 31.2400, which this test expects to lie outside the return
        // area.
        System.setProperty("meng.location.lat", "31.2400");
        try {
            rideStarted(0);
            MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
            Backend.until(() -> status(home).equals("骑行中") && ((MapView) home.findViewById(R.id.map_home)).getMap().getPolygons().size() == 1);
            home.findViewById(R.id.btn_home_return).performClick();
            confirmLatestDialog();
            // The looper is idled on each poll so that the delayed area check can reach its
            // refusal status.
            Backend.until(() -> idledASecond() && status(home).equals("不在还车区域内"));
            // The refused return keeps the order open on the server.
            assertTrue(server.users.get("13800000001").has("current_order"));
        } finally {
            // The property is cleared in finally so that later tests get the default location even
            // if this one fails.
            System.clearProperty("meng.location.lat");
        }
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndInstalled() {
        // Robolectric's storage is unmounted by default
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // The service is created by hand and registered for binding, so when the activity binds to
        // UpdateService it receives this service's binder.
        com.oblefen.meng.service.UpdateService service = Robolectric.setupService(com.oblefen.meng.service.UpdateService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(RuntimeEnvironment.getApplication(), com.oblefen.meng.service.UpdateService.class),
                service.onBind(new Intent()));
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // On start, home offers the newer version in a dialog, and confirming that dialog starts
        // the download.
        Backend.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        confirmLatestDialog();
        Backend.until(() -> status(home).equals("下载完成"));
        // The package is stored under mxm/upgrade and named after version 2.8.0.
        java.io.File apk = new java.io.File(com.oblefen.meng.util.FileUtil.getDirectory("mxm/upgrade"), "2.8.0.apk");
        assertTrue(apk.length() > 0);
        // The install intent opens the file as an APK through a content URI under the app's
        // provider authority.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.oblefen.meng.provider", install.getData().getAuthority());

        // the download on Wi-Fi that Settings starts keeps the package too
        assertTrue(apk.delete());
        // BackgroundService is given the same package URL and version, then receives a broadcast
        // saying Wi-Fi is connected.
        Robolectric.buildService(BackgroundService.class, new Intent()
                .putExtra("apkUrl", server.url() + "files/meng-2.8.0.apk").putExtra("versionNo", "2.8.0")).create().startCommand(0, 1);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.net.wifi.STATE_CHANGE").putExtra("networkInfo",
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)));
        // Five seconds of looper time lets the service react to the broadcast before the test
        // polls for the file.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Backend.until(() -> apk.length() > 0);
    }

    private static Object presenter(MainActivity home) {
        try {
            // The presenter field is private, so reflection reads it; the caller casts the result.
            java.lang.reflect.Field f = MainActivity.class.getDeclaredField("presenter");
            f.setAccessible(true);
            return f.get(home);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
