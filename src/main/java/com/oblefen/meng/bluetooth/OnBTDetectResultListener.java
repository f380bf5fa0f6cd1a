/*
 * Receives a detector's outcome: true when the device was confirmed or found, otherwise false.
 */
package com.oblefen.meng.bluetooth;

public interface OnBTDetectResultListener {
    void onResult(boolean result);
}
