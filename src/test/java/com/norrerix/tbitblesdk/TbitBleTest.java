/*
 * Runs the Bluetooth SDK end to end under Robolectric against a simulated LockDevice, which
 * LockRig installs with the machine id and key it expects. Each test connects through TbitBle and
 * issues a command. It then drains the main looper so the SDK's callbacks fire. Finally it checks
 * both the reported code and the lock's own state.
 */
package com.norrerix.tbitblesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;


import com.norrerix.lock.LockDevice;
import com.norrerix.tbitblesdk.Bike.TbitBle;
import com.norrerix.tbitblesdk.Bike.model.BikeState;
import com.norrerix.tbitblesdk.Bike.services.command.callback.SimpleCommonCallback;
import com.norrerix.tbitblesdk.Bike.services.resolver.W207Resolver;
import com.oblefen.meng.adapter.SecretProtocolAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TbitBleTest {
    private static final String MACHINE_ID = "123456789";
    private static final String KEY = "8a1f3c5e";

    private LockDevice lock = new LockDevice(MACHINE_ID, KEY);
    /**
     * A one-element array lets the lambdas, which can capture only effectively final variables,
     * store the result code; Integer.MIN_VALUE marks that no callback has run yet.
     */
    private int[] result = {Integer.MIN_VALUE};

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        LockRig.install(context, lock);
        TbitBle.initialize(context, new SecretProtocolAdapter());
    }

    private int connect() {
        TbitBle.connect(MACHINE_ID, KEY, code -> result[0] = code, null);
        // Draining the main looper lets queued work and callbacks run before the code is read;
        // without this step the sentinel could still be in place.
        shadowOf(Looper.getMainLooper()).idle();
        return result[0];
    }

    private int run(Runnable operation) {
        // The sentinel is reset for each operation so that a stale code left by connect cannot
        // pass as this operation's answer.
        result[0] = Integer.MIN_VALUE;
        operation.run();
        shadowOf(Looper.getMainLooper()).idle();
        return result[0];
    }

    @Test
    public void connectThenUnlockOpensTheLock() {
        assertEquals(0, connect());
        assertEquals(0, run(() -> TbitBle.unlock(code -> result[0] = code)));
        assertFalse(lock.isLocked());
    }

    @Test
    public void lockClosesTheLock() {
        // The lock starts unlocked, so the final assertion shows that the lock command itself
        // closed it.
        lock.setLocked(false);
        connect();
        assertEquals(0, run(() -> TbitBle.lock(code -> result[0] = code)));
        assertTrue(lock.isLocked());
    }

    @Test
    public void findBikeCommandRingsAndTheReplyReportsSuccess() {
        connect();
        assertEquals(0, run(() -> TbitBle.commonCommand((byte) 3, (byte) 4, new Byte[]{(byte) 1},
                new SimpleCommonCallback(code -> result[0] = code))));
        assertEquals(1, lock.getRingCount());
    }

    @Test
    public void connectHandsOverTheStateTheLockReported() {
        final BikeState[] state = new BikeState[1];
        TbitBle.connect(MACHINE_ID, KEY, code -> result[0] = code, s -> state[0] = s);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(80, (int) state[0].getBattery());
        // The BikeState callback is the fourth argument to connect; the other tests pass null
        // there.
        assertEquals(1, new W207Resolver().parseState(state[0]).getLockState());
    }

    @Test
    public void silentLockTimesOut() {
        lock.setAnswering(false);
        TbitBle.connect(MACHINE_ID, KEY, code -> result[0] = code, null);
        // Advances the looper clock by eleven seconds so that any pending timeout fires; the test
        // then requires some non-zero code rather than a specific one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertNotEquals(Integer.MIN_VALUE, result[0]);
        assertNotEquals(0, result[0]);
    }

    @Test
    public void wrongKeyIsRefused() {
        TbitBle.connect(MACHINE_ID, "wrong", code -> result[0] = code, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-3001, result[0]);
    }
}
