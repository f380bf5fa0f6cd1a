/*
 * Runs a timed BLE scan through the API 21 LE scanner and passes each result to a ScannerCallback
 * while the scanning flag is set. start stores the callback, sets the flag, reports onScanStarted,
 * queues a timeout on the main looper and starts a low-latency scan. The scan ends either by the
 * timeout, which reports onScanTimeout, or by stop, which reports onScanStopped. Both clear the
 * flag before reporting, so only the first of them to run reports. The handler holds the scanner
 * weakly, so a pending timeout does not keep a discarded scanner alive.
 */
package com.norrerix.tbitblesdk.bluetooth.scanner;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.norrerix.tbitblesdk.bluetooth.BleGlob;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Android5.0以上设备的扫描器
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class AndroidLScanner implements Scanner {
    private static final int MSG_TIMEOUT = 0;
    private AtomicBoolean scanning = new AtomicBoolean(false);
    private ScannerCallback callback;

    private long timeoutMillis;

    private BluetoothAdapter adapter;
    // Requires API 21 or higher
    private ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // Results that arrive after the flag drops are discarded, even if the platform scan is
            // still running.
            if (!scanning.get()) {
                return;
            }
            BluetoothDevice device = result.getDevice();
            Integer rssi = result.getRssi();
            byte[] scanRecord = result.getScanRecord().getBytes();
            if (callback != null) {
                callback.onDeviceFound(device, rssi, scanRecord);
            }
        }
    };
    private AndroidLScannerHandler handler;

    public AndroidLScanner() {
        adapter = BleGlob.getBluetoothAdapter();
        handler = new AndroidLScannerHandler(this);
    }

    private static class AndroidLScannerHandler extends Handler {

        WeakReference<AndroidLScanner> scannerRef;

        public AndroidLScannerHandler(AndroidLScanner scanner) {
            super(Looper.getMainLooper());
            this.scannerRef = new WeakReference<>(scanner);
        }

        @Override
        public void handleMessage(Message msg) {
            // A collected scanner means the message is stale, so it is ignored.
            AndroidLScanner scanner = scannerRef.get();
            if (scanner == null) {
                return;
            }
            if (msg.what == MSG_TIMEOUT) {
                scanner.handleTimeout();
            }
        }
    }

    private void handleTimeout() {
        if (!scanning.get()) {
            return;
        }
        // The flag is cleared before the callback runs, so a stop called from inside onScanTimeout
        // returns early.
        scanning.set(false);
        if (callback != null) {
            callback.onScanTimeout();
        }
        // Cleanup runs only while the adapter is on; with Bluetooth off, queued messages and the
        // callback reference are kept.
        if (adapter != null && adapter.isEnabled()) {
            handler.removeCallbacksAndMessages(null);
            BluetoothLeScanner bluetoothLeScanner = adapter.getBluetoothLeScanner();
            if (bluetoothLeScanner != null) {
                bluetoothLeScanner.stopScan(scanCallback);
            }
            // Releases the caller's callback; start stores a new one each time.
            callback = null;
        }
    }

    /**
     * 停止扫描
     */
    @Override
    public void stop() {
        if (!scanning.get()) {
            return;
        }
        scanning.set(false);
        if (callback != null) {
            callback.onScanStopped();
        }
        if (adapter != null && adapter.isEnabled()) {
            handler.removeCallbacksAndMessages(null);
            BluetoothLeScanner bluetoothLeScanner = adapter.getBluetoothLeScanner();
            if (bluetoothLeScanner != null) {
                bluetoothLeScanner.stopScan(scanCallback);
            }
            callback = null;
        }
    }

    private List<ScanFilter> createFilters() {
        List<ScanFilter> filters = new ArrayList<>();
        ScanFilter.Builder builder = new ScanFilter.Builder();
        // A builder given no criteria yields a filter that matches every advertisement, so any
        // narrowing is left to the callback chain.
        filters.add(builder.build());
        return filters;
    }

    private ScanSettings createSettings() {
        return new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .build();
    }

    @Override
    public void start(ScannerCallback callback, long timeoutMillis) {
        this.callback = callback;
        this.timeoutMillis = timeoutMillis;
        scanning.set(true);
        if (callback != null) {
            callback.onScanStarted();
        }
        // The timeout is queued before the scan starts; for example, 10000 ends the scan ten
        // seconds later through handleTimeout.
        handler.sendEmptyMessageDelayed(MSG_TIMEOUT, timeoutMillis);
        BluetoothLeScanner bluetoothLeScanner = adapter.getBluetoothLeScanner();
        // If no LE scanner is available, no scan runs, but the flag and the timeout stay, so the
        // caller still gets onScanTimeout later.
        if (bluetoothLeScanner != null) {
            bluetoothLeScanner.startScan(createFilters(), createSettings(),
                    scanCallback);
        }
    }

    @Override
    public boolean isScanning() {
        return scanning.get();
    }
}
