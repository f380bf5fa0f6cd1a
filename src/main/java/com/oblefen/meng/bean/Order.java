/*
 * Describes one order as a serializable record holding the bicycle object and amount. It also
 * holds the bicycle id and plate, billing method, creation and return times, order id and number,
 * start and stop counts, a contact phone and a charge mode. It nests BicycleBean, a second
 * serializable bicycle shape whose coordinates and remaining mileage are strings rather than
 * Bicycle's doubles. Accessors store and return values unchanged, with no checks.
 */
package com.oblefen.meng.bean;

import java.io.Serializable;

// 我的订单
public class Order implements Serializable {

    /**
     * Serializing an Order also writes this Bicycle and its charge mode; this works because
     * Bicycle and ChargeModeBean both implement Serializable.
     */
    private Bicycle bicycle;
    private double amount;
    /**
     * bicycle_id and bicycle_plate are held apart from the nested bicycle's own id and plate;
     * setting one pair leaves the other as it was.
     */
    private String bicycle_id;
    private String bicycle_plate;
    private String calculate_way;
    private String created_at;
    private String order_id;
    private String order_no;
    /**
     * returned_at is typed Object, so serialization succeeds only while it holds null or a
     * Serializable value such as a String; any other value makes writeObject throw
     * NotSerializableException.
     */
    private Object returned_at;
    /**
     * start_count and stop_count are strings, so they must be parsed before any arithmetic: "12"
     * and "15" differ by 3 only as numbers.
     */
    private String start_count;
    private String stop_count;
    private String owner_phone; // 招呼员联系电话
    private BicycleNear.ChargeModeBean charge_mode;

    public BicycleNear.ChargeModeBean getCharge_mode() {
        return charge_mode;
    }

    public void setCharge_mode(BicycleNear.ChargeModeBean charge_mode) {
        this.charge_mode = charge_mode;
    }

    public Bicycle getBicycle() {
        return bicycle;
    }

    public double getAmount() {
        return amount;
    }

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

    public String getOrder_id() {
        return order_id;
    }

    public String getOrder_no() {
        return order_no;
    }

    public Object getReturned_at() {
        return returned_at;
    }

    public String getStart_count() {
        return start_count;
    }

    public String getStop_count() {
        return stop_count;
    }

    public String getOwner_phone() {
        return owner_phone;
    }

    public void setBicycle(Bicycle bicycle) {
        this.bicycle = bicycle;
    }

    public void setAmount(double amount) {
        this.amount = amount;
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

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public void setReturned_at(Object returned_at) {
        this.returned_at = returned_at;
    }

    public void setStart_count(String start_count) {
        this.start_count = start_count;
    }

    public void setStop_count(String stop_count) {
        this.stop_count = stop_count;
    }

    public void setOwner_phone(String owner_phone) {
        this.owner_phone = owner_phone;
    }



    /**
     * Each of its nine fields has a getter, but only five have setters: id, lat, lng, left_mileage
     * and plate. The Bluetooth and GPS identifier fields are only readable here.
     */
    public static class BicycleBean implements Serializable {

        private String bicycle_id;
        private String ble_address;
        private String ble_password;   // 蓝牙连接密码
        private String ble_identifier;
        private String lat;
        private String left_mileage;
        private String lng;
        private String plate; // 单车编号
        private String gps_identifier;

        public String getBicycle_id() {
            return bicycle_id;
        }

        public String getBle_address() {
            return ble_address;
        }

        public String getBle_identifier() {
            return ble_identifier;
        }

        public String getBle_password() {
            return ble_password;
        }

        public String getGps_identifier() {
            return gps_identifier;
        }

        public String getLat() {
            return lat;
        }

        public String getLeft_mileage() {
            return left_mileage;
        }

        public String getLng() {
            return lng;
        }

        public String getPlate() {
            return plate;
        }

        public void setBicycle_id(String bicycle_id) {
            this.bicycle_id = bicycle_id;
        }

        public void setLat(String lat) {
            this.lat = lat;
        }

        public void setLeft_mileage(String left_mileage) {
            this.left_mileage = left_mileage;
        }

        public void setLng(String lng) {
            this.lng = lng;
        }

        public void setPlate(String plate) {
            this.plate = plate;
        }
    }
}
