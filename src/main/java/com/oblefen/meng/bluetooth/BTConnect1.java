/*
 * Gives Android Bluetooth access through the BTConnectListener interface. initialize gets the
 * system BluetoothManager and its adapter, returning false if either is missing. startScan starts
 * an LE scan whose callback ignores every result. startScan uses the adapter directly, so
 * initialize must have returned true first. The other interface methods have empty bodies and do
 * nothing.
 */
package com.oblefen.meng.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

public class BTConnect1 implements BTConnectListener {
    private Context context;
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;

    public BTConnect1(Context context){
        this.context = context;
    }

    @Override
    public void unlock() {

    }

    @Override
    public void reconnect() {

    }

    @Override
    public boolean initialize() {
        bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null){
            return false;
        }
        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null){
            return false;
        }
        return true;
    }

    @Override
    public void startScan() {
        bluetoothAdapter.startLeScan(new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            }
        });
    }

    @Override
    public void start() {

    }

    @Override
    public void close() {

    }

    @Override
    public void lock() {

    }

    @Override
    public void disconnect() {

    }
}
