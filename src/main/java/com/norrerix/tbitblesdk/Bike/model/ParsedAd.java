/*
 * Walks the raw advertising record of a BLE scan as a sequence of length, type and payload
 * structures, and collects the flags, the local name, the manufacturer data and every advertised
 * service UUID. Multi-byte values are read little-endian, as the advertising format sends them.
 * Unknown types, and any bytes a handled type leaves unread, are skipped by moving the buffer
 * position on. Parsing stops at a zero length, at a structure longer than the bytes that remain,
 * or when two bytes or fewer are left.
 */
package com.norrerix.tbitblesdk.Bike.model;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.UUID;

public class ParsedAd {
    private byte adType;
    private String name;
    private byte[] data;
    /**
     * Built up across all UUID structures in one record, so 16-, 32- and 128-bit entries end up
     * together in the order they appear.
     */
    private ArrayList<UUID> serviceUuids;

    public ParsedAd() {
        serviceUuids = new ArrayList<>();
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public byte[] getData() {
        return data;
    }

    public ArrayList<UUID> getServiceUuids() {
        return serviceUuids;
    }

    /**
     * A later structure of the same type overwrites name, data and adType, while UUIDs only
     * accumulate. A record with no usable structure returns an object with an empty UUID list, a
     * null name and null data.
     */
    public static ParsedAd parse(byte[] bytes) {
        ParsedAd ad = new ParsedAd();
        ByteBuffer buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        // At most two bytes left cannot hold a length, a type and any payload, so they are not
        // read.
        while (buffer.remaining() > 2) {
            int length = buffer.get() & 0xFF;
            if (length == 0) break;

            byte type = buffer.get();
            // The length byte counts the type byte too; after this, length is just the payload
            // size, and a length byte of 1 means an empty payload.
            length -= 1;
            // A truncated final structure ends parsing instead of reading past the end of the
            // buffer.
            if (length > buffer.remaining()) break;

            switch (type) {
                case 0x01: // Flags
                    if (length >= 1) {
                        ad.adType = buffer.get();
                        length--;
                    }
                    break;
                case 0x02:
                case 0x03: // Incomplete / complete list of 16-bit UUIDs
                case 0x14: // List of 16-bit Service Solicitation UUIDs
                    while (length >= 2) {
                        // getShort returns a signed short, but %08x formats a negative short as
                        // its unsigned 16-bit value. For example, bytes AA FE read as 0xFEAA and
                        // give 0000feaa-0000-1000-8000-00805f9b34fb.
                        ad.serviceUuids.add(UUID.fromString(String.format(
                                "%08x-0000-1000-8000-00805f9b34fb", buffer.getShort())));
                        length -= 2;
                    }
                    break;
                case 0x04:
                case 0x05: // Incomplete / complete list of 32-bit UUIDs
                    while (length >= 4) {
                        ad.serviceUuids.add(UUID.fromString(String.format(
                                "%08x-0000-1000-8000-00805f9b34fb", buffer.getInt())));
                        length -= 4;
                    }
                    break;
                case 0x06:
                case 0x07: // Incomplete / complete list of 128-bit UUIDs
                case 0x15: // List of 128-bit Service Solicitation UUIDs
                    while (length >= 16) {
                        // The lower 64 bits come first in the little-endian stream, so lsb is read
                        // before msb.
                        long lsb = buffer.getLong();
                        long msb = buffer.getLong();
                        ad.serviceUuids.add(new UUID(msb, lsb));
                        length -= 16;
                    }
                    break;
                case 0x08:
                case 0x09: // Shortened / complete local name
                    byte[] nameBytes = new byte[length];
                    buffer.get(nameBytes, 0, length);
                    // The bytes are decoded with the platform default charset, and surrounding
                    // whitespace is trimmed.
                    ad.name = new String(nameBytes).trim();
                    length = 0;
                    break;
                case (byte) 0xff: // Manufacturer specific data
                    byte[] dataBytes = new byte[length];
                    buffer.get(dataBytes, 0, length);
                    // Holds the whole payload after the type byte, which is what
                    // ManufacturerAd.parse can take when it is exactly 12 bytes.
                    ad.data = dataBytes;
                    length = 0;
                    break;
            }

            // Skips unknown types and leftovers, such as an odd trailing byte in a 16-bit UUID
            // list, so the next iteration starts at the next length byte.
            if (length > 0) {
                ((Buffer) buffer).position(buffer.position() + length);
            }
        }
        return ad;
    }

    public byte getAdType() {
        return adType;
    }

    public void setAdType(byte adType) {
        this.adType = adType;
    }

    public void setServiceUuids(ArrayList<UUID> serviceUuids) {
        this.serviceUuids = serviceUuids;
    }

    public void setName(String name) {
        this.name = name;
    }
}
