/*
 * Mutable holder for one scanned device: the device, its signal strength and the raw advertisement
 * bytes, all replaceable after construction.
 */
package com.norrerix.tbitblesdk.bluetooth.model;

import android.bluetooth.BluetoothDevice;

/**
 * 搜索到的设备
 */
public class SearchResult {
    /**
     * 搜索到的蓝牙设备
     */
    private BluetoothDevice device;
    /**
     * 信号强度
     */
    private int rssi;
    /**
     * 广播中携带的数据
     */
    private byte[] scanRecord;

    public SearchResult(BluetoothDevice device, int rssi, byte[] scanRecord) {
        this.device = device;
        this.rssi = rssi;
        // The array is stored by reference, and getScanRecord returns that same array, so changes
        // made through either side show through.
        this.scanRecord = scanRecord;
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public byte[] getScanRecord() {
        return scanRecord;
    }

    public void setScanRecord(byte[] scanRecord) {
        this.scanRecord = scanRecord;
    }
}
