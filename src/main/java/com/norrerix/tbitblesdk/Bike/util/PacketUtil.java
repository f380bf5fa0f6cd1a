/*
 * Tells whether any data entry in the packet has the given key. Key bytes are compared unsigned,
 * so 0x80–0xFF match positive ints.
 */
package com.norrerix.tbitblesdk.Bike.util;

import com.norrerix.tbitblesdk.protocol.Packet;
import com.norrerix.tbitblesdk.protocol.PacketValue;

public class PacketUtil {

    public static boolean containsKey(Packet packet, int key) {
        for (PacketValue.DataBean bean : packet.getPacketValue().getData()) {
            if ((bean.key & 0xFF) == key) {
                return true;
            }
        }
        return false;
    }
}
