/*
 * Owns one GATT connection and relays its events to a BTListener. The expected order is
 * initialize, then connect. On STATE_CONNECTED the callback notifies the listener and starts
 * service discovery, and a successful discovery calls onServicesReady. The owner then calls
 * enableNotifications so that changes on the notify characteristic reach onDataReceived. write
 * uses the write characteristic that enableNotifications looked up. gatt and address together
 * record the current connection and are cleared on disconnect or on a failed reconnect.
 */
package com.oblefen.meng.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

/**
 * 蓝牙管理
 */
public class BTManager {

    private Context context;
    private BTListener listener;

    private BluetoothManager bluetoothManager;
    private BluetoothAdapter adapter;
    private BluetoothGatt gatt;
    private String address;

    private BluetoothGattService service; //服务

    private BluetoothGattCharacteristic notifyCharacteristic;   //接收信息特征码
    private BluetoothGattCharacteristic writeCharacteristic;    //发送信息特征码

    private BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // 连接状态改变时触发
            if (newState == BluetoothProfile.STATE_CONNECTED) {  //连接状态
                listener.onConnected();
                // Discovery starts here on every connect, because onServicesDiscovered, and so
                // onServicesReady, fires only after it.
                BTManager.this.gatt.discoverServices();  //扫描远程蓝牙设备中的服务
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {  //断开状态
                listener.onDisconnected();
            }

        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {

            // 服务被发现后触发，通常在连接成功后调用gatt.discoverServices()为本方法提供触发条件
            if (status == BluetoothGatt.GATT_SUCCESS) {
                listener.onServicesReady();
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Only changes on BTProperty.NOTIFY_UUID are forwarded; values from other
            // characteristics are dropped.
            if (BTProperty.NOTIFY_UUID.equals(characteristic.getUuid())) {
                listener.onDataReceived(characteristic.getValue());
            }
        }
    };

    public BTManager(Context context, BTListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public boolean initialize() {   //获取蓝牙服务
        // The system BluetoothManager is fetched once and cached, while the adapter is read again
        // on every call. Returns false when the device has no Bluetooth service or adapter.
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                return false;
            }
        }
        adapter = bluetoothManager.getAdapter();
        if (adapter == null) {
            return false;
        }
        return true;
    }

    public boolean isGattNull() {
        return gatt == null;
    }

    public boolean isBluetoothEnabled() {  //蓝牙服务打开状态
        // Requires a successful initialize, since adapter is read without a null check.
        return adapter.isEnabled();
    }

    public void startScan(BluetoothAdapter.LeScanCallback scanCallback) { //开始扫描
        // Does nothing if initialize has not set an adapter; the same holds for stopScan.
        if (adapter != null) {
            adapter.startLeScan(scanCallback);
        }
    }

    public void stopScan(BluetoothAdapter.LeScanCallback scanCallback) {
        if (adapter != null) {
            adapter.stopLeScan(scanCallback);
        }
    }

    public boolean connect(String address) {   // 获取远程蓝牙设备
        // For the same address with an existing gatt, ask it to reconnect instead of opening a
        // second connection. On refusal the gatt is closed and both fields are cleared, so the
        // next call takes the fresh-connection path below.
        if (this.address != null && address.equals(this.address) && gatt != null) {
            if (gatt.connect()) { //重新连接已有gatt
                return true;
            } else {
                gatt.close();
                gatt = null;
                this.address = null;
                return false;
            }
        }

        BluetoothDevice device = null;
        try {
            // getRemoteDevice throws on a malformed address; the exception is swallowed and the
            // method returns false.
            device = adapter.getRemoteDevice(address);
        } catch (Exception e) {
        }
        if (device == null) {
            return false;
        }

        // autoConnect false requests a direct connection attempt. The outcome arrives later in
        // gattCallback, so true here only means the attempt started.
        gatt = device.connectGatt(context, false, gattCallback);  //监听远程蓝牙设备
        this.address = address;
        return true;
    }

    public void enableNotifications() {//解析远程蓝牙设备服务
        //和下位机通讯的桥梁都在服务，要通讯先获取蓝牙服务
        //Gatt协议
        service = gatt.getService(BTProperty.SERVICE_UUID);  //获取蓝牙服务

        if (service != null) {

            notifyCharacteristic = service.getCharacteristic(BTProperty.NOTIFY_UUID);  //获取接收特性
            if (notifyCharacteristic != null) {
                // Enabling notification needs both steps: the local setCharacteristicNotification,
                // then writing ENABLE_NOTIFICATION_VALUE to the client configuration descriptor so
                // the remote device starts sending.
                gatt.setCharacteristicNotification(notifyCharacteristic, true);  //监听接收特性
                BluetoothGattDescriptor descriptor = notifyCharacteristic.getDescriptor(BTProperty.CLIENT_CONFIG_UUID);
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(descriptor);
            }

            // Looked up whether or not the notify characteristic exists; until it is found, write
            // does nothing.
            writeCharacteristic = service.getCharacteristic(BTProperty.WRITE_UUID);  //获取发送特性
        }
    }

    /**
     * 断开连接并释放gatt
     */
    public void disconnect() {
        // close releases the gatt after disconnect. Clearing address and gatt makes the next
        // connect build a new connection rather than reuse this one.
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            address = null;
            gatt = null;
        }
    }

    public void write(byte[] data) {
        if (writeCharacteristic != null) {
            // The value is stored on the characteristic first, and then gatt sends that stored
            // value.
            writeCharacteristic.setValue(data);
            gatt.writeCharacteristic(writeCharacteristic);
        }
    }
}
