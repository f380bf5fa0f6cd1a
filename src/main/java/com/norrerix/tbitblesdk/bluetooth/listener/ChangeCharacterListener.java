/*
 * Callback for a changed characteristic, given together with the bytes it carried.
 */
package com.norrerix.tbitblesdk.bluetooth.listener;

import android.bluetooth.BluetoothGattCharacteristic;

public interface ChangeCharacterListener {
    void onCharacterChanged(BluetoothGattCharacteristic characteristic, byte[] data);
}
