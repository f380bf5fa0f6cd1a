/*
 * Wraps one BluetoothGatt at a time and passes each GATT callback to the matching listener list in
 * its ListenerManager. connect closes any earlier GATT before opening a new one. disconnect keeps
 * the object; close releases it and clears the field. After close, setNotification, write and
 * readRssi return false. The boolean methods only report whether a step was queued; the outcome
 * arrives later as a listener event.
 */
package com.norrerix.tbitblesdk.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import com.norrerix.tbitblesdk.bluetooth.listener.ChangeCharacterListener;
import com.norrerix.tbitblesdk.bluetooth.listener.ConnectStateChangeListener;
import com.norrerix.tbitblesdk.bluetooth.listener.ReadRssiListener;
import com.norrerix.tbitblesdk.bluetooth.listener.ServiceDiscoverListener;
import com.norrerix.tbitblesdk.bluetooth.listener.WriteCharacterListener;
import com.norrerix.tbitblesdk.bluetooth.listener.WriteDescriptorListener;

import java.util.UUID;

/**
 * IBleClient over BluetoothGatt. Service discovery starts as soon as the link is up.
 */
public class BleClient implements IBleClient {
    /**
     * Never replaced, so listeners stay registered across connect, disconnect and close.
     */
    private ListenerManager listenerManager = new ListenerManager();
    /**
     * Null before the first connect and after close.
     */
    private BluetoothGatt gatt;

    private BluetoothGattCallback callback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Discovery starts on every report of the connected state, whatever the status value,
            // and before the listeners hear of the connection.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                gatt.discoverServices();
            }
            // Listeners receive every state change, disconnects included, with the raw GATT
            // status.
            for (ConnectStateChangeListener listener : listenerManager.connectStateChangeListeners) {
                listener.onConnectStateChanged(status, newState);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            for (ServiceDiscoverListener listener : listenerManager.serviceDiscoverListeners) {
                listener.onServiceDiscovered(status);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            for (WriteCharacterListener listener : listenerManager.writeCharacterListeners) {
                // The value is read from the characteristic when the callback runs.
                listener.onCharacterWritten(characteristic, status, characteristic.getValue());
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            for (WriteDescriptorListener listener : listenerManager.writeDescriptorListeners) {
                listener.onDescriptorWritten(descriptor, status);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            for (ChangeCharacterListener listener : listenerManager.changeCharacterListeners) {
                // The notified bytes are taken from the characteristic at callback time and passed
                // with it.
                listener.onCharacterChanged(characteristic, characteristic.getValue());
            }
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            for (ReadRssiListener listener : listenerManager.readRssiListeners) {
                listener.onRssiRead(rssi, status);
            }
        }
    };

    @Override
    public ListenerManager getListenerManager() {
        return listenerManager;
    }

    @Override
    public void connect(BluetoothDevice device, boolean autoConnect) {
        // Only one GATT object is kept. Reconnecting first releases the previous one.
        close();
        // Uses the application context stored in BleGlob. The single callback object is shared by
        // every GATT created here, so all events reach the same listeners.
        gatt = device.connectGatt(BleGlob.getContext(), autoConnect, callback);
    }

    private BluetoothGattCharacteristic findCharacteristic(UUID serviceUuid, UUID characteristicUuid) {
        if (gatt == null) {
            return null;
        }
        BluetoothGattService service = gatt.getService(serviceUuid);
        // Null when there is no GATT, the service has not been discovered, or the characteristic
        // is missing.
        return service == null ? null : service.getCharacteristic(characteristicUuid);
    }

    @Override
    public boolean setNotification(UUID serviceUuid, UUID characteristicUuid, UUID descriptorUuid, boolean enable) {
        BluetoothGattCharacteristic characteristic = findCharacteristic(serviceUuid, characteristicUuid);
        // Enabling notifications locally is not enough; the descriptor write below is what tells
        // the device. A false result from any step means no descriptor write was queued.
        if (characteristic == null || !gatt.setCharacteristicNotification(characteristic, enable)) {
            return false;
        }
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(descriptorUuid);
        if (descriptor == null) {
            return false;
        }
        descriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        // True only means the write was queued. Its result arrives through onDescriptorWrite.
        return gatt.writeDescriptor(descriptor);
    }

    @Override
    public boolean write(UUID serviceUuid, UUID characteristicUuid, byte[] data, boolean withResponse) {
        BluetoothGattCharacteristic characteristic = findCharacteristic(serviceUuid, characteristicUuid);
        if (characteristic == null) {
            return false;
        }
        // withResponse selects an acknowledged write; otherwise the write is sent without a
        // response.
        characteristic.setWriteType(withResponse ? BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
                : BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        characteristic.setValue(data);
        // findCharacteristic has already ensured gatt is not null. True means the write was
        // queued, and its status arrives via onCharacteristicWrite.
        return gatt.writeCharacteristic(characteristic);
    }

    @Override
    public boolean readRssi() {
        // The RSSI value arrives later through onReadRemoteRssi.
        return gatt != null && gatt.readRemoteRssi();
    }

    @Override
    public void disconnect() {
        if (gatt != null) {
            // The GATT object is kept, so close is still needed to release it.
            gatt.disconnect();
        }
    }

    @Override
    public void close() {
        if (gatt != null) {
            // The field is cleared so later calls see no connection instead of a closed object.
            gatt.close();
            gatt = null;
        }
    }
}
