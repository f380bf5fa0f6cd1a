/*
 * Lets a finished BLE request tell its dispatcher to start the next one.
 */
package com.norrerix.tbitblesdk.bluetooth;

import com.norrerix.tbitblesdk.bluetooth.request.BleRequest;

public interface IRequestDispatcher {
    void onRequestFinished(BleRequest request);
}
