package com.norrerix.tbitblesdk.protocol;

import com.norrerix.tbitblesdk.Bike.services.config.ConfigDispatcher;

/**
 * What the app supplies at start-up: the rule that picks a bike config from an advertisement, and
 * how the lock key given to connect is put into the connect packet.
 */
public interface ProtocolAdapter {
    ConfigDispatcher getConfigDispatcher();

    Byte[] encodeKey(String key);
}
