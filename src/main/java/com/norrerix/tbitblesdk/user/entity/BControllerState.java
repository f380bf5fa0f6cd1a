/*
 * Plain holder for one controller reading: three 8-entry status arrays plus scalar readings with
 * getters and setters. Every number stays 0 until set.
 */
package com.norrerix.tbitblesdk.user.entity;

/**
 * A W207 controller block. The three status arrays hold bits 0-7 of controller bytes 1, 2 and 3.
 */
public class BControllerState {
    /**
     * There are no setters for the arrays. The arrays created here are filled in place through the
     * getters, which return them directly.
     */
    private int[] bitStatus = new int[8];
    private int[] pStatus = new int[8];
    private int[] gpStatus = new int[8];
    private int battery;
    private int voltage;
    private int current;
    private int temperature;
    private int totalMileage;
    private int singleMileage;
    private int speed;

    /**
     * Returns the array itself, so writes through it change this state.
     */
    public int[] getBitStatus() {
        return bitStatus;
    }

    public int[] getPStatus() {
        return pStatus;
    }

    public int[] getGpStatus() {
        return gpStatus;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public int getVoltage() {
        return voltage;
    }

    public void setVoltage(int voltage) {
        this.voltage = voltage;
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public int getTotalMileage() {
        return totalMileage;
    }

    public void setTotalMileage(int totalMileage) {
        this.totalMileage = totalMileage;
    }

    public int getSingleMileage() {
        return singleMileage;
    }

    public void setSingleMileage(int singleMileage) {
        this.singleMileage = singleMileage;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }
}
