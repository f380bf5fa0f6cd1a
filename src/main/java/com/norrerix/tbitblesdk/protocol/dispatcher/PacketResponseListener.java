package com.norrerix.tbitblesdk.protocol.dispatcher;

import com.norrerix.tbitblesdk.protocol.Packet;

/**
 * Offered each received packet in turn; returning true consumes it.
 */
public interface PacketResponseListener {
    boolean onPacketReceived(Packet packet);
}
