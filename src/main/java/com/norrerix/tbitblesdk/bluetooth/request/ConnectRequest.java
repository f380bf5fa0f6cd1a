/*
 * Connects to one device and treats the request as successful only once service discovery reports
 * success. After a disconnect or a failed discovery it reconnects, up to maxRetries times. It
 * registers itself as both a connection-state listener and a discovery listener in onPrepare and
 * removes both in onFinish. A single 7000 ms timeout starts with the first attempt and covers
 * every retry; if it fires the result is -3, and running out of retries gives -1.
 */
package com.norrerix.tbitblesdk.bluetooth.request;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

import com.norrerix.tbitblesdk.bluetooth.debug.BleLog;
import com.norrerix.tbitblesdk.bluetooth.listener.ConnectStateChangeListener;
import com.norrerix.tbitblesdk.bluetooth.listener.ServiceDiscoverListener;

public class ConnectRequest extends BleRequest implements ConnectStateChangeListener, ServiceDiscoverListener {

    private static final int MSG_RECONNECT = 0;

    /**
     * 当前重试的次数
     */
    private int retryCount;
    /**
     * 最大重试次数
     */
    private int maxRetries;
    /**
     * 蓝牙设备
     */
    private BluetoothDevice device;

    public ConnectRequest(BluetoothDevice device, BleResponse response) {
        this(device, response, 0);
    }

    /**
     * @param maxRetries 最大重试次数
     */
    public ConnectRequest(BluetoothDevice device, BleResponse response, int maxRetries) {
        super(response);
        this.maxRetries = maxRetries;
        this.device = device;
    }

    @Override
    protected int getTimeout() {
        return super.getTimeout() + 2000;
    }

    @Override
    protected void onFinish() {
        // The casts choose the overload for each listener type, because this object implements
        // both interfaces.
        client.getListenerManager().removeListener((ConnectStateChangeListener) this);
        client.getListenerManager().removeListener((ServiceDiscoverListener) this);
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
        client.getListenerManager().addListener((ConnectStateChangeListener) this);
        client.getListenerManager().addListener((ServiceDiscoverListener) this);
    }

    @Override
    protected void execute() {
        connect();
        startTimeout();
    }

    private void connect() {
        client.connect(device, false);
    }

    @Override
    public void onConnectStateChanged(int status, int newState) {
        // Only a disconnect is acted on; the connected state is ignored here because success is
        // judged by service discovery instead.
        if (newState == BluetoothGatt.STATE_DISCONNECTED) {
            //连接断开，就需要重连
            tryReconnect();
        }
    }

    private void tryReconnect() {
        BleLog.log("ConnectRequest", "tryReconnect");
        //判断是否需要重连
        if (retryCount < maxRetries) {
            connect();
            retryCount++;
        } else {
            //无需重连，直接结束
            finish(-1);
        }
    }

    @Override
    public void onServiceDiscovered(final int status) {
        // Posted to the main looper, so the outcome is handled on the same thread as the timeout
        // message.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    //如果是服务发现失败，那么就尝试重连
                    tryReconnect();
                } else {
                    //服务连接成功
                    cancelTimeout();
                    finish(0);
                }
            }
        });
    }
}
