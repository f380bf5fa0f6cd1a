/*
 * Runs the home screen's ride controls against simulated locks. setUp starts the server, sets the
 * guide flag, logs in user 13800000001 and zeroes the static location. rideStarted gives that user
 * an order on one of the seeded bikes, and a lock built from the bike's credentials is installed:
 * LockDevice through LockRig, or V1LockDevice through V1LockRig. home() waits for the ride status
 * and a location before any tap. Results are read from the lock, from the shown status, and from
 * operated(), which separates Bluetooth reports from online actions. The return tests feed a
 * beacon to the app's LE scan and read the recorded ride from WalletApi.data().
 */
package com.oblefen.meng.activity.main;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norrerix.lock.LockDevice;
import com.norrerix.lock.V1LockDevice;
import com.norrerix.tbitblesdk.LockRig;
import com.oblefen.meng.Backend;
import com.oblefen.meng.R;
import com.oblefen.meng.activity.EndCyclingActivity;
import com.oblefen.meng.bean.AreaAndLocation;
import com.oblefen.meng.bluetooth.V1LockRig;
import com.oblefen.meng.preference.PreferencesUtil;
import com.oblefen.meng.server.BackendServer;
import com.oblefen.meng.server.WalletApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Opening, locking and ringing a rented bike by Bluetooth from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityBluetoothTest {

    /**
     * A new server for every test, set in setUp.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = Backend.start();
        PreferencesUtil.setGuide(RuntimeEnvironment.getApplication(), true);
        Backend.logIn(RuntimeEnvironment.getApplication(), "13800000001");
        // MainActivity.lat and lng are static and would keep the previous test's values. Zeroing
        // them lets home() wait for a fresh location.
        MainActivity.lat = 0;
        MainActivity.lng = 0;
    }

    /** A ride on the seed's bike at index, begun a minute ago, as the server keeps it. */
    private JsonObject rideStarted(int index) {
        // Marks the seed's bike as locked. The same JSON object is then placed in the order as its
        // bicycle.
        JsonObject bicycle = server.seed("home").getAsJsonArray("bicycles").get(index).getAsJsonObject();
        bicycle.addProperty("locked", true);
        JsonObject order = new JsonObject();
        order.addProperty("order_id", "8001");
        order.addProperty("order_no", "NO8001");
        order.add("bicycle_id", bicycle.get("bicycle_id"));
        order.add("bicycle_plate", bicycle.get("plate"));
        order.add("bicycle", bicycle);
        // created_at is 60 000 ms before now, in the server's date format, so the ride has been
        // running for about a minute.
        order.addProperty("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                .format(new Date(System.currentTimeMillis() - 60_000L)));
        order.add("calculate_way", server.seed("home").get("calculate_way"));
        order.add("charge_mode", server.seed("home").get("charge_mode"));
        // Both counters start at "0". A lock by Bluetooth raises stop_count to "1", as the lock
        // tests assert.
        order.addProperty("start_count", "0");
        order.addProperty("stop_count", "0");
        // The order is stored as current_order on the server's user record.
        server.users.get("13800000001").add("current_order", order);
        return bicycle;
    }

    /** A newer lock for the ride's bike, whose machine id is the bike's controller number. */
    private LockDevice newerLock() {
        JsonObject bicycle = rideStarted(0);
        // The lock's id is the bike's controller_no, and its password is ble_password exactly as
        // the server holds it.
        LockDevice lock = new LockDevice(bicycle.get("controller_no").getAsString(), bicycle.get("ble_password").getAsString());
        LockRig.install(RuntimeEnvironment.getApplication(), lock);
        return lock;
    }

    /** The home screen once located, with the ride's status shown. */
    private MainActivity home(String rideStatus) {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Also waiting for lat != 0 means the location has arrived before the test taps anything.
        Backend.until(() -> status(home).equals(rideStatus) && MainActivity.lat != 0);
        return home;
    }

    private static String status(MainActivity home) {
        return ((TextView) home.findViewById(R.id.tv_home_status)).getText().toString();
    }

    /** The is_operate values of the calls to path (null: by Bluetooth), oldest first. */
    private List<String> operated(String path) {
        // For example, [null, "1"] means one report without is_operate followed by one with "1".
        return server.calls().stream().filter(c -> c.path.equals(path)).map(c -> c.param("is_operate")).collect(Collectors.toList());
    }

    @Test
    public void newerLockOpensAndLocksByBluetooth() {
        LockDevice lock = newerLock();
        MainActivity home = home("骑行中");
        home.findViewById(R.id.btn_home_open).performClick();
        Backend.until(() -> status(home).equals("开锁成功"));
        assertFalse(lock.isLocked());
        home.findViewById(R.id.btn_home_lock).performClick();
        Backend.until(() -> status(home).equals("关锁成功"));
        assertTrue(lock.isLocked());
        assertEquals("1", order().get("stop_count").getAsString());
        // Exactly one start and one stop call, each without is_operate, so both actions went by
        // Bluetooth.
        assertEquals(Collections.singletonList(null), operated("api/bicycleOrder/start"));
        assertEquals(Collections.singletonList(null), operated("api/bicycleOrder/stop"));
    }

    @Test
    public void newerLockRingsByBluetooth() {
        LockDevice lock = newerLock();
        MainActivity home = home("骑行中");
        home.findViewById(R.id.btn_home_ring).performClick();
        Backend.until(() -> lock.getRingCount() == 1);
        // No voice call reached the server, so the ring went only by Bluetooth.
        assertTrue(operated("api/bicycleOrder/voice").isEmpty());
    }

    @Test
    public void aLockThatDoesNotAnswerIsOpenedOnline() {
        // With answering turned off, the lock stays silent and the screen has to fall back to
        // opening online.
        newerLock().setAnswering(false);
        MainActivity home = home("骑行中");
        home.findViewById(R.id.btn_home_open).performClick();
        Backend.until(() -> {
            // Advancing the main looper one second at a time lets delayed steps, such as a
            // Bluetooth timeout, run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return status(home).equals("开锁成功");
        });
        // First the Bluetooth attempt is reported with no is_operate, then the online open with
        // "1".
        assertEquals(Arrays.asList(null, "1"), operated("api/bicycleOrder/start"));
    }

    @Test
    public void olderLockConnectsOpensRingsAndLocksByBluetooth() throws Exception {
        JsonObject bicycle = rideStarted(1);
        // The lock's key: the server keeps it as Base64 of its hex, RC4-encrypted with the user's token.
        Cipher rc4 = Cipher.getInstance("ARCFOUR");
        rc4.init(Cipher.DECRYPT_MODE, new SecretKeySpec(PreferencesUtil.getUser(RuntimeEnvironment.getApplication()).getUser_token().getBytes("UTF-8"), "ARCFOUR"));
        String password = new String(Base64.getDecoder().decode(bicycle.get("ble_password").getAsString()), "UTF-8");
        // The older lock gets a fixed address and the decrypted key. hex() first turns the decoded
        // hex text into bytes.
        V1LockDevice lock = new V1LockDevice("C1:C2:C3:C4:C5:C6", rc4.doFinal(hex(password)));
        V1LockRig rig = new V1LockRig(RuntimeEnvironment.getApplication(), lock);
        MainActivity home = home("正在连接车锁蓝牙");
        // Backend.until calls advertise again and again until it returns true.
        Backend.until(rig::advertise);
        Backend.until(() -> status(home).equals("车锁已连接"));
        assertTrue(lock.isConnected());

        home.findViewById(R.id.btn_home_open).performClick();
        Backend.until(() -> status(home).equals("开锁成功"));
        assertFalse(lock.isLocked());
        home.findViewById(R.id.btn_home_ring).performClick();
        // The ring count is checked at once, with no waiting, so the ring must have finished
        // within the click.
        assertEquals(1, lock.getRingCount());
        home.findViewById(R.id.btn_home_lock).performClick();
        Backend.until(() -> status(home).equals("关锁成功"));
        assertTrue(lock.isLocked());
        assertEquals("1", order().get("stop_count").getAsString());
        assertNull(operated("api/bicycleOrder/stop").get(0));
    }

    @Test
    public void returnsAtTheStopPointThatItsBeaconNamesAndShowsNoCouponRowWithoutACoupon() {
        // without a coupon the return goes to the server at once, and on to the summary
        newerLock();
        WalletApi.data().getAsJsonObject("coupons").remove("10001");
        MainActivity home = home("骑行中");
        // One polygon on the map shows that the stop areas have loaded before the return is asked
        // for.
        Backend.until(() -> ((MapView) home.findViewById(R.id.map_home)).getMap().getPolygons().size() == 1);
        returnAtTheStopPoint(home);
        JsonObject ride = rideAtTheSummary(home);
        // 801 is the stop point matched by the beacon. pow is 3.6 because the beacon's byte 36
        // counts tenths of a volt.
        assertEquals("801", ride.get("stop_location_id").getAsString());
        assertEquals(3.6, ride.get("pow").getAsDouble(), 0.001);
        EndCyclingActivity summary = Robolectric.buildActivity(EndCyclingActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // With no coupon, the summary hides both the coupon row and the refund row.
        assertEquals(View.GONE, summary.findViewById(R.id.lin_coupon_deduction).getVisibility());
        assertEquals(View.GONE, summary.findViewById(R.id.lin_refund_description).getVisibility());
    }

    @Test
    public void aStopPointThatChangedIsLoadedAgainAndTheNextReturnSendsItsNewState() {
        newerLock();
        WalletApi.data().getAsJsonObject("coupons").remove("10001");
        // the stop point changes on the server after the app has loaded it
        BackendServer.Route areas = route("api/stopArea/locationMulti");
        // A one-element array lets the lambda read a flag that the test changes later.
        boolean[] stale = {true};
        server.route("api/stopArea/locationMulti", call -> {
            // deepCopy keeps the wrapped route's stored answer unchanged when the hash is
            // overwritten.
            JsonObject answer = ((JsonObject) areas.handle(call)).deepCopy();
            for (JsonElement stop : answer.getAsJsonArray("stop_location")) {
                if (stale[0]) {
                    stop.getAsJsonObject().addProperty("location_hash", "stale");
                }
            }
            return answer;
        });
        MainActivity home = home("骑行中");
        Backend.until(() -> ((MapView) home.findViewById(R.id.map_home)).getMap().getPolygons().size() == 1);
        // From here on the server answers with the real hash, so the "stale" hash the app loaded
        // no longer matches.
        stale[0] = false;
        returnAtTheStopPoint(home);
        Backend.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // The first return is refused with the changed-stop status. Idling the looper lets the
            // delayed steps run.
            return status(home).equals("停车点已变更");
        });
        // the stop points are loaded again
        Backend.until(() -> !((AreaAndLocation) field(field(home, "presenter"), "areaAndLocation"))
                .getStop_location().get(0).getLocation_hash().equals("stale"));
        // The second return uses the reloaded stop points and is recorded at stop 801.
        returnAtTheStopPoint(home);
        JsonObject ride = rideAtTheSummary(home);
        assertEquals("801", ride.get("stop_location_id").getAsString());
    }

    @SuppressWarnings("unchecked")
    private BackendServer.Route route(String path) {
        // Reaches the server's private routes map through field().
        return ((java.util.Map<String, BackendServer.Route>) field(server, "routes")).get(path);
    }

    /**
     * Looks only at fields declared on the object's own class, not on its superclasses. Any
     * reflection failure becomes an IllegalStateException, so callers need no checked catch.
     */
    private static Object field(Object owner, String name) {
        try {
            java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The ride as the server recorded it, once home has opened the ride's summary. */
    private static JsonObject rideAtTheSummary(MainActivity home) {
        Backend.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // peekNextStartedActivity leaves the intent in place, so the test can still take it
            // with getNextStartedActivity.
            return shadowOf(home).peekNextStartedActivity() != null;
        });
        // The first ride recorded under 10001 in the wallet data.
        return WalletApi.data().getAsJsonObject("rides").getAsJsonArray("10001").get(0).getAsJsonObject();
    }

    /** Asks to return, and the stop point's iBeacon answers the scan. */
    private static void returnAtTheStopPoint(MainActivity home) {
        home.findViewById(R.id.btn_home_return).performClick();
        // Confirms the return dialog, which must be the latest one shown.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        // the stop point's iBeacon: its UUID, then the battery in tenths of a volt (36: 3.6)
        byte[] beacon = hex("0201061AFF4C000215" + "fda50693a4e24fb1afcfc6eb07647825" + "360001C5");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Waits until the app has registered at least one LE scan callback.
        Backend.until(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());
        // The loop runs over a copy, so a callback that stops the scan while it is being called
        // does not disturb the iteration.
        for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
            // Every registered callback receives the same beacon, from one device, at RSSI -60.
            scan.onLeScan(adapter.getRemoteDevice("D1:D2:D3:D4:D5:D6"), -60, beacon);
        }
    }

    private JsonObject order() {
        return server.users.get("13800000001").getAsJsonObject("current_order");
    }

    /**
     * Two hex digits make one byte, so "36" gives 54. With an odd length the last digit is
     * dropped, because the length is divided by 2.
     */
    private static byte[] hex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // parseInt with radix 16 accepts both upper and lower case, and the beacon string uses
            // both.
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
