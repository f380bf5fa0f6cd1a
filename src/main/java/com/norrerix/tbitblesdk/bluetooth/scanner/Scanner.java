package com.norrerix.tbitblesdk.bluetooth.scanner;

public interface Scanner {

    /**
     * 启动扫描
     *
     * @param callback      设备回调
     * @param timeoutMillis 超时时间
     */
    void start(ScannerCallback callback, long timeoutMillis);

    boolean isScanning();

    /**
     * 手动停止扫描
     */
    void stop();
}
