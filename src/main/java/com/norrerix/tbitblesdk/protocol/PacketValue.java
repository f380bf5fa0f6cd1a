/*
 * Holds a command id and an ordered list of key/value entries, and converts them to and from the
 * payload bytes that Packet puts after the header. parse is used when reading a frame and toBytes
 * when building one.
 */
package com.norrerix.tbitblesdk.protocol;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The payload of a frame: one command id byte, then entries of key byte, value length byte and
 * value bytes. An ack has no payload; it reads as command 0 with no entries.
 */
public class PacketValue {
    private int commandId;
    private List<DataBean> data = new ArrayList<>();

    public PacketValue(int commandId) {
        // Masking keeps the id in 0-255, so the signed byte 0x81 (-127) passed by parse becomes
        // 129.
        this.commandId = commandId & 0xFF;
    }

    public PacketValue addData(byte key, Byte[] value) {
        DataBean bean = new DataBean();
        bean.key = key;
        bean.value = value;
        data.add(bean);
        // Returns this so calls can be chained; the value array is stored as given.
        return this;
    }

    public int getCommandId() {
        return commandId;
    }

    public List<DataBean> getData() {
        // The live list, so changes made through it alter this payload.
        return data;
    }

    static PacketValue parse(byte[] payload) {
        if (payload.length == 0) {
            return new PacketValue(0);
        }
        PacketValue value = new PacketValue(payload[0]);
        int i = 1;
        // The loop stops when fewer than two bytes remain, so a single trailing byte is ignored.
        // Example: 02 01 02 0a 0b gives command 2 and key 1 with value 0a 0b.
        while (i + 2 <= payload.length) {
            byte key = payload[i];
            int length = payload[i + 1] & 0xFF;
            if (i + 2 + length > payload.length) {
                throw new IllegalArgumentException("data entry runs past the payload");
            }
            Byte[] bytes = new Byte[length];
            for (int j = 0; j < length; j++) {
                bytes[j] = payload[i + 2 + j];
            }
            value.addData(key, bytes);
            i += 2 + length;
        }
        return value;
    }

    byte[] toBytes() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(commandId);
        for (DataBean bean : data) {
            out.write(bean.key);
            // ByteArrayOutputStream.write keeps only the low 8 bits, so a length or command id
            // above 255 wraps. Each Byte is unboxed and must be non-null.
            out.write(bean.value.length);
            for (Byte b : bean.value) {
                out.write(b);
            }
        }
        return out.toByteArray();
    }

    public static class DataBean {
        public byte key;
        public Byte[] value;
    }
}
