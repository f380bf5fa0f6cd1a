package com.norrerix.tbitblesdk.bluetooth.request;

/**
 * 获取RSSI值响应
 */
public interface RssiResponse extends BleResponse {
    /**
     * @param rssi 获取到的RSSI值
     */
    void onRssiRead(int rssi);
}
