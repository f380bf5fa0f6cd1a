/*
 * Callback reporting a finished descriptor read together with its GATT status.
 */
package com.norrerix.tbitblesdk.bluetooth.listener;

import android.bluetooth.BluetoothGattDescriptor;

public interface ReadDescriptorListener {
    void onDescriptorRead(BluetoothGattDescriptor descriptor, int status);

}
