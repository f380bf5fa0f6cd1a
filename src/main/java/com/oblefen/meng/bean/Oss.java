package com.oblefen.meng.bean;

/**
 * The app server's answer to an OSS upload callback: a code ("200" when stored), a message and,
 * for a portrait, its address.
 */
public class Oss {
    private String code;
    private String message;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String portrait;

        public String getPortrait() {
            return portrait;
        }
    }
}
