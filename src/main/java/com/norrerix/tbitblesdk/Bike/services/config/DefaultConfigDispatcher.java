/*
 * Maps the hardware and software version bytes from an advertisement to a BikeConfig. It splits
 * the hardware byte into a model and a detail and branches on them, so every input yields a
 * config. The chosen class name is logged before it is returned.
 */
package com.norrerix.tbitblesdk.Bike.services.config;

import com.norrerix.tbitblesdk.Bike.model.ManufacturerAd;
import com.norrerix.tbitblesdk.bluetooth.debug.BleLog;

public class DefaultConfigDispatcher implements ConfigDispatcher {

    @Override
    public BikeConfig dispatch(ManufacturerAd ad) {
        BikeConfig config;
        int hardwareVersion = ad.getHardwareVersion();
        int softwareVersion = ad.getSoftwareVersion();

        // Bits 7 to 5 give the model (0 to 7) and bits 4 to 0 the detail; e.g. 0x23 is 0010 0011,
        // giving model 1 and detail 3, so Config_207.
        int model = (hardwareVersion & 0xe0) >> 5;
        int modelDetail = hardwareVersion & 0x1f;
        switch (model) {
            case 0:
                // Model 0 branches on software version: 0 to 2 get Config_205B, and any other
                // value, including a negative one, gets Config_205D.
                switch (softwareVersion) {
                    case 0:
                    case 1:
                    case 2:
                        config = new Config_205B();
                        break;
                    case 3:
                    case 4:
                    default:
                        config = new Config_205D();
                        break;
                }
                break;
            case 1:
                // Details 1, 2 and any unlisted detail give Config_206; 3 gives Config_207 and 4
                // goes back to Config_205D.
                switch (modelDetail) {
                    case 1:
                        config = new Config_206(softwareVersion);
                        break;
                    case 2:
                        config = new Config_206(softwareVersion);
                        break;
                    case 3:
                        config = new Config_207();
                        break;
                    case 4:
                        config = new Config_205D();
                        break;
                    default:
                        config = new Config_206(softwareVersion);
                        break;
                }
                break;
            default:
                // Models 2 to 7 all get Config_206 with the software version.
                config = new Config_206(softwareVersion);
                break;
        }

        BleLog.log("BikeConfigDispatcher", config.getClass().getSimpleName());
        return config;
    }
}
