/*
 * Mutable holder that W206Resolver fills with scalar readings, a status-bit array and the packed
 * deployedState. Numbers start at 0, and statusBits starts as nine zeros until set.
 */
package com.norrerix.tbitblesdk.user.entity;

/**
 * State of a W206 lock as read by W206Resolver. statusBits[i] is bit i of the controller status byte; deployedState packs two system-state bits.
 */
public class W206State {
    private int battery;
    private int voltage;
    private int current;
    private int temperature;
    /**
     * Nine entries by default. setStatusBits replaces the array rather than copying into it, so
     * the stored array is whatever the caller passed, of any length.
     */
    private int[] statusBits = new int[9];
    private int totalMileage;
    private int singleMileage;
    private int speed;
    private int deployedState;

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

    /**
     * Returns the stored array itself, so writes through it change this state.
     */
    public int[] getStatusBits() {
        return statusBits;
    }

    public void setStatusBits(int[] statusBits) {
        this.statusBits = statusBits;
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

    public int getDeployedState() {
        return deployedState;
    }

    /**
     * Stored as given, with no range check.
     */
    public void setDeployedState(int deployedState) {
        this.deployedState = deployedState;
    }
}
