/*
 * Callback interface that receives one signal strength reading as rssi.
 */
package com.norrerix.tbitblesdk.protocol.callback;

public interface RssiCallback {
    void onRssiReceived(int rssi);
}
