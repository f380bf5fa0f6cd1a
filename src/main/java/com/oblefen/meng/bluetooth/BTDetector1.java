/*
 * Decides whether the device at a given address proves itself by sending the expected response,
 * and reports true or false to the result listener. start creates a BTManager with this object as
 * its listener and tries a direct connection. It also schedules an 8-second timer that falls back
 * to LE scanning while still unverified, and posts a 20-second Handler task that ends detection.
 * BTManager callbacks enable notifications once services are ready and pass received bytes to
 * onDataReceived, where a match sets verified and calls finish. The connecting and verified flags
 * are shared by the scan callback, the timer thread and the UI thread.
 */
package com.oblefen.meng.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.oblefen.meng.util.System_out_println;

import java.util.Timer;
import java.util.TimerTask;

public class BTDetector1 implements BTListener, BTDetectListener {
    private Context context;

    private BTManager manager;
    private OnBTDetectResultListener resultListener; //检测过程结果监听器
    private String address; //连接地址

    private boolean connecting = false; //连接中，防止重复连接申请

    private boolean verified = false; //密钥验证

    private Handler handler;

    BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {  //扫描监听器
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {

            System_out_println.logString(device.getAddress());

            if (!TextUtils.equals(address, device.getAddress()))  //根据车辆通信地址匹配车辆
                return;
            if (connecting) //已经连接中，不再申请
                return;
            // Set before posting the connect, so further scan results for the same address return
            // early instead of queuing more connects.
            connecting = true;

            ((Activity) context).runOnUiThread(new Runnable() {  //ui线程中运行连接命令
                @Override
                public void run() {
                    manager.connect(address);
                }
            });
            System_out_println.logString("开始连接");
            // Inside the callback, this is the scan callback itself, so this stops the same scan
            // that manager.startScan began.
            manager.stopScan(this);  //停止扫描
        }
    };

    Timer timer; //计时器，直连超时后开始扫描
    TimerTask timeoutTask; //计时器任务，未验证时开始扫描连接

    Runnable timeoutRunnable = new Runnable() { //视为连接失败任务
        @Override
        public void run() {
            finish();
        }
    };

    public BTDetector1(Context context, String address, OnBTDetectResultListener resultListener) {
        this.context = context;
        this.address = address;
        this.resultListener = resultListener;
        timer = new Timer();
        timeoutTask = new TimerTask() {
            @Override
            public void run() {
                if (!verified) {
                    System_out_println.logString("8秒计时结束，开始扫描连接");
                    // Reset before scanning so that the first matching scan result is allowed to
                    // connect.
                    connecting = false;
                    //8秒计时结束，或者直连失败，开始扫描尝试连接
                    manager.startScan(scanCallback);
                }
            }
        };
    }

    @Override
    public void onConnected() {
        //连接成功
    }

    /**
     * Called by BTManager on disconnect. Until verified, it retries through BTManager.connect,
     * which reuses the existing gatt when the address is unchanged.
     */
    @Override
    public void onDisconnected() {
        //断开连接，重新连接
        if (!verified) {
            manager.connect(address);
            System_out_println.logString("断开重连");
        }

    }

    @Override
    public synchronized void finish() { //检测完成
        if (resultListener != null) {
            resultListener.onResult(verified);
            stop();  //释放所有服务，停止所有任务
        }
    }

    @Override
    public void onServicesReady() {
        manager.enableNotifications();
    }

    @Override
    public void onDataReceived(final byte[] data) {
        ((Activity) context).runOnUiThread(new Runnable() {  //ui线程中接收数据
            @Override
            public void run() {
                try {
                    String str = "";
                    if (data != null && data.length > 0) {
                        // Each byte becomes two uppercase hex digits plus a space, so 0x01 and
                        // 0xA5 give 01 A5 after trim, which is the form compared with
                        // BTProperty.RESPONSES[0].
                        StringBuilder stringBuilder = new StringBuilder(data.length);
                        for (byte byteChar : data)
                            stringBuilder.append(String.format("%02X ", byteChar));
                        str = stringBuilder.toString().trim();
                    }
                    System_out_println.logString("蓝牙回调:" + str);
                    if (TextUtils.equals(str, BTProperty.RESPONSES[0])) {
                        //证明连接成功
                        verified = true;
                        finish();
                    }
                } catch (Exception e) {
                    System_out_println.logString("异常信息:" + e.getMessage());
                }
            }
        });
    }


    @Override
    public void stop() { //释放所有服务，停止所有任务

        manager.stopScan(scanCallback);
        manager.disconnect();

        resultListener = null;
        // handler is assigned in start, so stop assumes start has already run.
        handler.removeCallbacks(timeoutRunnable);
        // Cancelling the Timer drops the pending 8-second scan task if it has not run yet.
        timer.cancel();
    }

    @Override
    public void start() {  // 获取蓝牙服务，获取远程蓝牙设备，监听远程蓝牙设备，解析远程蓝牙设备服务，与下位机通讯

        manager = new BTManager(context, this);
        manager.initialize();
        manager.connect(address);

        // Runs once; if verified is already true by then, the task does nothing.
        timer.schedule(timeoutTask, 8000); //8秒后未验证则开始扫描
        System_out_println.logString("开始直连8秒");

        // The Handler binds to the calling thread's Looper, so timeoutRunnable runs on the thread
        // that called start.
        handler = new Handler();
        // After 20 seconds finish reports false, unless a successful verification already reported
        // and cleared the listener.
        handler.postDelayed(timeoutRunnable, 20000L); //20秒后结束检测
        System_out_println.logString("开始计时20秒");

    }
}
