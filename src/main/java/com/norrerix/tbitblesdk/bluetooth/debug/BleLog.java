/*
 * Forwards log lines to one static, replaceable callback; while no callback is set, every log call
 * is silently dropped.
 */
package com.norrerix.tbitblesdk.bluetooth.debug;

public class BleLog {

    private static LogCallback callback;

    public static void setCallback(LogCallback cb) {
        callback = cb;
    }

    public static void log(String tag, String log) {
        if (callback != null) {
            // The tag and the message are joined with nothing between them.
            callback.log(tag + "" + log);
        }
    }

}
