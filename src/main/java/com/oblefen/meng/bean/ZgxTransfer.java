/*
 * Serializable holder for a buy time, a plate and a shift price, all kept as strings. Plain
 * getters and setters store and return the values as given, with no parsing or checks.
 */
package com.oblefen.meng.bean;

import java.io.Serializable;

public class ZgxTransfer implements Serializable{

    private String buy_time;
    private String plate;
    private String shift_price;

    public String getBuy_time() {
        return buy_time;
    }

    public String getPlate() {
        return plate;
    }

    public String getShift_price() {
        return shift_price;
    }

    public void setBuy_time(String buy_time) {
        this.buy_time = buy_time;
    }

    public void setPlate(String plate) {
        this.plate = plate;
    }

    public void setShift_price(String shift_price) {
        this.shift_price = shift_price;
    }
}
