package com.oblefen.meng.bean;

/**
 * Whether a user has ever rented on this device; kept as a Gson list in the preferences.
 */
public class EverRentRecord {

    private String user_id;
    private int is_ever_rent;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public int is_ever_rent() {
        return is_ever_rent;
    }

    public void setIs_ever_rent(int is_ever_rent) {
        this.is_ever_rent = is_ever_rent;
    }
}
