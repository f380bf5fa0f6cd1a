package com.norrerix.tbitblesdk.bluetooth.listener;

import android.bluetooth.BluetoothGattCharacteristic;

public interface ReadCharacterListener {
    /**
     * 读取数据成功
     *
     * @param characteristic 数据服务
     * @param status         BluetoothGatt.GATT_SUCCESS读取成功，其他读取失败
     * @param data           数据
     */
    void onCharacterRead(BluetoothGattCharacteristic characteristic, int status, byte[] data);
}
