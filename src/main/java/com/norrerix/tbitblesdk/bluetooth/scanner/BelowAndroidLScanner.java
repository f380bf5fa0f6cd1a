/*
 * Runs a timed BLE scan through the pre-API-21 adapter methods, with the same start, stop and
 * timeout behaviour as the newer scanner. Scan results are reposted to the main looper, and stop
 * becomes a message handled alongside the timeout. Whichever of stop or timeout is handled first
 * clears the flag, stops the adapter scan and reports once.
 */
package com.norrerix.tbitblesdk.bluetooth.scanner;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.norrerix.tbitblesdk.bluetooth.BleGlob;

import java.util.concurrent.atomic.AtomicBoolean;

public class BelowAndroidLScanner implements Scanner, Handler.Callback {
    private static final int MSG_STOP = 0;
    private static final int MSG_TIMEOUT = 1;
    private AtomicBoolean scanning = new AtomicBoolean(false);
    private ScannerCallback callback;

    private long timeoutMillis;

    private BluetoothAdapter adapter;
    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
            // Reposted so that onDeviceFound runs on the main looper with stop and timeout
            // handling; these results are not checked against the scanning flag.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onDeviceFound(device, rssi, scanRecord);
                    }
                }
            });
        }
    };

    private Handler handler = new Handler(Looper.getMainLooper(), this);

    public BelowAndroidLScanner() {
        adapter = BleGlob.getBluetoothAdapter();
    }

    @Override
    public void stop() {
        // Stop is queued rather than run directly, so it takes effect after messages already in
        // the main queue, and it does nothing if the timeout ran first.
        handler.sendEmptyMessage(MSG_STOP);
    }

    private void handleTimeout() {
        if (!scanning.get()) {
            return;
        }
        scanning.set(false);
        if (callback != null) {
            callback.onScanTimeout();
        }
        if (adapter != null && adapter.isEnabled()) {
            // Removing all messages also drops a pending MSG_STOP and any result runnables still
            // queued.
            handler.removeCallbacksAndMessages(null);
            adapter.stopLeScan(leScanCallback);
            callback = null;
        }
    }

    @Override
    public void start(ScannerCallback callback, long timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
        this.callback = callback;
        scanning.set(true);
        if (callback != null) {
            callback.onScanStarted();
        }
        // For example, a timeoutMillis of 8000 makes MSG_TIMEOUT fire eight seconds after start,
        // unless a stop is handled first.
        handler.sendEmptyMessageDelayed(MSG_TIMEOUT, timeoutMillis);
        adapter.startLeScan(leScanCallback);
    }

    @Override
    public boolean isScanning() {
        return scanning.get();
    }

    private void stopScanInternal() {
        if (!scanning.get()) {
            return;
        }
        // The flag is cleared before onScanStopped, so a second stop queued meanwhile finds it
        // false and returns.
        scanning.set(false);
        if (callback != null) {
            callback.onScanStopped();
        }
        if (adapter != null && adapter.isEnabled()) {
            handler.removeCallbacksAndMessages(null);
            adapter.stopLeScan(leScanCallback);
            callback = null;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_STOP:
                stopScanInternal();
                break;
            case MSG_TIMEOUT:
                handleTimeout();
                break;
        }
        // Other message codes are consumed as handled, with no action.
        return true;
    }
}
