/*
 * Describes one withdrawal as text: its time, the money and a status.
 */
package com.oblefen.meng.bean;

/**
 * A withdrawal; status "1".."4".
 */
public class ZgxWithdrawRecord {
    private String created_at;
    private String money;
    /**
     * A String, so a status check uses equals with "1" and not ==.
     */
    private String status;

    public String getCreated_at() {
        return created_at;
    }

    public String getMoney() {
        return money;
    }

    public String getStatus() {
        return status;
    }
}
