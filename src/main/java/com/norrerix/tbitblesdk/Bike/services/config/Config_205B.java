package com.norrerix.tbitblesdk.Bike.services.config;

import com.norrerix.tbitblesdk.Bike.services.command.comparator.CommandComparator;
import com.norrerix.tbitblesdk.Bike.services.command.comparator.CommandInsideComparator;
import com.norrerix.tbitblesdk.Bike.services.resolver.BeforeW207Resolver;
import com.norrerix.tbitblesdk.Bike.services.resolver.Resolver;

import java.util.UUID;

/**
 * Model 0 with software 0-2. The tree shows nothing that sets it apart from Config_205D, so it
 * uses the same matching (the command's own compare), resolver and UUIDs.
 */
public class Config_205B implements BikeConfig {
    private Uuid uuids;
    private CommandComparator comparator;
    private Resolver resolver;

    public Config_205B() {
        uuids = new Uuid();
        uuids.serviceUuid = UUID.fromString("0000fef6-0000-1000-8000-00805f9b34fb");
        uuids.notifyUuid = UUID.fromString("0783b03e-8535-b5a0-7140-a304d2495cb8");
        uuids.writeUuid = UUID.fromString("0783b03e-8535-b5a0-7140-a304d2495cba");
        // 0x2902 is the standard Client Characteristic Configuration descriptor, written to enable
        // notifications.
        uuids.descriptorUuid = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
        uuids.readUuid = UUID.fromString("0783b03e-8535-b5a0-7140-a304d2495cb9");
        comparator = new CommandInsideComparator();
        resolver = new BeforeW207Resolver();
    }

    @Override
    public CommandComparator getComparator() {
        return comparator;
    }

    @Override
    public Uuid getUuids() {
        return uuids;
    }

    @Override
    public Resolver getResolver() {
        return resolver;
    }
}
