/*
 * Builds and reads the frames exchanged with the lock. toBytes lays out header bytes 0-3, the
 * big-endian payload length and the payload, then fills in a CRC computed over everything except
 * its own two slots. frameLength and isValidFrame let a receiver measure and check a frame before
 * the byte-array constructor parses it through PacketHeader.parse and PacketValue.parse. Ack
 * frames carry no payload when built or parsed.
 */
package com.norrerix.tbitblesdk.protocol;

import java.util.Arrays;

/**
 * One frame: an 8-byte {@link PacketHeader} followed by the {@link PacketValue} payload.
 */
public class Packet {
    private PacketHeader header;
    private PacketValue packetValue;

    public Packet(PacketHeader header, PacketValue packetValue) {
        this.header = header;
        this.packetValue = packetValue;
    }

    /**
     * Parses a complete frame that {@link #isValidFrame} accepted.
     */
    public Packet(byte[] frame) {
        header = PacketHeader.parse(frame);
        // Ack frames get an empty command-0 value without further parsing. Other frames hand the
        // bytes after the 8-byte header to PacketValue.parse, which throws
        // IllegalArgumentException on an entry that runs past the end.
        packetValue = header.isAck() ? new PacketValue(0)
                : PacketValue.parse(Arrays.copyOfRange(frame, PacketHeader.LENGTH, frame.length));
    }

    public static Packet createAck(int sequenceId, boolean error) {
        PacketHeader header = new PacketHeader(sequenceId, true);
        // The header constructor keeps only the low 8 bits of sequenceId, so 300 goes out as 44.
        header.setError(error);
        return new Packet(header, new PacketValue(0));
    }

    public PacketHeader getHeader() {
        return header;
    }

    public PacketValue getPacketValue() {
        return packetValue;
    }

    public byte[] toBytes() {
        // An ack writes no payload even if packetValue holds entries.
        byte[] payload = header.isAck() ? new byte[0] : packetValue.toBytes();
        byte[] frame = new byte[PacketHeader.LENGTH + payload.length];
        System.arraycopy(header.toBytes(), 0, frame, 0, 4);
        // Big-endian length: a 300-byte payload gives the bytes 0x01 and 0x2C.
        frame[4] = (byte) (payload.length >> 8);
        frame[5] = (byte) payload.length;
        System.arraycopy(payload, 0, frame, PacketHeader.LENGTH, payload.length);
        // The CRC runs after the payload is copied in and skips bytes 6-7, so their still-zero
        // contents do not affect it.
        int crc = crc16(frame);
        frame[6] = (byte) (crc >> 8);
        frame[7] = (byte) crc;
        return frame;
    }

    /**
     * Length of the whole frame that starts at buffer[0], or -1 while the header is incomplete.
     */
    public static int frameLength(byte[] buffer, int available) {
        if (available < PacketHeader.LENGTH) {
            return -1;
        }
        // Example: bytes 4-5 of 0x00 0x05 give 13, the header plus five payload bytes. The result
        // can exceed available, which callers treat as a frame still arriving.
        return PacketHeader.LENGTH + (((buffer[4] & 0xFF) << 8) | (buffer[5] & 0xFF));
    }

    public static boolean isValidFrame(byte[] frame) {
        // The length test comes first, so frameLength never reads a short array. A frame must be
        // exactly as long as its header declares.
        if (frame.length < PacketHeader.LENGTH || frame[0] != PacketHeader.MAGIC
                || frameLength(frame, frame.length) != frame.length) {
            return false;
        }
        int crc = ((frame[6] & 0xFF) << 8) | (frame[7] & 0xFF);
        return crc == crc16(frame);
    }

    /**
     * CRC-16/CCITT-FALSE (poly 0x1021, init 0xFFFF) over the frame, skipping bytes 6-7.
     */
    private static int crc16(byte[] frame) {
        int crc = 0xFFFF;
        for (int i = 0; i < frame.length; i++) {
            if (i == 6 || i == 7) {
                continue;
            }
            crc ^= (frame[i] & 0xFF) << 8;
            for (int bit = 0; bit < 8; bit++) {
                // crc grows past 16 bits inside the int as it shifts. Only bit 15 is tested and
                // higher bits never shift back down, so the final mask gives the 16-bit value.
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return crc & 0xFFFF;
    }
}
