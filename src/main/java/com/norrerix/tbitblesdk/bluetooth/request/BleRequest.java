/*
 * Base class for one asynchronous BLE operation: start checks Bluetooth support and state, then
 * runs onPrepare and the subclass's execute, and a main-looper timeout message ends the request
 * with code -3. Every path ends in finish, which acts at most once per instance, drops pending
 * messages, and posts a runnable that reports to the response, then the dispatcher, then onFinish.
 * setDispatcher must be called before start, because even the early failure paths reach finish,
 * and subclasses also need setClient first because their onPrepare uses the client.
 */
package com.norrerix.tbitblesdk.bluetooth.request;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.norrerix.tbitblesdk.bluetooth.BleGlob;
import com.norrerix.tbitblesdk.bluetooth.IBleClient;
import com.norrerix.tbitblesdk.bluetooth.IRequestDispatcher;

public abstract class BleRequest implements Handler.Callback {
    /**
     * 默认超时时间为5s
     */
    public static final int DEFAULT_TIMEOUT = 5000;

    /**
     * 超时的消息
     */
    private static final int MSG_TIMEOUT = 0;
    /**
     * 请求分发调度器
     */
    protected IRequestDispatcher dispatcher;
    /**
     * 消息处理
     */
    protected Handler handler = new Handler(Looper.getMainLooper(), this);
    /**
     * 请求是否已经完成，避免重复调用
     */
    protected boolean finished = false;
    /**
     * 相应回调函数，最终会执行该函数
     */
    protected BleResponse response;
    /**
     * 客户端实例，用于和蓝牙设备进行交互
     */
    protected IBleClient client;

    public BleRequest(BleResponse response) {
        this.response = response;
    }

    public void setClient(IBleClient client) {
        this.client = client;
    }

    public boolean isFinished() {
        return finished;
    }

    public void start() {
        // Code -4 means BLE is unsupported and -5 means Bluetooth is off; neither path runs
        // onPrepare or execute.
        if (!BleGlob.isBleSupported()) {
            finish(-4);
        } else if (!BleGlob.isBluetoothEnabled()) {
            finish(-5);
        } else {
            onPrepare();
            execute();
        }
    }

    protected void onPrepare() {

    }

    protected abstract void execute();

    protected void onFinish() {

    }

    /**
     * 请求的超时时间
     *
     * @return 超时时间，单位毫秒
     */
    protected int getTimeout() {
        return DEFAULT_TIMEOUT;
    }

    protected void startTimeout() {
        // The delay comes from getTimeout, so overrides change it; for example, ConnectRequest
        // waits 5000 + 2000 = 7000 ms.
        handler.sendEmptyMessageDelayed(MSG_TIMEOUT, getTimeout());
    }

    protected void cancelTimeout() {
        handler.removeMessages(MSG_TIMEOUT);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_TIMEOUT) {
            //超时了
            finish(-3);
        }
        // Every message counts as handled, including ones with other codes.
        return true;
    }

    public void setDispatcher(IRequestDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    protected void finish(final int code) {
        // This guard keeps the first code: if a timeout and a real result race, only the earlier
        // one is reported.
        if (finished) {
            return;
        }
        finished = true;
        // Clearing the queue before posting removes any pending timeout but keeps the result
        // runnable that is posted next.
        handler.removeCallbacksAndMessages(null);
        // 使用handler保证回调函数在主线程中执行
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The caller hears the result first, then the dispatcher is told the request is
                // done, and only then do subclasses unregister their listeners.
                response.onResult(code);
                dispatcher.onRequestFinished(BleRequest.this);
                onFinish();
            }
        });
    }
}
