/*
 * Checks the packet codec by building a frame, validating it, parsing it back and comparing the
 * fields and the bytes. A shared builder supplies the command frame. The third test shows that one
 * flipped bit makes the frame fail validation.
 */
package com.norrerix.tbitblesdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norrerix.tbitblesdk.protocol.Packet;
import com.norrerix.tbitblesdk.protocol.PacketHeader;
import com.norrerix.tbitblesdk.protocol.PacketValue;

import org.junit.Test;

public class PacketTest {

    /**
     * Builds a non-ack command frame with sequence 130, a set system-state byte and command 3. The
     * command carries one entry, key 4, whose value is the single byte 1. Each call returns a
     * fresh array, so a test may change it without touching the others.
     */
    private static byte[] findBikeFrame() {
        PacketHeader header = new PacketHeader(130, false);
        header.setSystemState((byte) 0x81);
        return new Packet(header, new PacketValue(3).addData((byte) 4, new Byte[]{1})).toBytes();
    }

    @Test
    public void commandFrameRoundTrips() {
        byte[] frame = findBikeFrame();
        assertTrue(Packet.isValidFrame(frame));
        Packet packet = new Packet(frame);
        assertFalse(packet.getHeader().isAck());
        assertEquals(130, packet.getHeader().getSequenceId());
        assertEquals((byte) 0x81, packet.getHeader().getSystemState());
        assertEquals(3, packet.getPacketValue().getCommandId());
        assertEquals(4, packet.getPacketValue().getData().get(0).key);
        assertArrayEquals(new Byte[]{1}, packet.getPacketValue().getData().get(0).value);
        // Serializing the parsed packet must give back the identical bytes, so parsing loses
        // nothing the frame carried.
        assertArrayEquals(frame, packet.toBytes());
    }

    @Test
    public void ackFrameRoundTrips() {
        Packet ack = new Packet(Packet.createAck(7, true).toBytes());
        assertTrue(ack.getHeader().isAck());
        assertTrue(ack.getHeader().isError());
        assertEquals(7, ack.getHeader().getSequenceId());
    }

    @Test
    public void frameWithAChangedByteFailsTheCheck() {
        byte[] frame = findBikeFrame();
        frame[frame.length - 1] ^= 0x01;
        assertFalse(Packet.isValidFrame(frame));
    }
}
