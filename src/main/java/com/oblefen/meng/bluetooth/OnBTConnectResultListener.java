/*
 * Declares no methods, so an implementer has nothing to provide.
 */
package com.oblefen.meng.bluetooth;

public interface OnBTConnectResultListener {
}
