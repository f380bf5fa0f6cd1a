package com.norrerix.tbitblesdk.protocol.callback;

import com.norrerix.tbitblesdk.protocol.Packet;

/**
 * Receives the packet the lock sent in reply to a command.
 */
public interface PacketCallback {
    void onPacketReceived(Packet packet);
}
