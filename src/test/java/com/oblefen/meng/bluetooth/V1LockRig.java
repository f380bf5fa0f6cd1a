package com.oblefen.meng.bluetooth;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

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
        LockRig.offerService(device, BTProperty.SERVICE_UUID, BTProperty.NOTIFY_UUID, BTProperty.WRITE_UUID,
                BTProperty.CLIENT_CONFIG_UUID, lock::onWrite, lock::onNotificationsEnabled, Integer.MAX_VALUE);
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
}
