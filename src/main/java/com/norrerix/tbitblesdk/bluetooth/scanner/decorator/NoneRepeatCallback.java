/*
 * Forwards every scan lifecycle event, but lets a device address through onDeviceFound only the
 * first time it is seen. Seen addresses are kept in a set that is emptied whenever a new scan
 * starts.
 */
package com.norrerix.tbitblesdk.bluetooth.scanner.decorator;

import android.bluetooth.BluetoothDevice;

import com.norrerix.tbitblesdk.bluetooth.scanner.ScannerCallback;

import java.util.HashSet;
import java.util.Set;

/**
 * 同一次扫描中每个设备地址只回调一次
 */
public class NoneRepeatCallback implements ScannerCallback {
    private ScannerCallback callback;
    /**
     * Addresses reported since the last onScanStarted; the set grows with each distinct device
     * until then.
     */
    private Set<String> addresses = new HashSet<>();

    public NoneRepeatCallback(ScannerCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onScanStarted() {
        // Cleared before forwarding, so a device seen in the previous scan is reported again in
        // this one.
        addresses.clear();
        callback.onScanStarted();
    }

    @Override
    public void onScanStopped() {
        callback.onScanStopped();
    }

    @Override
    public void onScanTimeout() {
        callback.onScanTimeout();
    }

    @Override
    public void onDeviceFound(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // Set.add returns false for an address already present, which is how repeats are held
        // back. Later advertisements from that address with a different rssi are dropped too.
        if (addresses.add(device.getAddress())) {
            callback.onDeviceFound(device, rssi, scanRecord);
        }
    }
}
