package com.oblefen.meng.bean;

/**
 * A temporary upload credential; SecurityToken comes RC4-encrypted with the user's token.
 */
public class StsToken {
    private String AccessKeyId;
    private String AccessKeySecret;
    private String SecurityToken;
    private String BucketName;

    public String getAccessKeyId() {
        return AccessKeyId;
    }

    public String getAccessKeySecret() {
        return AccessKeySecret;
    }

    public String getSecurityToken() {
        return SecurityToken;
    }

    public String getBucketName() {
        return BucketName;
    }
}
