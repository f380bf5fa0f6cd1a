/*
 * Turns notifications on or off for one characteristic by asking the client to write the given
 * descriptor, then waits for the descriptor-write callback. Success gives 0. A refused call or a
 * non-success status gives -1, and no callback within 3000 ms gives -3.
 */
package com.norrerix.tbitblesdk.bluetooth.request;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattDescriptor;

import com.norrerix.tbitblesdk.bluetooth.listener.WriteDescriptorListener;

import java.util.UUID;

/**
 * 通过启用Notify来启动通知
 */
public class NotifyRequest extends BleRequest implements WriteDescriptorListener {
    /**
     * 服务Uuid
     */
    private UUID serviceUuid;
    /**
     * characteristic Uuid
     */
    private UUID characteristicUuid;
    /**
     * descriptor Uuid
     */
    private UUID descriptorUuid;
    /**
     * 是否启用通知
     */
    private boolean enable;


    public NotifyRequest(BleResponse response, UUID serviceUuid, UUID characteristicUuid, UUID descriptorUuid, boolean enable) {
        super(response);
        this.serviceUuid = serviceUuid;
        this.characteristicUuid = characteristicUuid;
        this.descriptorUuid = descriptorUuid;
        this.enable = enable;
    }

    @Override
    protected int getTimeout() {
        // 5000 - 2000 = 3000 ms.
        return super.getTimeout() - 2000;
    }

    @Override
    protected void onFinish() {
        client.getListenerManager().removeListener(this);
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        client.getListenerManager().addListener(this);
    }

    @Override
    protected void execute() {
        // A false return means the write never started, so no callback will come; the request ends
        // at once and no timeout is started.
        if (!client.setNotification(serviceUuid, characteristicUuid, descriptorUuid, enable)) {
            finish(-1);
            return;
        }
        startTimeout();
    }

    @Override
    public void onDescriptorWritten(BluetoothGattDescriptor descriptor, int status) {
        // Any descriptor write reported while this listener is registered completes the request;
        // the descriptor argument is not compared with descriptorUuid.
        cancelTimeout();
        if (status == BluetoothGatt.GATT_SUCCESS) {
            finish(0);
        } else {
            finish(-1);
        }
    }
}
