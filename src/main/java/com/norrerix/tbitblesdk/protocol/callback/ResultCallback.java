package com.norrerix.tbitblesdk.protocol.callback;

/**
 * Result of an operation: 0 on success, a negative code otherwise.
 */
public interface ResultCallback {
    void onResult(int resultCode);
}
