/*
 * Decodes W207 frames along the same path as W207Resolver, with two differences. applyFrame takes
 * a 20-byte controller block at bytes 24–43, while updateController and parsing still need only 19
 * bytes. parseController also passes the voltage bytes to bytesToInt in frame order. Frames fill
 * the BikeState section by section, each only when long enough. parseState then builds a W207State
 * from the stored location, motion, warning and system arrays plus the decoded controller bytes,
 * using W207Resolver.toDegreesMinutes for coordinates.
 */
package com.norrerix.tbitblesdk.Bike.services.resolver;

import com.norrerix.tbitblesdk.Bike.model.BikeState;
import com.norrerix.tbitblesdk.Bike.util.StateUpdateHelper;
import com.norrerix.tbitblesdk.bluetooth.util.ByteUtil;
import com.norrerix.tbitblesdk.user.entity.BControllerState;
import com.norrerix.tbitblesdk.user.entity.W207State;

import java.util.Arrays;

/**
 * 面向W207的resolver
 */
public class W207Resolver_V2 implements Resolver<W207State> {

    @Override
    public void applyHeader(BikeState state, Byte[] header) {
        // Headers under 11 bytes are ignored. The whole header is decoded into base data, and the
        // time comes from byte 8 through parseByte with 16.
        if (header.length < 0x0b) {
            return;
        }
        state.setBaseData(ByteUtil.decode(header));
        Byte[] tmp_time = Arrays.copyOfRange(header, 0x08, 0x0a);
        int timeValue = StateUpdateHelper.parseByte(tmp_time[0],0x10);
        state.setTimeValue(timeValue);
    }

    @Override
    public void applyFrame(BikeState state, byte hardwareVersion, Byte[] data) {
        if (data == null || data.length == 0) {
            return;
        }
        state.setRawData(data);

        // Sections are applied in frame order, each only if the frame reaches its end: base status
        // 0–7, time byte 8, device 11–13, version 14–15, location 16–23.
        if (data.length >= 0x0b) {
            StateUpdateHelper.updateBaseStatus(state,Arrays.copyOfRange(data, 0x00, 0x08));
            Byte[] tmp_time = Arrays.copyOfRange(data, 0x08, 0x0b);
            state.setTimeValue(StateUpdateHelper.parseByte(tmp_time[0], 16));
        }
        if (data.length >= 0x0e) {
            StateUpdateHelper.updateDeviceStatus(state, Arrays.copyOfRange(data, 0x0b, 0x0e));
        }
        if (data.length >= 0x10) {
            StateUpdateHelper.updateVersionStatus(state, hardwareVersion, Arrays.copyOfRange(data, 0x0e, 0x10));
        }
        if (data.length >= 0x18) {
            StateUpdateHelper.updateLocationStatus(state, Arrays.copyOfRange(data, 0x10, 0x18));
        }

        // Frames under 44 bytes leave earlier controller data in place; of the 20 copied bytes,
        // only the first 19 are parsed.
        if (data.length >= 0x18 + 0x14) {
            updateController(state, Arrays.copyOfRange(data, 0x18, 0x2c));
        }
    }

    @Override
    public W207State parseState(BikeState state) {
        W207State w207State = new W207State();

        // Fewer than 19 stored controller bytes give a W207State with default fields.
        if (state.getControllerState().getRawData().length < 0x13) {
            return w207State;
        }

        // Location slot 0 gives the longitude and slot 1 the latitude, each split into whole
        // degrees and minutes.
        double[] tJingdu = W207Resolver.toDegreesMinutes(state.getLocation()[0]);
        double[] tWeidu = W207Resolver.toDegreesMinutes(state.getLocation()[1]);
        w207State.setLongitudeDegree(tJingdu[0]);
        w207State.setLongitudeMinute(tJingdu[1]);
        w207State.setLatitudeDegree(tWeidu[0]);
        w207State.setLatitudeMinute(tWeidu[1]);
        // Speed comes from motion info slot 1, not from the controller speed bytes.
        w207State.setSpeed(state.getMotionInfo()[1]);//speed

        w207State.setWarningInfo(state.getWarningInfo()); //waringInfo

        BControllerState controllerState = parseController(state.getControllerState().getRawData());
        w207State.setBattery(controllerState.getBattery());
        w207State.setTotalMileage(controllerState.getTotalMileage());
        //注意：w207没有deployed电缆状态

        //其他状态
        int[] systemState = state.getSystemState();
        w207State.setBatteryLocked(systemState[2] == 1);//battery Lock

        int[] fStatus = controllerState.getBitStatus();
        // Padded to nine slots; a longer controller bit array would make arraycopy throw.
        int[] newStatus = new int[0x09];
        System.arraycopy(fStatus, 0, newStatus, 0, fStatus.length);
        w207State.setStatusBits(newStatus);

        w207State.setVoltage(controllerState.getVoltage());


        w207State.setReturning(systemState[7] == 1);//正在还车


        // Binary string of systemState[1] then systemState[0], e.g. "10" = 2 maps to lock state 3.
        // Both must be 0 or 1, or Integer.valueOf throws.
        int lockBits = Integer.valueOf(String.valueOf(systemState[1]) + String.valueOf(systemState[0]), 2);
        int cLockState = 1;
        // Lock bits 0 give 2, 1 gives 1, 2 gives 3, and 3 falls to the default 1.
        switch (lockBits) {
            case 0:
                cLockState = 2;
                break;
            case 1:
                cLockState = 1;
                break;
            case 2:
                cLockState = 3;
                break;
            default:
                cLockState = 1;
                break;
        }
        w207State.setLockState(cLockState);



        return w207State;
    }


    @Override
    public void updateController(BikeState state, Byte[] data) {
        // Null or short blocks are skipped, so the previous controller data stays.
        if (data == null || data.length < 0x13) {
            return;
        }
        state.getControllerState().setRawData(data);
    }

    private BControllerState parseController(Byte[] data) {
        BControllerState controllerState = new BControllerState();
        // Null or short data returns a BControllerState with default fields.
        if (null == data || data.length < 19) {
            return controllerState;
        }
        byte[] tmp_data = ByteUtil.toPrimitive(data);
        Byte mStatus;
        // Bytes 1, 2 and 3 fill the bit, pStatus and gpStatus arrays taken from the state's
        // getters.
        int[] bitStatus = controllerState.getBitStatus();
        mStatus = data[1];
        StateUpdateHelper.fillBits(mStatus, bitStatus);


        int[] pStatus = controllerState.getPStatus();
        mStatus = data[2];
        StateUpdateHelper.fillBits(mStatus, pStatus);


        int[] gpStatus = controllerState.getGpStatus();
        mStatus = data[3];
        StateUpdateHelper.fillBits(mStatus, gpStatus);


        controllerState.setBattery(StateUpdateHelper.bytesToInt(Arrays.copyOfRange(tmp_data, 0x04, 0x05)));

        // Voltage bytes 5–6 reach bytesToInt unswapped, e.g. 0x12 0x34 stays 0x12 0x34; the other
        // fields use the same offsets as W207Resolver.parseController.
        byte[] temp_b = Arrays.copyOfRange(tmp_data, 0x05, 0x07);
        controllerState.setVoltage(StateUpdateHelper.bytesToInt(temp_b));
        controllerState.setCurrent(StateUpdateHelper.bytesToInt(Arrays.copyOfRange(tmp_data, 0x07, 0x08)));
        controllerState.setTemperature(StateUpdateHelper.bytesToInt(Arrays.copyOfRange(tmp_data, 0x08, 0x09)));
        controllerState.setTotalMileage(StateUpdateHelper.bytesToInt(Arrays.copyOfRange(tmp_data, 0x09, 0x0d)));
        controllerState.setSingleMileage(StateUpdateHelper.bytesToInt(Arrays.copyOfRange(tmp_data, 0x0d, 0x11)));
        controllerState.setSpeed(StateUpdateHelper.bytesToInt(Arrays.copyOfRange(tmp_data, 0x11, 0x13)));
        return controllerState;
    }


}
