// Stand-in for Aliyun OSS's ClientException: a failure on this side (file, network).
package com.alibaba.sdk.android.oss;

public class ClientException extends Exception {

    public ClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
