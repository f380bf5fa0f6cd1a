package com.oblefen.meng.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A vehicle type offered for purchase in the older buy flow: pictures, type number, price (a
 * number in a string), service fee and the purchase protocol (HTML).
 */
public class VehicleType implements Serializable {
    private String bicycle_type_id;
    private String bicycle_type_no;
    private List<String> pic;
    private String price;
    private float manage_amount;
    private String protocol;

    public String getBicycle_type_id() {
        return bicycle_type_id;
    }

    public String getBicycle_type_no() {
        return bicycle_type_no;
    }

    public List<String> getPic() {
        return pic;
    }

    public String getPrice() {
        return price;
    }

    public float getManage_amount() {
        return manage_amount;
    }

    public String getProtocol() {
        return protocol;
    }
}
