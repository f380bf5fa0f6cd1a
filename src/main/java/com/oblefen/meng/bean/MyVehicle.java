package com.oblefen.meng.bean;

/**
 * The owner's vehicle as the older owner screens read it: plate, rent state (0 not rented),
 * remaining mileage and its GPS position.
 */
public class MyVehicle {
    private String plate;
    private int rent_status;
    private float left_mileage;
    private double lat;
    private double lng;

    public String getPlate() {
        return plate;
    }

    public int getRent_status() {
        return rent_status;
    }

    public float getLeft_mileage() {
        return left_mileage;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
