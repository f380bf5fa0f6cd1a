/*
 * Wraps one mileage value, kept as an unparsed string, with its getter and setter.
 */
package com.oblefen.meng.bean;

public class Mileage {

    private String mileage; // 近期里程

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }
}
