package com.norrerix.tbitblesdk.Bike.services.command;

import com.norrerix.tbitblesdk.protocol.PacketValue;
import com.norrerix.tbitblesdk.protocol.callback.PacketCallback;
import com.norrerix.tbitblesdk.protocol.callback.ResultCallback;

/**
 * A command with one data entry. The lock replies with the same command id and key, and the
 * first byte of the reply value is the status (0 = done).
 * <pre>
 * connect: command 0x02, key 0x01, value = the encoded lock key
 * control: command 0x03, key 0x01 unlock, 0x02 lock, 0x04 find (ring), value {1}
 * </pre>
 */
public class CommonCommand extends Command {
    public static final byte COMMAND_CONNECT = 0x02;
    public static final byte COMMAND_CONTROL = 0x03;
    public static final byte KEY_CONNECT = 0x01;
    public static final byte KEY_UNLOCK = 0x01;
    public static final byte KEY_LOCK = 0x02;
    public static final byte KEY_FIND = 0x04;

    private byte commandId;
    private byte key;
    private Byte[] value;

    public CommonCommand(byte commandId, byte key, Byte[] value, ResultCallback resultCallback, PacketCallback packetCallback) {
        super(resultCallback, packetCallback);
        this.commandId = commandId;
        this.key = key;
        this.value = value;
    }

    @Override
    protected PacketValue createPacketValue() {
        return new PacketValue(commandId).addData(key, value);
    }
}
