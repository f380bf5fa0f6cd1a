/*
 * Mutable holder that W207Resolver fills with position, speed, warnings, battery, mileage,
 * voltage, status bits and lock flags. It has no logic beyond getters and setters, and every field
 * keeps its Java default (0, 0.0, false) until set.
 */
package com.norrerix.tbitblesdk.user.entity;

/**
 * State of a W207 lock as read by W207Resolver. lockState is 1, 2 or 3 from system-state bits 0 and 1 (see the resolver).
 */
public class W207State {
    /**
     * Longitude and latitude are each kept as a degree part and a minute part in separate fields;
     * combining them is left to the reader.
     */
    private double longitudeDegree;
    private double longitudeMinute;
    private double latitudeDegree;
    private double latitudeMinute;
    private int speed;
    private int warningInfo;
    private int battery;
    private int totalMileage;
    /**
     * batteryLocked and returning stay false until set.
     */
    private boolean batteryLocked;
    /**
     * Nine zeros by default. setStatusBits stores the given array itself and getStatusBits returns
     * it, so the caller and this object share one array.
     */
    private int[] statusBits = new int[9];
    private int voltage;
    private boolean returning;
    /**
     * Defaults to 0, which lies outside the 1-3 range the resolver writes, so 0 means no lock
     * state has been set yet.
     */
    private int lockState;

    public double getLongitudeDegree() {
        return longitudeDegree;
    }

    public void setLongitudeDegree(double longitudeDegree) {
        this.longitudeDegree = longitudeDegree;
    }

    public double getLongitudeMinute() {
        return longitudeMinute;
    }

    public void setLongitudeMinute(double longitudeMinute) {
        this.longitudeMinute = longitudeMinute;
    }

    public double getLatitudeDegree() {
        return latitudeDegree;
    }

    public void setLatitudeDegree(double latitudeDegree) {
        this.latitudeDegree = latitudeDegree;
    }

    public double getLatitudeMinute() {
        return latitudeMinute;
    }

    public void setLatitudeMinute(double latitudeMinute) {
        this.latitudeMinute = latitudeMinute;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getWarningInfo() {
        return warningInfo;
    }

    public void setWarningInfo(int warningInfo) {
        this.warningInfo = warningInfo;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public int getTotalMileage() {
        return totalMileage;
    }

    public void setTotalMileage(int totalMileage) {
        this.totalMileage = totalMileage;
    }

    public boolean isBatteryLocked() {
        return batteryLocked;
    }

    public void setBatteryLocked(boolean batteryLocked) {
        this.batteryLocked = batteryLocked;
    }

    public int[] getStatusBits() {
        return statusBits;
    }

    public void setStatusBits(int[] statusBits) {
        this.statusBits = statusBits;
    }

    public int getVoltage() {
        return voltage;
    }

    public void setVoltage(int voltage) {
        this.voltage = voltage;
    }

    public boolean isReturning() {
        return returning;
    }

    public void setReturning(boolean returning) {
        this.returning = returning;
    }

    public int getLockState() {
        return lockState;
    }

    public void setLockState(int lockState) {
        this.lockState = lockState;
    }
}
