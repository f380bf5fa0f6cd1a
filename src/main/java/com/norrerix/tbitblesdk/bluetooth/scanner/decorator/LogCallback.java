/*
 * Sits in front of another ScannerCallback. Each scan event is first written to BleLog under the
 * tag Scanner, then handed on with the same arguments and nothing changed.
 */
package com.norrerix.tbitblesdk.bluetooth.scanner.decorator;

import android.bluetooth.BluetoothDevice;

import com.norrerix.tbitblesdk.bluetooth.debug.BleLog;
import com.norrerix.tbitblesdk.bluetooth.scanner.ScannerCallback;
import com.norrerix.tbitblesdk.bluetooth.util.ByteUtil;

/**
 * 记录扫描日志，再交给下一个回调
 */
public class LogCallback implements ScannerCallback {
    private static final String TAG = "Scanner";
    private ScannerCallback callback;

    public LogCallback(ScannerCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onScanStarted() {
        // Logging comes before forwarding, so the entry is written even if the next callback
        // throws.
        BleLog.log(TAG, "onScanStarted");
        callback.onScanStarted();
    }

    @Override
    public void onScanStopped() {
        BleLog.log(TAG, "onScanStopped");
        callback.onScanStopped();
    }

    @Override
    public void onScanTimeout() {
        BleLog.log(TAG, "onScanTimeout");
        callback.onScanTimeout();
    }

    @Override
    public void onDeviceFound(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // Logs the address, the signal strength and the raw advertisement as space-separated
        // lower-case hex. A null scanRecord logs as an empty string, because bytesToHexString
        // returns "" for null.
        BleLog.log(TAG, "onDeviceFound " + device.getAddress() + " " + rssi + " "
                + ByteUtil.bytesToHexString(scanRecord));
        callback.onDeviceFound(device, rssi, scanRecord);
    }
}
