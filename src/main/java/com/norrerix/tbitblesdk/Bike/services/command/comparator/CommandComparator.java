/*
 * Strategy deciding whether a received packet answers a given command; each BikeConfig supplies
 * one.
 */
package com.norrerix.tbitblesdk.Bike.services.command.comparator;

import com.norrerix.tbitblesdk.Bike.services.command.Command;
import com.norrerix.tbitblesdk.protocol.Packet;

public interface CommandComparator {
    boolean matches(Command command, Packet packet);
}
