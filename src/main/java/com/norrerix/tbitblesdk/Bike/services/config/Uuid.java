/*
 * Mutable holder for the GATT service, characteristic and descriptor UUIDs that a config fills in.
 */
package com.norrerix.tbitblesdk.Bike.services.config;

import java.util.UUID;

public class Uuid {
    public UUID serviceUuid;
    public UUID readUuid;
    public UUID writeUuid;
    public UUID notifyUuid;
    public UUID descriptorUuid;
}
