/*
 * Loads a native library once, when the class initializes; each method's string comes from that
 * library.
 */
package com.oblefen.meng.bean;

public class SecretKey {

    static {
        System.loadLibrary("GNaviMapmx");
    }

    public native String clientKey();

    public native String trustKey();

    public native String keystorePsw();

    public native String hawkKeyId();

    public native String hawkKey();
}
