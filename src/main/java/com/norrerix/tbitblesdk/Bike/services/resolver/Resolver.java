package com.norrerix.tbitblesdk.Bike.services.resolver;

import com.norrerix.tbitblesdk.Bike.model.BikeState;

/**
 * T is the state type built by parseState; applyFrame's byte is the hardware version.
 */
public interface Resolver<T> {
    void updateController(BikeState bleInformationService, Byte[] data);

    void applyHeader(BikeState bleInformationService, Byte[] header);

    void applyFrame(BikeState bleInformationService, byte data, Byte[] data1);

    T parseState(BikeState bleInformationService);
}
