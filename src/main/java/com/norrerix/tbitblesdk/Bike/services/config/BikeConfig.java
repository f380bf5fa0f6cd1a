/*
 * Per-model settings: the GATT UUIDs to talk over, the comparator that pairs replies with
 * commands, and the model's Resolver.
 */
package com.norrerix.tbitblesdk.Bike.services.config;

import com.norrerix.tbitblesdk.Bike.services.command.comparator.CommandComparator;
import com.norrerix.tbitblesdk.Bike.services.resolver.Resolver;

public interface BikeConfig {

    CommandComparator getComparator();

    Uuid getUuids();

    Resolver getResolver();

}
