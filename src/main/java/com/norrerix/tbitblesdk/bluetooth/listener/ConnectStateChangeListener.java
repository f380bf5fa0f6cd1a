package com.norrerix.tbitblesdk.bluetooth.listener;

public interface ConnectStateChangeListener {
    /**
     * 连接状态变化，连接成功，连接断开
     *
     * @param status   0表示正常，其他值表示异常情况
     * @param newState 新连接状态
     */
    void onConnectStateChanged(int status, int newState);
}
