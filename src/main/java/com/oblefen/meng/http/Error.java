package com.oblefen.meng.http;

import java.io.Serializable;

/**
 * A failed request as the server explains it: {"code", "message"}.
 */
public class Error implements Serializable {

    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
