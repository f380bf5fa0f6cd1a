/*
 * Lists what a lock connection offers, from initialize, which reports success, through to
 * disconnect.
 */
package com.oblefen.meng.bluetooth;

/**
 * 一代车锁连接操作
 */
public interface BTConnectListener {

    void unlock();

    void reconnect();

    boolean initialize();

    void startScan();

    void start();

    void close();

    void lock();

    void disconnect();
}
