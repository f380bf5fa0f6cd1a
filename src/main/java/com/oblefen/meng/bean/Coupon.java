/*
 * Carries one coupon's number, kind, use type, value and validity window as the server sends them,
 * plus a selection flag that changes only through setIs_select; being Serializable, a coupon can
 * be written and read back whole.
 */
package com.oblefen.meng.bean;

import java.io.Serializable;

/**
 * A coupon; type 0 money, 1 discount, 2 time. is_select is the client's choice.
 */
public class Coupon implements Serializable {
    private String coupon_no;
    private int type;
    private String use_type;
    /**
     * value is text whose meaning depends on type.
     */
    private String value;
    private String begin_time;
    private String end_time;
    private boolean is_select;

    public String getCoupon_no() {
        return coupon_no;
    }

    public int getType() {
        return type;
    }

    public String getUse_type() {
        return use_type;
    }

    public String getValue() {
        return value;
    }

    public String getBegin_time() {
        return begin_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public boolean is_select() {
        return is_select;
    }

    public void setIs_select(boolean is_select) {
        this.is_select = is_select;
    }
}
