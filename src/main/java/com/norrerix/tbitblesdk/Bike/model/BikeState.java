/*
 * Holds the latest known status of one bike in a mutable holder: location, battery, signal and
 * system-state values, three fault codes, base-station, version, GPS, motion and warning values, a
 * nested ControllerState and the raw bytes. BikeService creates one instance and shares it with
 * BikeReceivedPacketDispatcher, which writes its system state on every received packet.
 * BikeService also passes it to the config's resolver when a 0x85 frame arrives. Every setter
 * stores the given reference, so readers see whatever the last writer put in.
 */
package com.norrerix.tbitblesdk.Bike.model;

import java.util.Arrays;

public class BikeState {
    private double[] location;
    private float battery;
    private int[] signal;
    private int[] systemState;
    private int verifyFailedCode;
    private int operateFaultCode;
    private int deviceFaultCode;
    private int[] baseStation;
    private int[] version;
    private ControllerState controllerState;
    private Byte[] rawData;
    private int gpsState;
    private int[] baseData;
    private int timeValue;
    private int[] motionInfo;
    private int warningInfo;

    /**
     * Every array starts at a fixed length filled with zeros, so callers can index it before any
     * packet arrives: location and version 2, signal 3, systemState 8, baseStation 4, motionInfo
     * 2. rawData and baseData start empty rather than null.
     */
    public BikeState() {
        rawData = new Byte[0];
        controllerState = new ControllerState();
        location = new double[]{0, 0};
        version = new int[]{0, 0};
        signal = new int[]{0, 0, 0};
        systemState = new int[]{0, 0, 0, 0, 0, 0, 0, 0};
        baseStation = new int[]{0, 0, 0, 0};
        gpsState = 0;
        baseData = new int[0];
        motionInfo = new int[]{0, 0};
    }

    /**
     * The array itself is kept, not a copy, so later changes by the caller show through here; the
     * same holds for every array setter below.
     */
    public void setRawData(Byte[] rawData) {
        this.rawData = rawData;
    }

    public void setGpsState(int gpsState) {
        this.gpsState = gpsState;
    }

    public ControllerState getControllerState() {
        return controllerState;
    }

    public void setVersion(int[] version) {
        this.version = version;
    }

    public int getGpsState() {
        return gpsState;
    }

    /**
     * Replaces the nested instance made in the constructor; anyone holding the old one from
     * getControllerState will not see later updates.
     */
    public void setControllerState(ControllerState controllerState) {
        this.controllerState = controllerState;
    }

    public float getBattery() {
        return battery;
    }

    public void setSystemState(int[] systemState) {
        this.systemState = systemState;
    }

    public void setVerifyFailedCode(int verifyFailedCode) {
        this.verifyFailedCode = verifyFailedCode;
    }

    public int[] getBaseStation() {
        return baseStation;
    }

    public void setSignal(int[] signal) {
        this.signal = signal;
    }

    public void setOperateFaultCode(int operateFaultCode) {
        this.operateFaultCode = operateFaultCode;
    }

    public int getDeviceFaultCode() {
        return deviceFaultCode;
    }

    public void setBaseStation(int[] baseStation) {
        this.baseStation = baseStation;
    }

    public void setBattery(float battery) {
        this.battery = battery;
    }

    /**
     * Nothing checks the length, so a caller may replace the two-element default with any size.
     */
    public void setLocation(double[] location) {
        this.location = location;
    }

    public void setDeviceFaultCode(int deviceFaultCode) {
        this.deviceFaultCode = deviceFaultCode;
    }

    public double[] getLocation() {
        return location;
    }

    public int getOperateFaultCode() {
        return operateFaultCode;
    }

    public Byte[] getRawData() {
        return rawData;
    }

    public int[] getSignal() {
        return signal;
    }

    public int[] getSystemState() {
        return systemState;
    }

    public int getVerifyFailedCode() {
        return verifyFailedCode;
    }

    public int[] getVersion() {
        return version;
    }

    public void setBaseData(int[] baseData) {
        this.baseData = baseData;
    }

    public void setTimeValue(int timeValue) {
        this.timeValue = timeValue;
    }

    /**
     * [0] motion state, [1] speed.
     */
    public int[] getMotionInfo() {
        return motionInfo;
    }

    public void setMotionInfo(int[] motionInfo) {
        this.motionInfo = motionInfo;
    }

    public int getWarningInfo() {
        return warningInfo;
    }

    public void setWarningInfo(int warningInfo) {
        this.warningInfo = warningInfo;
    }


    /**
     * Only part of the state is printed: rawData, controllerState, baseData, timeValue, motionInfo
     * and warningInfo are left out.
     */
    @Override
    public String toString() {
        return "BikeState{" +
                "battery=" + battery +
                ", location=" + Arrays.toString(location) +
                ", signal=" + Arrays.toString(signal) +
                ", verifyFailedCode=" + verifyFailedCode +
                ", deviceFaultCode=" + deviceFaultCode +
                ", systemState=" + Arrays.toString(systemState) +
                ", operateFaultCode=" + operateFaultCode +
                ", baseStation=" + Arrays.toString(baseStation) +
                ", version=" + Arrays.toString(version) +
                ", gpsState=" + gpsState +
                '}';
    }
}
