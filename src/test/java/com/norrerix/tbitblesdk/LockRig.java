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
import java.util.List;
import java.util.UUID;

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
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Bluetooth LE present and switched on.
     */
    public static BluetoothAdapter enableBluetooth(Context context) {
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        return adapter;
    }

    public static void install(Context context, final LockDevice lock) {
        BluetoothAdapter adapter = enableBluetooth(context);
        final BluetoothDevice device = adapter.getRemoteDevice("AA:BB:CC:DD:EE:01");
        shadowOf(device).setName(LockDevice.NAME);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(
                new ScanResult(device, ScanRecord.parseFromBytes(lock.getAdvertisement()), -50, 0));
        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY,
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
            notify.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
            BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
                    BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
            service.addCharacteristic(notify);
            service.addCharacteristic(write);
            shadowOf(gatt).addDiscoverableService(service);
            shadowOf(gatt).allowCharacteristicNotification(notify);
            BluetoothGattCallback app = shadowOf(gatt).getGattCallback();
            shadowOf(gatt).setGattCallback(new LockSide(app, lock, notify));
            new Handler(Looper.getMainLooper()).post(() -> shadowOf(gatt).notifyConnection(device.getAddress()));
        });
    }

    private static class LockSide extends BluetoothGattCallback {
        private final BluetoothGattCallback app;
        private final LockDevice lock;
        private final BluetoothGattCharacteristic notify;

        LockSide(BluetoothGattCallback app, LockDevice lock, BluetoothGattCharacteristic notify) {
            this.app = app;
            this.lock = lock;
            this.notify = notify;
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
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            final List<byte[]> frames = lock.onWrite(characteristic.getValue());
            app.onCharacteristicWrite(gatt, characteristic, status);
            new Handler(Looper.getMainLooper()).post(() -> {
                for (byte[] frame : frames) {
                    for (int start = 0; start < frame.length; start += 20) {
                        notify.setValue(Arrays.copyOfRange(frame, start, Math.min(frame.length, start + 20)));
                        app.onCharacteristicChanged(gatt, notify);
                    }
                }
            });
        }
    }
}
