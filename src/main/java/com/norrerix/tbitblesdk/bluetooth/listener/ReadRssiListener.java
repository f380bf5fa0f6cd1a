package com.norrerix.tbitblesdk.bluetooth.listener;

public interface ReadRssiListener {
    /**
     * 读取到信号强度
     *
     * @param rssi   信号强度
     * @param status 0表示正常，其他值表示异常
     */
    void onRssiRead(int rssi, int status);
}
