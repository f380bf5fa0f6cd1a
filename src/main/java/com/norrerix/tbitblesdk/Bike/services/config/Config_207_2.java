package com.norrerix.tbitblesdk.Bike.services.config;

import com.norrerix.tbitblesdk.Bike.services.command.comparator.CommandComparator;
import com.norrerix.tbitblesdk.Bike.services.command.comparator.SequenceIdComparator;
import com.norrerix.tbitblesdk.Bike.services.resolver.Resolver;
import com.norrerix.tbitblesdk.Bike.services.resolver.W207Resolver_V2;

import java.util.UUID;

/**
 * Config_207 with the 20-byte controller block of W207Resolver_V2.
 */
public class Config_207_2 implements BikeConfig {
    private Uuid uuids;
    private CommandComparator comparator;
    private Resolver resolver;

    public Config_207_2() {
        uuids = new Uuid();
        uuids.serviceUuid = UUID.fromString("0000fef6-0000-1000-8000-00805f9b34fb");
        uuids.notifyUuid = UUID.fromString("0783b03e-8535-b5a0-7140-a304d2495cb8");
        uuids.writeUuid = UUID.fromString("0783b03e-8535-b5a0-7140-a304d2495cba");
        uuids.descriptorUuid = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
        uuids.readUuid = UUID.fromString("0783b03e-8535-b5a0-7140-a304d2495cb9");
        comparator = new SequenceIdComparator();
        resolver = new W207Resolver_V2();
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
