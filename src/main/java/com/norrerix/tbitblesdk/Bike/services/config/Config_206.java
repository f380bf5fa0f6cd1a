/*
 * Same GATT UUIDs as Config_205D, but replies are paired by sequence id, and the advertised
 * software version is handed to a W206Resolver. Everything is built in the constructor, and the
 * getters return those same objects.
 */
package com.norrerix.tbitblesdk.Bike.services.config;

import com.norrerix.tbitblesdk.Bike.services.command.comparator.CommandComparator;
import com.norrerix.tbitblesdk.Bike.services.command.comparator.SequenceIdComparator;
import com.norrerix.tbitblesdk.Bike.services.resolver.Resolver;
import com.norrerix.tbitblesdk.Bike.services.resolver.W206Resolver;

import java.util.UUID;

public class Config_206 implements BikeConfig {
    private Uuid uuids;
    private CommandComparator comparator;
    private Resolver resolver;

    /**
     * softVersion only reaches the resolver; the UUIDs and comparator are the same for every
     * version.
     */
    public Config_206(int softVersion) {
        uuids = new Uuid();
        uuids.serviceUuid = UUID.fromString("0000fef6-0000-1000-8000-00805f9b34fb");
        uuids.notifyUuid = UUID.fromString("0783b03e-8535-b5a0-7140-a304d2495cb8");
        uuids.writeUuid = UUID.fromString("0783b03e-8535-b5a0-7140-a304d2495cba");
        // Standard Client Characteristic Configuration descriptor, used to turn on notifications
        // for the notify characteristic.
        uuids.descriptorUuid = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
        uuids.readUuid = UUID.fromString("0783b03e-8535-b5a0-7140-a304d2495cb9");
        comparator = new SequenceIdComparator();
        resolver = new W206Resolver(softVersion);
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
