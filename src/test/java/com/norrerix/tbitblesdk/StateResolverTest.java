/*
 * Feeds hand-built report frames to the state resolvers and checks the shared BikeState they fill
 * as well as the model-specific state they derive from it. Each test boxes an int template into
 * Byte[] and calls applyFrame on a fresh BikeState. Some tests then apply a system-state byte
 * through StateUpdateHelper. Only after that is parseState called, so the derived state sees both
 * inputs.
 */
package com.norrerix.tbitblesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norrerix.tbitblesdk.Bike.model.BikeState;
import com.norrerix.tbitblesdk.Bike.services.resolver.W206Resolver;
import com.norrerix.tbitblesdk.Bike.services.resolver.W207Resolver;
import com.norrerix.tbitblesdk.Bike.services.resolver.W207Resolver_V2;
import com.norrerix.tbitblesdk.Bike.util.StateUpdateHelper;
import com.norrerix.tbitblesdk.user.entity.W206State;
import com.norrerix.tbitblesdk.user.entity.W207State;

import org.junit.Test;

public class StateResolverTest {

    /**
     * Narrows each int to a byte, so template values above 127, such as 0xE0, become negative
     * bytes, which is how the resolvers receive them.
     */
    private static Byte[] box(int... values) {
        Byte[] bytes = new Byte[values.length];
        for (int i = 0; i < values.length; i++) {
            bytes[i] = (byte) values[i];
        }
        return bytes;
    }

    /**
     * W207 report: base, time, device, version, location, then the controller block from 24.
     */
    private static int[] w207Frame(int length) {
        // Every position not set below stays zero; the caller picks the length, 43 for
        // W207Resolver and 44 for W207Resolver_V2.
        int[] frame = new int[length];
        frame[0] = 75;                                   // battery
        frame[5] = 12;                                   // speed
        frame[11] = 2;                                   // verify failed code
        frame[16] = 0x07; frame[17] = 0x29; frame[18] = 0x0F; frame[19] = 0x40; // 120.131392
        frame[20] = 0x01; frame[21] = 0xD3; frame[22] = 0x3C; frame[23] = 0x31; // 30.620721
        frame[24 + 1] = 0x05;                            // controller status bits 0 and 2
        frame[24 + 4] = 64;                              // controller battery
        frame[24 + 5] = 0x01; frame[24 + 6] = 0xE0;      // voltage bytes
        frame[24 + 12] = 100;                            // total mileage
        return frame;
    }

    @Test
    public void w207ReportFillsStateAndReadsVoltageLowByteFirst() {
        BikeState state = new BikeState();
        W207Resolver resolver = new W207Resolver();
        resolver.applyFrame(state, (byte) 0, box(w207Frame(43)));
        W207State w207 = resolver.parseState(state);
        assertEquals(75f, state.getBattery(), 0);
        assertEquals(2, state.getVerifyFailedCode());
        assertEquals(120.131392, state.getLocation()[0], 1e-9);
        assertEquals(30.620721, state.getLocation()[1], 1e-9);
        assertEquals(12, w207.getSpeed());
        assertEquals(64, w207.getBattery());
        // With 0x01 at offset 29 and 0xE0 at offset 30, taking the low byte first gives 0xE0 * 256
        // + 0x01 = 0xE001 = 57345.
        assertEquals(0xE001, w207.getVoltage());
        assertEquals(100, w207.getTotalMileage());
        // The status byte 0x05 is binary 101, so index 2 of the status bits is set; index 0 is set
        // too but is not asserted.
        assertEquals(1, w207.getStatusBits()[2]);
    }

    @Test
    public void w207V2ReportReadsVoltageInFrameOrder() {
        BikeState state = new BikeState();
        W207Resolver_V2 resolver = new W207Resolver_V2();
        resolver.applyFrame(state, (byte) 0, box(w207Frame(44)));
        // The same two bytes taken in frame order give 0x01 * 256 + 0xE0 = 0x01E0 = 480.
        assertEquals(0x01E0, resolver.parseState(state).getVoltage());
    }

    @Test
    public void systemStateBitsGiveLockStateAndFlags() {
        BikeState state = new BikeState();
        W207Resolver resolver = new W207Resolver();
        resolver.applyFrame(state, (byte) 0, box(w207Frame(43)));
        // This is applied after the frame so that parseState sees both; 0x86 is binary 10000110.
        StateUpdateHelper.updateSystemState(state, (byte) 0x86);   // bits 1, 2, 7
        W207State w207 = resolver.parseState(state);
        assertEquals(3, w207.getLockState());
        assertTrue(w207.isBatteryLocked());
        assertTrue(w207.isReturning());
    }

    @Test
    public void w206ReportReadsControllerFrom23AndDeployedState() {
        int[] frame = new int[36];
        frame[23 + 4] = 90;                              // battery
        frame[23 + 5] = 0x01; frame[23 + 6] = 0xF4;      // voltage 500
        frame[23 + 12] = 42;                             // total mileage
        BikeState state = new BikeState();
        W206Resolver resolver = new W206Resolver(3);
        resolver.applyFrame(state, (byte) 0, box(frame));
        // 0x20 sets bit 5 alone, and the test expects deployed state 2 from it.
        StateUpdateHelper.updateSystemState(state, (byte) 0x20);   // bit 5
        W206State w206 = resolver.parseState(state);
        assertEquals(90, w206.getBattery());
        // Here 0x01 is high and 0xF4 is low: 1 * 256 + 244 = 500, so unlike W207Resolver this
        // resolver reads the high byte first.
        assertEquals(500, w206.getVoltage());
        assertEquals(42, w206.getTotalMileage());
        assertEquals(2, w206.getDeployedState());
    }
}
