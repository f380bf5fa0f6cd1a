/*
 * Detects a device by scanning alone through an external BLE library. start scans for 6 seconds,
 * and the callback compares each candidate's machine id, read from its scan record, with the
 * target code. A match sets found and calls finish; a scan timeout calls finish with found still
 * false. finish reports at most once and stops the scan, while stop stops it and drops the
 * listener without reporting.
 */
package com.oblefen.meng.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;

import com.norrerix.tbitblesdk.Bike.TbitBle;
import com.norrerix.tbitblesdk.Bike.util.BikeUtil;
import com.norrerix.tbitblesdk.bluetooth.scanner.ScannerCallback;

public class BTDetector2 implements BTDetectListener {

    private Context context;
    private boolean found = false;
    private boolean finished = false;
    private OnBTDetectResultListener resultListener;
    private String targetCode;
    ScannerCallback scannerCallback = new ScannerCallback() {
        @Override
        public void onScanStarted() {

        }

        @Override
        public void onDeviceFound(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Only devices with a non-empty name containing the fixed marker are decoded; all
            // others are ignored.
            if (!TextUtils.isEmpty(device.getName()) && device.getName().contains("[TBIT_WA-206]")) {
                String code = BikeUtil.getMachineId(scanRecord);
                if (TextUtils.equals(targetCode, code)) {
                    found = true;
                    finish();
                }
            }

        }

        @Override
        public void onScanStopped() {

        }

        @Override
        public void onScanTimeout() {
            finish();
        }
    };

    public BTDetector2(Context context, String code, OnBTDetectResultListener resultListener) {
        this.context = context;
        this.targetCode = code;
        this.resultListener = resultListener;
    }

    @Override
    public void start() {
        TbitBle.startScan(scannerCallback, 6 * 1000);
    }

    @Override
    public void finish() {
        // finished prevents a second report when a match and the timeout both arrive.
        if (!finished && resultListener != null) {
            finished = true;
            resultListener.onResult(found);
            TbitBle.stopScan();
        }
    }

    @Override
    public void stop() {
        TbitBle.stopScan();
        resultListener = null;
    }
}
