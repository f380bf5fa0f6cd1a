/*
 * Leaves matching to the command itself by calling its compare method, so each command type holds
 * its own rule for recognising its reply; Config_205D uses this.
 */
package com.norrerix.tbitblesdk.Bike.services.command.comparator;

import com.norrerix.tbitblesdk.Bike.services.command.Command;
import com.norrerix.tbitblesdk.protocol.Packet;

public class CommandInsideComparator implements CommandComparator {
    @Override
    public boolean matches(Command command, Packet packet) {
        return command.compare(packet);
    }
}
