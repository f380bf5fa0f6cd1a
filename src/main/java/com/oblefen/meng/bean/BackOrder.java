/*
 * Holds one order record as plain fields with a getter and setter for each, with no logic and no
 * checks. Values set are returned unchanged, and a field never set stays null for strings and 0
 * for numbers. Names keep their underscored form, so every accessor name follows it exactly, as in
 * getIs_free and getLeft_charged_rental.
 */
package com.oblefen.meng.bean;

public class BackOrder {

    private String bicycle_id;
    private String bicycle_plate;
    private String calculate_way;
    /**
     * created_at is kept as text and never parsed here, so its format is whatever was stored.
     */
    private String created_at;
    /**
     * is_free and lock_status are plain ints; the class gives no meaning to their values and
     * accepts any int.
     */
    private int is_free;
    private double left_charged_rental;
    private int lock_status;
    /**
     * The day, hour and minute values are three independent doubles; setting one never changes the
     * others, so a caller wanting a total must combine them itself.
     */
    private double mode_day;
    private double mode_hour;
    private double mode_minute;
    private String order_id;
    private String phone;

    public String getBicycle_id() {
        return bicycle_id;
    }

    public String getBicycle_plate() {
        return bicycle_plate;
    }

    public String getCalculate_way() {
        return calculate_way;
    }

    public String getCreated_at() {
        return created_at;
    }

    public int getIs_free() {
        return is_free;
    }

    public double getLeft_charged_rental() {
        return left_charged_rental;
    }

    public int getLock_status() {
        return lock_status;
    }

    public double getMode_day() {
        return mode_day;
    }

    public double getMode_hour() {
        return mode_hour;
    }

    public double getMode_minute() {
        return mode_minute;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getPhone() {
        return phone;
    }

    public void setBicycle_id(String bicycle_id) {
        this.bicycle_id = bicycle_id;
    }

    public void setBicycle_plate(String bicycle_plate) {
        this.bicycle_plate = bicycle_plate;
    }

    public void setCalculate_way(String calculate_way) {
        this.calculate_way = calculate_way;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public void setIs_free(int is_free) {
        this.is_free = is_free;
    }

    public void setLeft_charged_rental(double left_charged_rental) {
        this.left_charged_rental = left_charged_rental;
    }

    public void setLock_status(int lock_status) {
        this.lock_status = lock_status;
    }

    public void setMode_day(double mode_day) {
        this.mode_day = mode_day;
    }

    public void setMode_hour(double mode_hour) {
        this.mode_hour = mode_hour;
    }

    public void setMode_minute(double mode_minute) {
        this.mode_minute = mode_minute;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
