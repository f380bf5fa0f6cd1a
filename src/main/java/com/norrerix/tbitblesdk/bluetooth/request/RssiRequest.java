/*
 * Reads the remote signal strength once. On success it reports 0 and then the value; a refused
 * call or bad status gives -1, and no answer within 3000 ms gives -3.
 */
package com.norrerix.tbitblesdk.bluetooth.request;

import android.bluetooth.BluetoothGatt;

import com.norrerix.tbitblesdk.bluetooth.listener.ReadRssiListener;

/**
 * 获取RSSI值的Request
 */
public class RssiRequest extends BleRequest implements ReadRssiListener {

    /**
     * RSSI读取结果的响应
     */
    private RssiResponse rssiResponse;

    /**
     * One response object serves both as the result callback and as the receiver of the RSSI
     * value.
     */
    public RssiRequest(RssiResponse response) {
        super(response);
        this.rssiResponse = response;
    }

    @Override
    protected int getTimeout() {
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
        if (!client.readRssi()) {
            finish(-1);
            return;
        }

        startTimeout();
    }

    @Override
    public void onRssiRead(final int rssi, int status) {
        cancelTimeout();
        if (status == BluetoothGatt.GATT_SUCCESS) {
            finish(0);
            // finish and this runnable both post to the main looper in that order, so onResult(0)
            // runs before onRssiRead.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    rssiResponse.onRssiRead(rssi);
                }
            });
        } else {
            finish(-1);
        }
    }
}
