/*
 * Holds one of the owner's bikes with its plate, type, ownership, lock and rent states, purchase
 * time, position and remaining mileage, plus a picture and type text. type, status and
 * left_mileage have setters, so an entry of the cached list can be updated in place.
 */
package com.oblefen.meng.bean;

/**
 * A bike the owner holds (api/UserBicycle/lists); the list is cached in the preferences.
 */
public class ZgxBicycle {

    private String bicycle_id;
    private String plate;
    private int type; // 1 or 2
    private int is_owner;
    private String is_open_lock; // "1": no permission
    private int status;
    private String buy_time;
    /**
     * Position and mileage are text and must be parsed before use as numbers.
     */
    private String lat;
    private String lng;
    private String left_mileage;

    public String getBicycle_id() {
        return bicycle_id;
    }

    public String getPlate() {
        return plate;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIs_owner() {
        return is_owner;
    }

    public String getIs_open_lock() {
        return is_open_lock;
    }

    public int getStatus() {
        return status;
    }

    public String getBuy_time() {
        return buy_time;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getLeft_mileage() {
        return left_mileage;
    }

    public void setLeft_mileage(String left_mileage) {
        this.left_mileage = left_mileage;
    }

    /**
     * These fields follow the methods but are read the same way; rent_status and is_change_status
     * are text, unlike the int status.
     */
    private String thumb;
    private String type_info;
    private String rent_status;
    private String is_change_status;

    public String getThumb() {
        return thumb;
    }

    public String getType_info() {
        return type_info;
    }

    public String getRent_status() {
        return rent_status;
    }

    public String getIs_change_status() {
        return is_change_status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
