// Stand-in for Aliyun OSS's PutObjectResult: the stored object's ETag and the app server's
// answer to the upload callback.
package com.alibaba.sdk.android.oss.model;

public class PutObjectResult {

    private final String eTag;
    private final String serverCallbackReturnBody;

    public PutObjectResult(String eTag, String serverCallbackReturnBody) {
        this.eTag = eTag;
        this.serverCallbackReturnBody = serverCallbackReturnBody;
    }

    public String getETag() {
        return eTag;
    }

    public String getServerCallbackReturnBody() {
        return serverCallbackReturnBody;
    }
}
