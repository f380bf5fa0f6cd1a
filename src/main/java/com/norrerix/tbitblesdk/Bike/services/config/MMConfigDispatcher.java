/*
 * Chooses a configuration from the software version alone. 0 and 1 give Config_207, while 2 or any
 * other value, including negatives, gives Config_207_2. The chosen class name is logged.
 */
package com.norrerix.tbitblesdk.Bike.services.config;

import com.norrerix.tbitblesdk.Bike.model.ManufacturerAd;
import com.norrerix.tbitblesdk.bluetooth.debug.BleLog;

public class MMConfigDispatcher implements ConfigDispatcher {
    @Override
    public BikeConfig dispatch(ManufacturerAd ad) {
        BikeConfig config;
        ad.getHardwareVersion();
        int softwareVersion = ad.getSoftwareVersion();

        switch (softwareVersion) {
            case 0:
            case 1:
                config = new Config_207();
                break;
            case 2:
                config = new Config_207_2();
                break;
            default:
                config = new Config_207_2();
                break;
        }
        BleLog.log("BikeConfigDispatcher", config.getClass().getSimpleName());
        return config;
    }
}
