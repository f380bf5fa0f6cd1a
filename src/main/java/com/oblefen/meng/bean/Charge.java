package com.oblefen.meng.bean;

/**
 * A payment order: the string handed to the payment app, and the purchase id.
 */
public class Charge {
    private String charge;
    private String buy_id;

    public String getCharge() {
        return charge;
    }

    public String getBuy_id() {
        return buy_id;
    }
}
