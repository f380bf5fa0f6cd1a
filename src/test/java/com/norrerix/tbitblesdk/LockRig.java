/*
 * Sets up Robolectric's Bluetooth shadows so that the code under test finds a lock by scanning and
 * talks to it over GATT. install does the full setup, while enableBluetooth and offerService can
 * also be used on their own. offerService swaps the app's GATT callback for a LockSide, which
 * forwards events to the app's callback. After writes and after notifications are enabled,
 * LockSide also plays the lock's answers back as notifications.
 */
package com.norrerix.tbitblesdk;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.norrerix.lock.LockDevice;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Test glue: puts a {@link LockDevice} behind Robolectric's Bluetooth shadows. The adapter is
 * enabled, the LE scanner reports the lock's advertisement, and each GATT connection to it offers
 * the lock service (notify characteristic with its 0x2902 descriptor, write characteristic). Writes
 * go to the lock; its answers come back as notifications in 20-byte pieces, posted to the main
 * looper.
 */
public class LockRig {
    static final UUID SERVICE = UUID.fromString("0000fef6-0000-1000-8000-00805f9b34fb");
    static final UUID NOTIFY = UUID.fromString("0783b03e-8535-b5a0-7140-a304d2495cb8");
    static final UUID WRITE = UUID.fromString("0783b03e-8535-b5a0-7140-a304d2495cba");
    /**
     * CCCD is the standard Client Characteristic Configuration descriptor, which the app writes to
     * enable notifications.
     */
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Bluetooth LE present and switched on.
     */
    public static BluetoothAdapter enableBluetooth(Context context) {
        // Without the LE system feature, the package manager reports no Bluetooth LE support.
        // Enabling the shadow adapter makes isEnabled report true.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        return adapter;
    }

    public static void install(Context context, final LockDevice lock) {
        BluetoothAdapter adapter = enableBluetooth(context);
        // The lock appears at this single fixed address, under the name LockDevice.NAME.
        final BluetoothDevice device = adapter.getRemoteDevice("AA:BB:CC:DD:EE:01");
        shadowOf(device).setName(LockDevice.NAME);
        // The scan result carries the lock's advertisement bytes parsed as a ScanRecord, with RSSI
        // -50 and timestamp 0.
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(
                new ScanResult(device, ScanRecord.parseFromBytes(lock.getAdvertisement()), -50, 0));
        // Enabling notifications on this lock yields no frames: onSubscribe gives an empty list,
        // and send returns early on an empty list.
        offerService(device, SERVICE, NOTIFY, WRITE, CCCD, lock::onWrite, Collections::emptyList, 20);
    }

    /**
     * Offers a lock's GATT service on each connection to the device: writes go to onWrite and
     * enabling notifications to onSubscribe; their answers come back as notifications of at most
     * chunk bytes, posted to the main looper.
     */
    public static void offerService(final BluetoothDevice device, UUID serviceUuid, UUID notifyUuid, UUID writeUuid,
            UUID configUuid, Function<byte[], List<byte[]>> onWrite, Supplier<List<byte[]>> onSubscribe, int chunk) {
        // The interceptor runs on each connection to the device, so every connection gets a new
        // service, new characteristics and a new LockSide.
        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            BluetoothGattService service = new BluetoothGattService(serviceUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(notifyUuid,
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
            notify.addDescriptor(new BluetoothGattDescriptor(configUuid, BluetoothGattDescriptor.PERMISSION_WRITE));
            BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(writeUuid,
                    BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
            service.addCharacteristic(notify);
            service.addCharacteristic(write);
            shadowOf(gatt).addDiscoverableService(service);
            shadowOf(gatt).allowCharacteristicNotification(notify);
            // The app's own callback is kept and wrapped, so events still reach it through
            // LockSide.
            BluetoothGattCallback app = shadowOf(gatt).getGattCallback();
            shadowOf(gatt).setGattCallback(new LockSide(app, notify, onWrite, onSubscribe, chunk));
            // The connection is reported from a posted task, so it arrives only when the main
            // looper runs, after the connect call has returned.
            new Handler(Looper.getMainLooper()).post(() -> shadowOf(gatt).notifyConnection(device.getAddress()));
        });
    }

    /**
     * Sits between the GATT shadow and the app's callback: it forwards four callbacks and adds the
     * lock's answers. Callbacks it does not override fall to BluetoothGattCallback's empty
     * defaults and do not reach the app.
     */
    private static class LockSide extends BluetoothGattCallback {
        private final BluetoothGattCallback app;
        private final BluetoothGattCharacteristic notify;
        private final Function<byte[], List<byte[]>> onWrite;
        private final Supplier<List<byte[]>> onSubscribe;
        private final int chunk;

        LockSide(BluetoothGattCallback app, BluetoothGattCharacteristic notify,
                 Function<byte[], List<byte[]>> onWrite, Supplier<List<byte[]>> onSubscribe, int chunk) {
            this.app = app;
            this.notify = notify;
            this.onWrite = onWrite;
            this.onSubscribe = onSubscribe;
            this.chunk = chunk;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            app.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            app.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            app.onDescriptorWrite(gatt, descriptor, status);
            // The app hears that its descriptor write completed before the subscription frames are
            // posted.
            send(gatt, onSubscribe.get());
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // The written bytes are taken before the app's callback runs, so the lock sees what
            // was written even if that callback sets a new value. The answer is posted after the
            // write completes.
            List<byte[]> frames = onWrite.apply(characteristic.getValue());
            app.onCharacteristicWrite(gatt, characteristic, status);
            send(gatt, frames);
        }

        private void send(BluetoothGatt gatt, List<byte[]> frames) {
            if (frames.isEmpty()) {
                return;
            }
            // All frames go out in one posted task, in list order, each cut into pieces of chunk
            // bytes; a 45-byte frame with chunk 20 arrives as 20, 20 and 5 bytes. The value of
            // notify is overwritten for each piece, so the app must read it inside
            // onCharacteristicChanged.
            new Handler(Looper.getMainLooper()).post(() -> {
                for (byte[] frame : frames) {
                    for (int start = 0; start < frame.length; start += chunk) {
                        notify.setValue(Arrays.copyOfRange(frame, start, Math.min(frame.length, start + chunk)));
                        app.onCharacteristicChanged(gatt, notify);
                    }
                }
            });
        }
    }
}
