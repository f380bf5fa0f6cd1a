/*
 * Describes one bike transfer: the plate, a phone, its creation time and a status.
 */
package com.oblefen.meng.bean;

/**
 * A bike transfer; status 2 pending, 4 done.
 */
public class ZgxTransferRecord {
    private String plate;
    private String phone;
    private String created_at;
    /**
     * An int, unlike the string statuses of the other records, so it is compared with numbers
     * rather than with equals.
     */
    private int status;

    public String getPlate() {
        return plate;
    }

    public String getPhone() {
        return phone;
    }

    public String getCreated_at() {
        return created_at;
    }

    public int getStatus() {
        return status;
    }
}
