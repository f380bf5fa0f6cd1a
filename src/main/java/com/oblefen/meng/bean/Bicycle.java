/*
 * Describes one bicycle as a serializable record: identity, Bluetooth connection data, position,
 * battery and mileage, rent state, and a charge mode of the type nested in BicycleNear. Most
 * fields are private with plain accessors. bicycle_type, is_free, owner_type and type have no
 * modifier, so code in the same package can also read and write them directly. Nothing validates
 * or links the values: each setter stores its argument as given.
 */
package com.oblefen.meng.bean;

import java.io.Serializable;

// 单车信息列表
public class Bicycle implements Serializable{
    private String bicycle_id;
    int bicycle_type;
    private String ble_address;
    private String ble_password; // 蓝牙连接密码
    /**
     * ChargeModeBean implements Serializable, which lets a Bicycle with a non-null charge_mode be
     * serialized; a field type without it would make serialization throw NotSerializableException.
     */
    private BicycleNear.ChargeModeBean charge_mode;
    private String controller_no; // 控制器编号,需要时才有
    private int controller_version; // 控制器版本,需要时才有
    /**
     * distance, lat and lng are doubles set from outside; nothing here computes distance from the
     * coordinates.
     */
    private double distance;
    private int electricity; // 剩余电量
    private String exclusive_tips;
    int is_free; // 1.已免密 2.未免密
    private double lat;
    private double left_mileage; // 剩余里程
    private double lng;
    private int min_mileage; // 最小骑行里程
    /**
     * Unlike the other ints, owner_type starts at 2, so a new Bicycle() returns 2 from
     * getOwner_type() while getType() and getBicycle_type() return 0.
     */
    int owner_type = 2;// 车辆归属
    private String plate;
    private int rent_status; // 可租状态
    private int status; // 单车状态
    /**
     * isChecked is a local flag that starts false and is not transient, so it is written out with
     * the rest of the object when serialized.
     */
    private boolean isChecked = false;

    /**
     * type is a separate int from bicycle_type; setType leaves bicycle_type unchanged, and
     * setBicycle_type leaves type unchanged.
     */
    int type; // 车辆类型

    public String getBicycle_id() {
        return bicycle_id;
    }

    public int getBicycle_type() {
        return bicycle_type;
    }

    public String getBle_address() {
        return ble_address;
    }

    public String getBle_password() {
        return ble_password;
    }

    public BicycleNear.ChargeModeBean getCharge_mode() {
        return charge_mode;
    }

    public String getController_no() {
        return controller_no;
    }

    public int getController_version() {
        return controller_version;
    }

    public double getDistance() {
        return distance;
    }

    public int getElectricity() {
        return electricity;
    }

    public String getExclusive_tips() {
        return exclusive_tips;
    }

    public int getIs_free() {
        return is_free;
    }

    public double getLat() {
        return lat;
    }

    public double getLeft_mileage() {
        return left_mileage;
    }

    public double getLng() {
        return lng;
    }

    public int getMin_mileage() {
        return min_mileage;
    }

    public int getOwner_type() {
        return owner_type;
    }

    public String getPlate() {
        return plate;
    }

    public int getRent_status() {
        return rent_status;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    /**
     * The boolean getter uses the isX form on the field name, giving isChecked(), while its setter
     * is setChecked.
     */
    public boolean isChecked() {
        return isChecked;
    }

    public void setBicycle_id(String bicycle_id) {
        this.bicycle_id = bicycle_id;
    }

    public void setBicycle_type(int bicycle_type) {
        this.bicycle_type = bicycle_type;
    }

    public void setBle_address(String ble_address) {
        this.ble_address = ble_address;
    }

    public void setBle_password(String ble_password) {
        this.ble_password = ble_password;
    }

    public void setCharge_mode(BicycleNear.ChargeModeBean charge_mode) {
        this.charge_mode = charge_mode;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setController_no(String controller_no) {
        this.controller_no = controller_no;
    }

    public void setController_version(int controller_version) {
        this.controller_version = controller_version;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setElectricity(int electricity) {
        this.electricity = electricity;
    }

    public void setExclusive_tips(String exclusive_tips) {
        this.exclusive_tips = exclusive_tips;
    }

    public void setIs_free(int is_free) {
        this.is_free = is_free;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLeft_mileage(double left_mileage) {
        this.left_mileage = left_mileage;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setMin_mileage(int min_mileage) {
        this.min_mileage = min_mileage;
    }

    public void setOwner_type(int owner_type) {
        this.owner_type = owner_type;
    }

    public void setPlate(String plate) {
        this.plate = plate;
    }

    public void setRent_status(int rent_status) {
        this.rent_status = rent_status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }
}
