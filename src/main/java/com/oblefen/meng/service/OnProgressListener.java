/*
 * Callbacks that UpdateService calls from its handler to report download progress and completion.
 */
package com.oblefen.meng.service;

public interface OnProgressListener {
    void onStart();

    void onFinish();

    void onProgress(int progress);

}
