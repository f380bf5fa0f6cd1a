/*
 * Who opened the lock, by portrait and phone, on which plate, and when, all as text.
 */
package com.oblefen.meng.bean;

/**
 * One opening of a bike's battery lock.
 */
public class ZgxOpenLockRecord {
    private String portrait;
    private String phone;
    private String plate;
    private String created_at;

    public String getPortrait() {
        return portrait;
    }

    public String getPhone() {
        return phone;
    }

    public String getPlate() {
        return plate;
    }

    public String getCreated_at() {
        return created_at;
    }
}
