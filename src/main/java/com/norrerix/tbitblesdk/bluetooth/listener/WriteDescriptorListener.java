/*
 * Callback reporting a descriptor write and its GATT status; NotifyRequest waits on it.
 */
package com.norrerix.tbitblesdk.bluetooth.listener;

import android.bluetooth.BluetoothGattDescriptor;

public interface WriteDescriptorListener {
    void onDescriptorWritten(BluetoothGattDescriptor descriptor, int status);

}
