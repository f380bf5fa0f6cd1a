/*
 * Forwards each Resolver call to the matching StateUpdateHelper routine, so all decoding is
 * written straight into the BikeState. parseState adds nothing and returns the same instance it
 * was given.
 */
package com.norrerix.tbitblesdk.Bike.services.resolver;

import com.norrerix.tbitblesdk.Bike.model.BikeState;
import com.norrerix.tbitblesdk.Bike.util.StateUpdateHelper;

public class BeforeW207Resolver implements Resolver<BikeState> {
    @Override
    public void applyHeader(BikeState state, Byte[] header) {
        StateUpdateHelper.updateBaseStatus(state,header);
    }

    @Override
    public void applyFrame(BikeState state, byte hardwareVersion, Byte[] data) {
        StateUpdateHelper.updateAllStatus(state,hardwareVersion,data);
    }

    @Override
    public void updateController(BikeState state, Byte[] data) {
        StateUpdateHelper.updateControllerStatus(state,data);
    }

    @Override
    public BikeState parseState(BikeState state) {
        return state;
    }

}
