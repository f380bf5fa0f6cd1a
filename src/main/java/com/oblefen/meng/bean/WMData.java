package com.oblefen.meng.bean;

/**
 * What the merchant page is handed (as JSON in appParams): the merchant token, the user and where
 * the user is.
 */
public class WMData {
    private String token;
    private double lat;
    private double lng;
    private String address;
    private String uid;

    public void setToken(String token) {
        this.token = token;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
