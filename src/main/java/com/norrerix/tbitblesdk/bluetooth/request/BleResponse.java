package com.norrerix.tbitblesdk.bluetooth.request;

/**
 * 请求结果回调
 */
public interface BleResponse {
    /**
     * @param code 结果码，0表示成功
     */
    void onResult(int code);

}
