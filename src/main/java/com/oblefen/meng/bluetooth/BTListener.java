/*
 * Callbacks BTManager sends to its owner as GATT events arrive; onDisconnected defaults to
 * nothing.
 */
package com.oblefen.meng.bluetooth;

public interface BTListener {

    void onServicesReady();

    void onDataReceived(byte[] data);

    void onConnected();

    default void onDisconnected() {
    }
}
