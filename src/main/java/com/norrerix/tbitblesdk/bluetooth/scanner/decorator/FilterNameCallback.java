/*
 * Wraps another ScannerCallback, passing scan start, stop and timeout straight through. A found
 * device is forwarded only when its name matches the whole regular expression given at
 * construction.
 */
package com.norrerix.tbitblesdk.bluetooth.scanner.decorator;

import android.bluetooth.BluetoothDevice;

import com.norrerix.tbitblesdk.bluetooth.scanner.ScannerCallback;

import java.util.regex.Pattern;

/**
 * 只回调名称匹配正则表达式的设备
 */
public class FilterNameCallback implements ScannerCallback {
    private Pattern pattern;
    private ScannerCallback callback;

    public FilterNameCallback(String regex, ScannerCallback callback) {
        // Compiled once here, so an invalid regex throws PatternSyntaxException from the
        // constructor.
        this.pattern = Pattern.compile(regex);
        this.callback = callback;
    }

    @Override
    public void onScanStarted() {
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
        String name = device.getName();
        // getName() can be null for a device with no known name, so such devices are dropped.
        // matches() needs the entire name to fit: "W2.*" accepts "W206" but not "XW206".
        if (name != null && pattern.matcher(name).matches()) {
            callback.onDeviceFound(device, rssi, scanRecord);
        }
    }
}
