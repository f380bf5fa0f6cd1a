package com.oblefen.meng.bluetooth;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.norrerix.lock.V1LockDevice;
import com.norrerix.tbitblesdk.LockRig;

import java.util.ArrayList;
import java.util.List;

/**
 * Test glue: puts a {@link V1LockDevice} behind Robolectric's Bluetooth shadows. The adapter is
 * enabled; each GATT connection to the lock offers its service (BTProperty's UUIDs: notify
 * characteristic with its 0x2902 descriptor, write characteristic). Enabling notifications and
 * writes go to the lock; its answers come back as notifications posted to the main looper.
 */
public class V1LockRig {
    private final BluetoothAdapter adapter;
    private final BluetoothDevice device;

    public V1LockRig(Context context, final V1LockDevice lock) {
        adapter = LockRig.enableBluetooth(context);
        device = adapter.getRemoteDevice(lock.getAddress());
        shadowOf(device).setGattConnectionInterceptor(gatt -> {
            BluetoothGattService service = new BluetoothGattService(BTProperty.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(BTProperty.NOTIFY_UUID,
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
            notify.addDescriptor(new BluetoothGattDescriptor(BTProperty.CLIENT_CONFIG_UUID, BluetoothGattDescriptor.PERMISSION_WRITE));
            BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(BTProperty.WRITE_UUID,
                    BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
            service.addCharacteristic(notify);
            service.addCharacteristic(write);
            shadowOf(gatt).addDiscoverableService(service);
            shadowOf(gatt).allowCharacteristicNotification(notify);
            shadowOf(gatt).setGattCallback(new LockSide(shadowOf(gatt).getGattCallback(), lock, notify));
            new Handler(Looper.getMainLooper()).post(() -> shadowOf(gatt).notifyConnection(device.getAddress()));
        });
    }

    /**
     * The lock's advertisement reaches the LE scans running now; false when none is.
     */
    public boolean advertise() {
        List<BluetoothAdapter.LeScanCallback> scans = new ArrayList<>(shadowOf(adapter).getLeScanCallbacks());
        for (BluetoothAdapter.LeScanCallback scan : scans) {
            scan.onLeScan(device, -50, new byte[]{0x02, 0x01, 0x06});
        }
        return !scans.isEmpty();
    }

    private static class LockSide extends BluetoothGattCallback {
        private final BluetoothGattCallback app;
        private final V1LockDevice lock;
        private final BluetoothGattCharacteristic notify;

        LockSide(BluetoothGattCallback app, V1LockDevice lock, BluetoothGattCharacteristic notify) {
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
            send(gatt, lock.onNotificationsEnabled());
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            List<byte[]> frames = lock.onWrite(characteristic.getValue());
            app.onCharacteristicWrite(gatt, characteristic, status);
            send(gatt, frames);
        }

        private void send(BluetoothGatt gatt, List<byte[]> frames) {
            new Handler(Looper.getMainLooper()).post(() -> {
                for (byte[] frame : frames) {
                    notify.setValue(frame);
                    app.onCharacteristicChanged(gatt, notify);
                }
            });
        }
    }
}
