/*
 * Decodes W207 status frames into a BikeState and builds a W207State from it. applyFrame slices a
 * frame into fixed ranges (base status, time, device, version, location and a 19-byte controller
 * block), and fills each only when the frame reaches it. parseState reads the stored location,
 * motion, warning and system arrays and decodes the stored controller bytes through
 * parseController. It returns an empty W207State until at least 19 controller bytes have been
 * stored through applyFrame or updateController. toDegreesMinutes is public and static and is also
 * used by W207Resolver_V2.
 */
package com.norrerix.tbitblesdk.Bike.services.resolver;

import com.norrerix.tbitblesdk.Bike.model.BikeState;
import com.norrerix.tbitblesdk.Bike.util.StateUpdateHelper;
import com.norrerix.tbitblesdk.bluetooth.util.ByteUtil;
import com.norrerix.tbitblesdk.user.entity.BControllerState;
import com.norrerix.tbitblesdk.user.entity.W207State;

import java.math.BigDecimal;
import java.util.Arrays;

/**
 * 面向W207的resolver
 */
public class W207Resolver implements Resolver<W207State> {

    @Override
    public void applyHeader(BikeState state, Byte[] header) {
        // Headers under 11 bytes leave the state untouched. Otherwise the whole header is decoded
        // into base data, and the time value comes from byte 8 through parseByte with 16.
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

        // The frame path does not call applyHeader: bytes 0–7 go through updateBaseStatus and the
        // time comes from byte 8. Later sections follow at 11–13 device, 14–15 version and 16–23
        // location, each only if the frame reaches its end.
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

        // The controller block sits at bytes 24–42, so a frame needs 43 bytes to refresh it;
        // shorter frames keep the previous controller data.
        if (data.length >= 0x18 + 0x13) {
            updateController(state, Arrays.copyOfRange(data, 0x18, 0x2b));
        }
    }

    @Override
    public W207State parseState(BikeState state) {
        W207State w207State = new W207State();

        // With fewer than 19 stored controller bytes, the result keeps default fields.
        if (state.getControllerState().getRawData().length < 0x13) {
            return w207State;
        }

        // Location slot 0 feeds the longitude fields and slot 1 the latitude fields, each split
        // into whole degrees and minutes.
        double[] tJingdu = toDegreesMinutes(state.getLocation()[0]);
        double[] tWeidu = toDegreesMinutes(state.getLocation()[1]);
        w207State.setLongitudeDegree(tJingdu[0]);
        w207State.setLongitudeMinute(tJingdu[1]);
        w207State.setLatitudeDegree(tWeidu[0]);
        w207State.setLatitudeMinute(tWeidu[1]);
        // Speed is taken from motion info slot 1, not from the controller block's speed bytes.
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
        // The copy is padded to nine slots; a controller bit array longer than nine would make
        // arraycopy throw.
        int[] newStatus = new int[0x09];
        System.arraycopy(fStatus, 0, newStatus, 0, fStatus.length);
        w207State.setStatusBits(newStatus);

        w207State.setVoltage(controllerState.getVoltage());


        w207State.setReturning(systemState[7] == 1);//正在还车


        // Joins two status bits as a binary string, systemState[1] first: systemState[1]=1 and
        // systemState[0]=0 give "10" = 2. Each must be 0 or 1, since any other digit makes
        // Integer.valueOf throw.
        int lockBits = Integer.valueOf(String.valueOf(systemState[1]) + String.valueOf(systemState[0]), 2);
        int cLockState = 1;
        // Maps the two bits to a lock state: 0 gives 2, 1 gives 1, 2 gives 3, and 3 falls to the
        // default 1.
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

    /**
     * Splits decimal degrees into whole degrees and minutes, e.g. 30.25 gives {30.0, 15.0}. The
     * int cast truncates toward zero and % keeps the sign, so -30.25 gives {-30.0, -15.0}.
     */
    public static double[] toDegreesMinutes(double degrees) {
        double[] JT = {0.0, 0.0};
        int xiaoShuiBufen;
        int DegreesOfJingdu;
        double MinutesOfJingdu;
        double tempJingdu;
        try {
            DegreesOfJingdu = (int) degrees;
            JT[0] = DegreesOfJingdu;
            tempJingdu = degrees % 1 * 60;
            // The plain string avoids exponent notation, so the dot search also works on tiny
            // minutes such as 6.0E-4 ("0.00060"). The substring truncates without rounding, e.g.
            // 7.123456 becomes 7.1234.
            String result = BigDecimal.valueOf(tempJingdu).toPlainString();
            // keep at most four decimal places of the minutes
            xiaoShuiBufen = Math.min(result.indexOf(".") + 5, result.length());
            MinutesOfJingdu = Double.parseDouble(result.substring(0,
                    xiaoShuiBufen));
            JT[1] = MinutesOfJingdu;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return JT;
    }

    @Override
    public void updateController(BikeState state, Byte[] data) {
        // Null or short blocks are ignored, so the stored controller data remains.
        if (data == null || data.length < 0x13) {
            return;
        }
        state.getControllerState().setRawData(data);
    }

    private BControllerState parseController(Byte[] data) {
        BControllerState controllerState = new BControllerState();
        // Null or short data gives a BControllerState with its default fields.
        if (null == data || data.length < 19) {
            return controllerState;
        }
        byte[] tmp_data = ByteUtil.toPrimitive(data);
        Byte mStatus;
        // Status bytes 1, 2 and 3 go through fillBits into the bit, pStatus and gpStatus arrays
        // returned by the state's getters.
        int[] bitStatus = controllerState.getBitStatus();
        mStatus = data[1];
        StateUpdateHelper.fillBits(mStatus, bitStatus);


        int[] pStatus = controllerState.getPStatus();
        mStatus = data[2];
        StateUpdateHelper.fillBits(mStatus, pStatus);


        int[] gpStatus = controllerState.getGpStatus();
        mStatus = data[3];
        StateUpdateHelper.fillBits(mStatus, gpStatus);


        // Layout: byte 4 battery, 7 current, 8 temperature, 9–12 total mileage, 13–16 single
        // mileage, 17–18 speed.
        controllerState.setBattery(StateUpdateHelper.bytesToInt(Arrays.copyOfRange(tmp_data, 0x04, 0x05)));

        byte[] temp_b = Arrays.copyOfRange(tmp_data, 0x05, 0x07);
        // The two voltage bytes are swapped before bytesToInt, e.g. 0x12 0x34 is passed as 0x34
        // 0x12.
        controllerState.setVoltage(StateUpdateHelper.bytesToInt(new byte[]{temp_b[1], temp_b[0]}));
        controllerState.setCurrent(StateUpdateHelper.bytesToInt(Arrays.copyOfRange(tmp_data, 0x07, 0x08)));
        controllerState.setTemperature(StateUpdateHelper.bytesToInt(Arrays.copyOfRange(tmp_data, 0x08, 0x09)));
        controllerState.setTotalMileage(StateUpdateHelper.bytesToInt(Arrays.copyOfRange(tmp_data, 0x09, 0x0d)));
        controllerState.setSingleMileage(StateUpdateHelper.bytesToInt(Arrays.copyOfRange(tmp_data, 0x0d, 0x11)));
        controllerState.setSpeed(StateUpdateHelper.bytesToInt(Arrays.copyOfRange(tmp_data, 0x11, 0x13)));
        return controllerState;
    }


}
