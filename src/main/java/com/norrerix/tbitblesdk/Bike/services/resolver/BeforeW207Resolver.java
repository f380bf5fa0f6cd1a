package com.norrerix.tbitblesdk.Bike.services.resolver;

import com.norrerix.tbitblesdk.Bike.model.BikeState;
import com.norrerix.tbitblesdk.Bike.util.StateUpdateHelper;

/**
 * Passes every step straight to StateUpdateHelper, with no length checks of its own.
 */
public class BeforeW207Resolver implements Resolver<BikeState> {
    @Override
    public void applyHeader(BikeState bleInformationService, Byte[] header) {
        StateUpdateHelper.updateBaseStatus(bleInformationService,header);
    }

    @Override
    public void applyFrame(BikeState bleInformationService, byte HwVersion, Byte[] data) {
        StateUpdateHelper.updateAllStatus(bleInformationService,HwVersion,data);
    }

    @Override
    public void updateController(BikeState bleInformationService, Byte[] data) {
        StateUpdateHelper.updateControllerStatus(bleInformationService,data);
    }

    @Override
    public BikeState parseState(BikeState bleInformationService) {
        // Returns the same BikeState instance, not a copy, so later updates show through.
        return bleInformationService;
    }

}
