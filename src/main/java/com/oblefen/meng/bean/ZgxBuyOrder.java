/*
 * Describes one bike purchase order for display: picture, title, amounts, creation time, status,
 * texts, freight and the plates it covers; every field is read-only text except the plate list.
 */
package com.oblefen.meng.bean;

import java.io.Serializable;
import java.util.List;

/**
 * An order of a bought bike.
 */
public class ZgxBuyOrder implements Serializable {
    private String thumb;
    private String title;
    /**
     * pay_money, price and amount are three separate texts; the class computes nothing from them.
     */
    private String pay_money;
    private String price;
    private String amount;
    private String created_at;
    private String status;
    private String describe;
    private String info;
    private String freight;
    /**
     * plate is a list, so one order may carry several plates, or none.
     */
    private List<String> plate;

    public String getThumb() {
        return thumb;
    }

    public String getTitle() {
        return title;
    }

    public String getPay_money() {
        return pay_money;
    }

    public String getPrice() {
        return price;
    }

    public String getAmount() {
        return amount;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getStatus() {
        return status;
    }

    public String getDescribe() {
        return describe;
    }

    public String getInfo() {
        return info;
    }

    public String getFreight() {
        return freight;
    }

    public List<String> getPlate() {
        return plate;
    }
}
