/*
 * Holds the application context taken from whatever context is passed in, and answers Bluetooth
 * capability checks from it. Every method except setContext reads the stored context, so
 * setContext must run first.
 */
package com.norrerix.tbitblesdk.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The application context the SDK was started with, and the Bluetooth checks built on it.
 */
public class BleGlob {
    private static Context context;

    public static void setContext(Context context) {
        // Storing the application context, not the caller's, keeps an activity from being held by
        // the static field.
        BleGlob.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static boolean isBleSupported() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
                && getBluetoothAdapter() != null;
    }

    public static boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = getBluetoothAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public static BluetoothAdapter getBluetoothAdapter() {
        // A null manager or adapter counts as no Bluetooth, which makes both checks above false.
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }
}
