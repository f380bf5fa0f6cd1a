package com.norrerix.tbitblesdk.bluetooth.scanner;

import android.bluetooth.BluetoothDevice;

public interface ScannerCallback {

    /**
     * 扫描开始
     */
    void onScanStarted();

    /**
     * 扫描停止
     */
    void onScanStopped();

    /**
     * 扫描超时
     */
    void onScanTimeout();

    /**
     * 扫描到设备
     *
     * @param device     扫描到的设备
     * @param rssi       信号强度
     * @param scanRecord 广播
     */
    void onDeviceFound(BluetoothDevice device, int rssi,
                       byte[] scanRecord);
}
