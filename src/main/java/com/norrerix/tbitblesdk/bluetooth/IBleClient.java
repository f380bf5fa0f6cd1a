package com.norrerix.tbitblesdk.bluetooth;

import android.bluetooth.BluetoothDevice;

import java.util.UUID;

/**
 * A GATT connection to one device; its events go to the listeners in getListenerManager().
 */
public interface IBleClient {
    ListenerManager getListenerManager();

    void connect(BluetoothDevice device, boolean autoConnect);

    boolean setNotification(UUID serviceUuid, UUID characteristicUuid, UUID descriptorUuid, boolean enable);

    boolean write(UUID serviceUuid, UUID characteristicUuid, byte[] data, boolean withResponse);

    boolean readRssi();

    void disconnect();

    void close();
}
