package com.norrerix.tbitblesdk.bluetooth.listener;

import android.bluetooth.BluetoothGattCharacteristic;

public interface WriteCharacterListener {
    /**
     * 写入数据结果
     *
     * @param characteristic 服务
     * @param status         BluetoothGatt.GATT_SUCCESS成功，其他不成功
     * @param data           数据
     */
    void onCharacterWritten(BluetoothGattCharacteristic characteristic, int status, byte[] data);
}
