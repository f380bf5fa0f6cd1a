package com.norrerix.lock;

import com.norrerix.tbitblesdk.protocol.Packet;
import com.norrerix.tbitblesdk.protocol.PacketHeader;
import com.norrerix.tbitblesdk.protocol.PacketValue;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the bike's Bluetooth lock, the device the SDK (com.norrerix.tbitblesdk) talks to.
 * Pure Java: it gives the advertisement a lock broadcasts, takes the bytes the app writes to the
 * write characteristic, and returns the frames the lock would notify back (the test glue carries
 * them over Robolectric's Bluetooth shadows).
 * <p>
 * It answers each app command with an ack and then a reply carrying the same sequence id, whose
 * value is a status byte (0 done, 1 refused: wrong key or not connected, 3 unknown command):
 * connect (0x02/0x01 with the key; on success it first pushes a state report, command 0x04 key
 * 0x85, 43-byte W207 layout), unlock (0x03/0x01), lock (0x03/0x02), find (0x03/0x04, rings).
 * Every header carries the system state: bit 0 set while locked. Acks from the app are ignored.
 * With answering off it stays silent.
 */
public class LockDevice {
    public static final String NAME = "[TBIT_WA-206]";
    public static final byte HARDWARE_VERSION = 0x23;
    public static final byte SOFTWARE_VERSION = 0x01;

    private final String machineId;
    private final String key;
    private boolean answering = true;
    private boolean connected;
    private boolean locked = true;
    private int ringCount;
    private int sequence;
    private ByteArrayOutputStream received = new ByteArrayOutputStream();

    /**
     * @param machineId 9 hex digits, as the app's controller number
     */
    public LockDevice(String machineId, String key) {
        this.machineId = machineId;
        this.key = key;
    }

    /**
     * Flags, manufacturer data (manufacturer, mask, machine id in 6 bytes padded with f, reserved,
     * hardware version, software version, type) and the name.
     */
    public byte[] getAdvertisement() {
        String id = (machineId + "fff").substring(0, 12);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{0x02, 0x01, 0x06, 0x0D, (byte) 0xFF, 0x00, 0x00}, 0, 7);
        for (int i = 0; i < 12; i += 2) {
            out.write(Integer.parseInt(id.substring(i, i + 2), 16));
        }
        out.write(new byte[]{0x00, HARDWARE_VERSION, SOFTWARE_VERSION, 0x00}, 0, 4);
        byte[] name = NAME.getBytes();
        out.write(name.length + 1);
        out.write(0x09);
        out.write(name, 0, name.length);
        return out.toByteArray();
    }

    /**
     * One written chunk; returns the frames to notify, in order.
     */
    public List<byte[]> onWrite(byte[] chunk) {
        List<byte[]> answers = new ArrayList<>();
        received.write(chunk, 0, chunk.length);
        byte[] bytes = received.toByteArray();
        int length = Packet.frameLength(bytes, bytes.length);
        if (length < 0 || length > bytes.length) {
            return answers;
        }
        received.reset();
        received.write(bytes, length, bytes.length - length);
        byte[] frame = Arrays.copyOf(bytes, length);
        if (!answering || !Packet.isValidFrame(frame)) {
            return answers;
        }
        Packet packet = new Packet(frame);
        if (packet.getHeader().isAck()) {
            return answers;
        }
        int sequenceId = packet.getHeader().getSequenceId();
        answers.add(withState(Packet.createAck(sequenceId, false)));
        int commandId = packet.getPacketValue().getCommandId();
        PacketValue.DataBean data = packet.getPacketValue().getData().get(0);
        int status = 0;
        if (commandId == 0x02 && data.key == 0x01) {
            connected = key.equals(new String(toBytes(data.value)));
            if (connected) {
                answers.add(stateReport());
            } else {
                status = 1;
            }
        } else if (commandId == 0x03 && !connected) {
            status = 1;
        } else if (commandId == 0x03 && data.key == 0x01) {
            locked = false;
        } else if (commandId == 0x03 && data.key == 0x02) {
            locked = true;
        } else if (commandId == 0x03 && data.key == 0x04) {
            ringCount++;
        } else {
            status = 3;
        }
        PacketValue reply = new PacketValue(commandId).addData(data.key, new Byte[]{(byte) status});
        answers.add(withState(new Packet(new PacketHeader(sequenceId, false), reply)));
        return answers;
    }

    private byte[] stateReport() {
        byte[] value = new byte[43];
        value[0] = 80;                                  // battery %
        value[1] = 20;                                  // signal
        value[8] = 0x12;                                // time
        putInt(value, 16, 120123456);                   // longitude 120.123456
        putInt(value, 20, 30654321);                    // latitude 30.654321
        value[24 + 4] = 80;                             // controller battery
        value[24 + 5] = (byte) 0xE0;                    // voltage 480, low byte first
        value[24 + 6] = 0x01;
        putInt(value, 24 + 9, 1234);                    // total mileage
        Byte[] boxed = new Byte[value.length];
        for (int i = 0; i < value.length; i++) {
            boxed[i] = value[i];
        }
        sequence = (sequence + 1) % 128;
        return withState(new Packet(new PacketHeader(sequence, false), new PacketValue(0x04).addData((byte) 0x85, boxed)));
    }

    private byte[] withState(Packet packet) {
        packet.getHeader().setSystemState((byte) (locked ? 0x01 : 0x00));
        return packet.toBytes();
    }

    private static void putInt(byte[] bytes, int offset, int value) {
        for (int i = 0; i < 4; i++) {
            bytes[offset + i] = (byte) (value >> (24 - 8 * i));
        }
    }

    private static byte[] toBytes(Byte[] boxed) {
        byte[] bytes = new byte[boxed.length];
        for (int i = 0; i < boxed.length; i++) {
            bytes[i] = boxed[i];
        }
        return bytes;
    }

    public void setAnswering(boolean answering) {
        this.answering = answering;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public int getRingCount() {
        return ringCount;
    }
}
