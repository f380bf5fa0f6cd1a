/*
 * Holds motor-controller readings for the bike: total and single mileage, speed, voltage, current,
 * battery, an error-code array and the raw bytes they came from. BikeState owns one instance by
 * default, and the values are set from outside through the setters.
 */
package com.norrerix.tbitblesdk.Bike.model;

import com.norrerix.tbitblesdk.bluetooth.util.ByteUtil;

import java.util.Arrays;

public class ControllerState {
    private Byte[] rawData;
    private int totalMillage;
    private int singleMillage;
    private int speed;
    private int voltage;
    private int electricCurrent;
    private int errCode[];
    private int battery;

    /**
     * rawData starts as an empty array and errCode as eight zeros, so neither is null before the
     * first update, and toString can format both.
     */
    public ControllerState(){
        rawData = new Byte[0];
        errCode = new int[]{
                0,0,0,0,
                0,0,0,0
        };
    }

    /**
     * Stores the caller's array itself; later edits to it show up here and in toString.
     */
    public void setRawData(Byte[] rawData) {
        this.rawData = rawData;
    }

    public int getBattery() {
        return battery;
    }

    public void setSingleMillage(int singleMillage) {
        this.singleMillage = singleMillage;
    }

    public Byte[] getRawData() {
        return rawData;
    }

    public void setTotalMillage(int totalMillage) {
        this.totalMillage = totalMillage;
    }

    public int getSpeed() {
        return speed;
    }

    public void setVoltage(int voltage) {
        this.voltage = voltage;
    }

    /**
     * Unlike BikeState.toString, this includes the raw bytes, written as hex through ByteUtil, and
     * every other field.
     */
    @Override
    public String toString() {
        return "ControllerState{" +
                "rawData=" + ByteUtil.boxedBytesToHexString(rawData) +
                ", totalMillage=" + totalMillage +
                ", singleMillage=" + singleMillage +
                ", speed=" + speed +
                ", voltage=" + voltage +
                ", electricCurrent=" + electricCurrent +
                ", battery=" + battery +
                ", errCode=" + Arrays.toString(errCode) +
                '}';
    }

    public int getElectricCurrent() {
        return electricCurrent;
    }

    public void setElectricCurrent(int electricCurrent) {
        this.electricCurrent = electricCurrent;
    }

    public int[] getErrCode() {
        return errCode;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getSingleMillage() {
        return singleMillage;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public int getTotalMillage() {
        return totalMillage;
    }

    public int getVoltage() {
        return voltage;
    }

    /**
     * Any length is accepted; the eight-slot default is not enforced.
     */
    public void setErrCode(int[] errCode) {
        this.errCode = errCode;
    }
}
