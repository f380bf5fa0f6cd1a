package com.norrerix.tbitblesdk.Bike.services.resolver;

import com.norrerix.tbitblesdk.Bike.model.BikeState;

/**
 * T is the state type built by parseState.
 */
public interface Resolver<T> {
    void updateController(BikeState state, Byte[] data);

    void applyHeader(BikeState state, Byte[] header);

    void applyFrame(BikeState state, byte hardwareVersion, Byte[] data);

    T parseState(BikeState state);
}
