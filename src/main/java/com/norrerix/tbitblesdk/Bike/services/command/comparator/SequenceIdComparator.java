/*
 * Pairs a packet with a command when its header sequence id equals the id in the command's sent
 * packet, matching by id rather than by content; Config_206 and Config_207 use this.
 */
package com.norrerix.tbitblesdk.Bike.services.command.comparator;

import com.norrerix.tbitblesdk.Bike.services.command.Command;
import com.norrerix.tbitblesdk.protocol.Packet;

public class SequenceIdComparator implements CommandComparator {
    @Override
    public boolean matches(Command command, Packet packet) {
        return command.getSendPacket().getHeader().getSequenceId() == packet.getHeader().getSequenceId();
    }
}
