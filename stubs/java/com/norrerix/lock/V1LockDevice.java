package com.norrerix.lock;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the older bike lock (controller_version 1), the device the app's own
 * com.oblefen.meng.bluetooth.BTManager talks to. Pure Java: it takes the frames the app writes and
 * returns the frames the lock would notify back (the test glue carries them over Robolectric's
 * Bluetooth shadows).
 * <p>
 * Frames are hex bytes with a 16-bit additive checksum at the end (the low 16 bits of the sum of
 * the bytes before it). App to lock: {@code AA 0F <8-byte key> <cmd> 00 00 <cs16>} or, for the
 * handshake, {@code FA 0F <key> AF 00 00 <cs16>}. Lock to app: {@code <hdr> 07 <cmd> <b3> 00 <cs16>}.
 * Once notifications are enabled the lock says it is there ({@code FA 07 AF 00 00 01 B0}). After
 * the handshake it answers unlock (03), lock (01) and ring (04) with {@code 55 07 <cmd> 00 00 <cs16>},
 * and the state query (02) with {@code 55 07 02 <1 locked, 0 open> 00 <cs16>}. Frames with a wrong
 * key or checksum, and commands before the handshake, get no answer; with answering off it is
 * silent.
 */
public class V1LockDevice {
    private final String address;
    private final byte[] key;
    private boolean answering = true;
    private boolean connected;
    private boolean locked = true;
    private int ringCount;

    /**
     * @param address the lock's Bluetooth address, AA:BB:CC:DD:EE:FF
     * @param key     the lock's 8-byte session key
     */
    public V1LockDevice(String address, byte[] key) {
        this.address = address;
        this.key = key.clone();
    }

    public String getAddress() {
        return address;
    }

    /**
     * The app enabled notifications: the frames the lock sends then.
     */
    public List<byte[]> onNotificationsEnabled() {
        List<byte[]> answers = new ArrayList<>();
        connected = false;
        if (answering) {
            answers.add(frame(0xFA, 0xAF, 0x00));
        }
        return answers;
    }

    /**
     * One written frame; returns the frames to notify, in order.
     */
    public List<byte[]> onWrite(byte[] data) {
        List<byte[]> answers = new ArrayList<>();
        if (!answering || data.length != 15 || (data[1] & 0xFF) != 0x0F || checksum(data, 13) != (((data[13] & 0xFF) << 8) | (data[14] & 0xFF))) {
            return answers;
        }
        for (int i = 0; i < 8; i++) {
            if (data[2 + i] != key[i]) {
                return answers;
            }
        }
        int header = data[0] & 0xFF;
        int command = data[10] & 0xFF;
        if (header == 0xFA && command == 0xAF) {
            connected = true;
        } else if (header == 0xAA && connected) {
            if (command == 0x03) {
                locked = false;
                answers.add(frame(0x55, command, 0x00));
            } else if (command == 0x01) {
                locked = true;
                answers.add(frame(0x55, command, 0x00));
            } else if (command == 0x04) {
                ringCount++;
                answers.add(frame(0x55, command, 0x00));
            } else if (command == 0x02) {
                answers.add(frame(0x55, command, locked ? 0x01 : 0x00));
            }
        }
        return answers;
    }

    private static byte[] frame(int header, int command, int b3) {
        byte[] frame = {(byte) header, 0x07, (byte) command, (byte) b3, 0x00, 0, 0};
        int sum = checksum(frame, 5);
        frame[5] = (byte) (sum >> 8);
        frame[6] = (byte) sum;
        return frame;
    }

    private static int checksum(byte[] bytes, int length) {
        int sum = 0;
        for (int i = 0; i < length; i++) {
            sum += bytes[i] & 0xFF;
        }
        return sum & 0xFFFF;
    }

    public void setAnswering(boolean answering) {
        this.answering = answering;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isLocked() {
        return locked;
    }

    public int getRingCount() {
        return ringCount;
    }
}
