package com.oblefen.meng.activity.main;

/**
 * Bicycle owner types as the server codes them (Bicycle.owner_type).
 */
public enum BICYCLE_TYPE {
    BICYCLE_TYPE_1(1);

    private final int code;

    BICYCLE_TYPE(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
