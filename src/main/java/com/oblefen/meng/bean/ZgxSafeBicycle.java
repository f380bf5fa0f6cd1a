/*
 * Holds a plate, an insurance end time and a per-return price, all as strings stored unchanged.
 * The price and the time must be parsed before any arithmetic or date comparison.
 */
package com.oblefen.meng.bean;

public class ZgxSafeBicycle {

    private String plate; // 车牌号
    private String safe_end_time; // 报备车牌最后一次的保险过期时间
    private String safe_price; // 每次还车分成（单次保险价格）

    public String getPlate() {
        return plate;
    }

    public String getSafe_end_time() {
        return safe_end_time;
    }

    public String getSafe_price() {
        return safe_price;
    }

    public void setPlate(String plate) {
        this.plate = plate;
    }

    public void setSafe_end_time(String safe_end_time) {
        this.safe_end_time = safe_end_time;
    }

    public void setSafe_price(String safe_price) {
        this.safe_price = safe_price;
    }
}
