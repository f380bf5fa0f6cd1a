/*
 * Receives each already-joined log line that BleLog forwards to it.
 */
package com.norrerix.tbitblesdk.bluetooth.debug;

public interface LogCallback {
    void log(String log);
}
