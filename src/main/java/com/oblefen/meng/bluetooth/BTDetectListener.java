/*
 * Lifecycle shared by detectors: start begins a run, finish reports the outcome, stop ends it.
 */
package com.oblefen.meng.bluetooth;

public interface BTDetectListener {
    void finish();

    void start();

    void stop();
}
