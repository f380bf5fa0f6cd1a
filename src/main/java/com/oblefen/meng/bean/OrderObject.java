package com.oblefen.meng.bean;

import java.io.Serializable;

/**
 * An order the portal asks the app to pay: the goods' uuid, the amount, the rent for reference and
 * a description.
 */
public class OrderObject implements Serializable {
    private String uuid;
    private String amount;
    private String rent_amount;
    private String info;

    public String getUuid() {
        return uuid;
    }

    public String getAmount() {
        return amount;
    }

    public String getRent_amount() {
        return rent_amount;
    }

    public String getInfo() {
        return info;
    }
}
