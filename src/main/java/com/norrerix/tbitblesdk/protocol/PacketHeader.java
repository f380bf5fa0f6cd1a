package com.norrerix.tbitblesdk.protocol;

/**
 * The 8 header bytes of a frame:
 * <pre>
 * 0    0xAA
 * 1    flags: bit 4 ack, bit 5 error, bits 0-3 protocol version
 * 2    sequence id (app commands 128-255, lock packets 0-127; an ack echoes the id it answers)
 * 3    system state, one bit per BikeState.systemState entry (bit 0 = entry 0)
 * 4-5  payload length, big-endian
 * 6-7  CRC-16/CCITT-FALSE over bytes 0-5 and the payload, big-endian
 * </pre>
 */
public class PacketHeader {
    public static final byte MAGIC = (byte) 0xAA;
    public static final int LENGTH = 8;

    private static final int FLAG_ACK = 0x10;
    private static final int FLAG_ERROR = 0x20;

    private boolean ack;
    private boolean error;
    private byte protocolVersion;
    private int sequenceId;
    private byte systemState;

    public PacketHeader(int sequenceId, boolean ack) {
        this.sequenceId = sequenceId & 0xFF;
        this.ack = ack;
    }

    static PacketHeader parse(byte[] frame) {
        PacketHeader header = new PacketHeader(frame[2], (frame[1] & FLAG_ACK) != 0);
        header.error = (frame[1] & FLAG_ERROR) != 0;
        header.protocolVersion = (byte) (frame[1] & 0x0F);
        header.systemState = frame[3];
        return header;
    }

    /**
     * Bytes 0-3; Packet adds the length and the check.
     */
    byte[] toBytes() {
        int flags = (protocolVersion & 0x0F) | (ack ? FLAG_ACK : 0) | (error ? FLAG_ERROR : 0);
        return new byte[]{MAGIC, (byte) flags, (byte) sequenceId, systemState};
    }

    public boolean isAck() {
        return ack;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public int getSequenceId() {
        return sequenceId;
    }

    public byte getProtocolVersion() {
        return protocolVersion;
    }

    public byte getSystemState() {
        return systemState;
    }

    public void setSystemState(byte systemState) {
        this.systemState = systemState;
    }
}
