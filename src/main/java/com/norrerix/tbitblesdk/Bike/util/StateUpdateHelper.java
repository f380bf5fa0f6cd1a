package com.norrerix.tbitblesdk.Bike.util;

import com.norrerix.tbitblesdk.Bike.model.BikeState;
import com.norrerix.tbitblesdk.Bike.model.ControllerState;
import com.norrerix.tbitblesdk.bluetooth.util.ByteUtil;

import java.util.Arrays;

/**
 * Writes the blocks of a state report into a BikeState. Multi-byte numbers are big-endian.
 * <pre>
 * base (8 bytes; W206 sends 10, bytes 8-9 are not read)
 *   0    battery, percent
 *   1-3  signal[0..2]
 *   4-5  motionInfo[0] motion state, motionInfo[1] speed
 *   6-7  warning bits
 * device (3 bytes)   verify failed code, operate fault code, device fault code
 * version (2 bytes)  software version; version[0] is the hardware version from the header
 * location (8 bytes) longitude then latitude, signed 4-byte millionths of a degree
 * </pre>
 */
public class StateUpdateHelper {

    public static void updateSystemState(BikeState state, byte systemState) {
        fillBits(systemState, state.getSystemState());
    }

    public static void updateBaseStatus(BikeState state, Byte[] data) {
        if (data == null || data.length < 8) {
            return;
        }
        state.setBaseData(ByteUtil.decode(data));
        state.setBattery(data[0] & 0xFF);
        state.setSignal(new int[]{data[1] & 0xFF, data[2] & 0xFF, data[3] & 0xFF});
        state.setMotionInfo(new int[]{data[4] & 0xFF, data[5] & 0xFF});
        state.setWarningInfo(((data[6] & 0xFF) << 8) | (data[7] & 0xFF));
    }

    public static void updateDeviceStatus(BikeState state, Byte[] data) {
        state.setVerifyFailedCode(data[0] & 0xFF);
        state.setOperateFaultCode(data[1] & 0xFF);
        state.setDeviceFaultCode(data[2] & 0xFF);
    }

    public static void updateVersionStatus(BikeState state, byte hardwareVersion, Byte[] data) {
        state.setVersion(new int[]{hardwareVersion & 0xFF, bytesToInt(ByteUtil.toPrimitive(data))});
    }

    public static void updateLocationStatus(BikeState state, Byte[] data) {
        byte[] bytes = ByteUtil.toPrimitive(data);
        double longitude = bytesToInt(Arrays.copyOfRange(bytes, 0, 4)) / 1000000.0;
        double latitude = bytesToInt(Arrays.copyOfRange(bytes, 4, 8)) / 1000000.0;
        state.setLocation(new double[]{longitude, latitude});
    }

    /**
     * Stores the controller block and reads it as W207 does: battery 4, voltage 5-6, current 7,
     * total mileage 9-12, single mileage 13-16, speed 17-18.
     */
    public static void updateControllerStatus(BikeState state, Byte[] data) {
        ControllerState controller = state.getControllerState();
        controller.setRawData(data);
        if (data.length < 19) {
            return;
        }
        byte[] bytes = ByteUtil.toPrimitive(data);
        controller.setBattery(bytes[4] & 0xFF);
        controller.setVoltage(bytesToInt(Arrays.copyOfRange(bytes, 5, 7)));
        controller.setElectricCurrent(bytes[7] & 0xFF);
        controller.setTotalMillage(bytesToInt(Arrays.copyOfRange(bytes, 9, 13)));
        controller.setSingleMillage(bytesToInt(Arrays.copyOfRange(bytes, 13, 17)));
        controller.setSpeed(bytesToInt(Arrays.copyOfRange(bytes, 17, 19)));
    }

    /**
     * The report of the models before W207: base 0-7, device 8-10, version 11-12, location
     * 13-20, controller from 21.
     */
    public static void updateAllStatus(BikeState state, byte hardwareVersion, Byte[] data) {
        if (data == null || data.length < 21) {
            return;
        }
        state.setRawData(data);
        updateBaseStatus(state, Arrays.copyOfRange(data, 0, 8));
        updateDeviceStatus(state, Arrays.copyOfRange(data, 8, 11));
        updateVersionStatus(state, hardwareVersion, Arrays.copyOfRange(data, 11, 13));
        updateLocationStatus(state, Arrays.copyOfRange(data, 13, 21));
        updateControllerStatus(state, Arrays.copyOfRange(data, 21, data.length));
    }

    /**
     * Big-endian; 1 and 2 bytes read unsigned.
     */
    public static int bytesToInt(byte[] bytes) {
        int value = 0;
        for (byte b : bytes) {
            value = (value << 8) | (b & 0xFF);
        }
        return value;
    }

    /**
     * bits[i] = bit i of the byte, for the first 8 entries.
     */
    public static void fillBits(Byte b, int[] bits) {
        for (int i = 0; i < bits.length && i < 8; i++) {
            bits[i] = (b >> i) & 1;
        }
    }

    /**
     * The byte's two hex digits read in the given radix; radix 16 gives its unsigned value.
     */
    public static int parseByte(Byte b, int radix) {
        return Integer.parseInt(String.format("%02x", b & 0xFF), radix);
    }
}
