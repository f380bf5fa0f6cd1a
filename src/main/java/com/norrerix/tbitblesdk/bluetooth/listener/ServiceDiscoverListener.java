package com.norrerix.tbitblesdk.bluetooth.listener;

public interface ServiceDiscoverListener {
    /**
     * 发现所有服务
     *
     * @param status 0表示正常，其他值表示异常情况
     */
    void onServiceDiscovered(int status);

}
