/*
 * Turns W206 status frames into a BikeState and reads a W206State back out of it. The version
 * given at construction sets the controller block length: 13 bytes for version 3 or lower, 19
 * above. applyFrame cuts a frame into fixed byte ranges for header, device, version, location and
 * controller, and updates each range only when the frame is long enough for it. parseState then
 * decodes the stored controller bytes through parseBasic alone, or through parseExtended, which
 * adds single mileage and speed and moves total mileage to later bytes.
 */
package com.norrerix.tbitblesdk.Bike.services.resolver;

import com.norrerix.tbitblesdk.Bike.model.BikeState;
import com.norrerix.tbitblesdk.Bike.util.StateUpdateHelper;
import com.norrerix.tbitblesdk.bluetooth.util.ByteUtil;
import com.norrerix.tbitblesdk.user.entity.W206State;

import java.util.Arrays;

/**
 * 面向W206的resolver
 */

public class W206Resolver implements Resolver<W206State> {
    /**
     * Versions up to 3 select the basic layout; any higher value selects the extended one.
     */
    private final int version;
    /**
     * Controller block size in bytes for the chosen layout. It gates updateController, parseState
     * and the last slice taken in applyFrame.
     */
    private final int frameLength;

    public W206Resolver(int version) {
        this.version = version;
        if (this.version <= 3) {
            this.frameLength = 13;
        } else {
            this.frameLength = 19;
        }
    }

    @Override
    public void applyHeader(BikeState state, Byte[] header) {
        StateUpdateHelper.updateBaseStatus(state,header);
    }

    @Override
    public W206State parseState(BikeState state) {
        // Stored controller bytes shorter than the layout give a W206State with default fields, so
        // the parsers below never index past the end; e.g. with version 4, 13 stored bytes return
        // the empty state.
        if (state.getControllerState().getRawData().length < frameLength) {
            return new W206State();
        }
        if (version <= 3) {
            return parseBasic(state);
        } else {
            return parseExtended(state);
        }
    }

    public W206State parseBasic(BikeState state) {
        W206State w206BaseState = new W206State();
        byte[] tmpData = ByteUtil.toPrimitive(state.getControllerState().getRawData());
        // Offsets index the controller block with exclusive ends: byte 4 is battery, bytes 5–6
        // voltage, byte 7 current and byte 8 temperature.
        w206BaseState.setBattery(StateUpdateHelper.bytesToInt(Arrays.copyOfRange(tmpData, 4, 0x05)));
        w206BaseState.setVoltage(StateUpdateHelper.bytesToInt(Arrays.copyOfRange(tmpData, 5, 0x07)));
        w206BaseState.setCurrent(StateUpdateHelper.bytesToInt(Arrays.copyOfRange(tmpData, 7, 0x08)));

        w206BaseState.setTemperature(StateUpdateHelper.bytesToInt(Arrays.copyOfRange(tmpData, 8, 0x09)));

        // Status byte 1 goes through fillBits into a nine-slot array that becomes the status bits.
        int[] bitStatus = new int[0x09];
        Byte mStatus = tmpData[1];
        StateUpdateHelper.fillBits(mStatus, bitStatus);
        w206BaseState.setStatusBits(bitStatus);


        // In the 13-byte layout bytes 9–12 hold total mileage; parseExtended overwrites this
        // value.
        w206BaseState.setTotalMileage(StateUpdateHelper.bytesToInt(Arrays.copyOfRange(tmpData, 9, 13)));

        int[] systemState = state.getSystemState();
        // Packs two status flags into 0-3, e.g. systemState[5]=1 and systemState[4]=0 give 2.
        w206BaseState.setDeployedState((systemState[5] << 1) + systemState[4]);
        return w206BaseState;
    }

    public W206State parseExtended(BikeState state) {
        // Takes the basic fields first and then overrides them: in the 19-byte layout bytes 9–12
        // are single mileage, total mileage moves to 13–16 and speed sits at 17–18.
        W206State w206BaseState = parseBasic(state);
        byte[] tmpData = ByteUtil.toPrimitive(state.getControllerState().getRawData());
        w206BaseState.setSingleMileage(StateUpdateHelper.bytesToInt(Arrays.copyOfRange(tmpData, 9, 13)));
        w206BaseState.setTotalMileage(StateUpdateHelper.bytesToInt(Arrays.copyOfRange(tmpData, 13, 17)));
        w206BaseState.setSpeed(StateUpdateHelper.bytesToInt(Arrays.copyOfRange(tmpData, 17, 19)));
        return w206BaseState;
    }

    @Override
    public void updateController(BikeState state, Byte[] data) {
        // Null or short blocks are dropped, so the controller data stored earlier stays in place.
        if (data == null || data.length < frameLength) {
            return;
        }
        state.getControllerState().setRawData(data);
    }

    @Override
    public void applyFrame(BikeState state, byte hardwareVersion, Byte[] data) {
        if (data == null || data.length == 0) {
            return;
        }

        // The whole frame is stored first, even when it is too short for any section.
        state.setRawData(data);

        // A section is applied only when the frame reaches its end, so a truncated frame updates
        // the leading sections and leaves later ones as they were: header 0–9, device 10–12,
        // version 13–14, location 15–22.
        if (data.length >= 10) {
            applyHeader(state,Arrays.copyOfRange(data, 0, 0x0a));
        }
        if (data.length >= 13) {
            StateUpdateHelper.updateDeviceStatus(state, Arrays.copyOfRange(data, 0x0a, 0x0d));
        }
        if (data.length >= 15) {
            StateUpdateHelper.updateVersionStatus(state, hardwareVersion, Arrays.copyOfRange(data, 0x0d, 0x0f));
        }
        if (data.length >= 23) {
            StateUpdateHelper.updateLocationStatus(state, Arrays.copyOfRange(data, 0x0f, 0x17));
        }
        // The controller block starts at byte 23, e.g. version 4 (frameLength 19) needs at least
        // 42 bytes and version 3 needs at least 36.
        if (data.length >= 0x17 + frameLength) {
            updateController(state, Arrays.copyOfRange(data, 0x17, 0x17 + frameLength));
        }
    }
}
