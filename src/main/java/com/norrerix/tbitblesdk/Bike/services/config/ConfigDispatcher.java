/*
 * Picks a BikeConfig from a device's manufacturer advertisement data.
 */
package com.norrerix.tbitblesdk.Bike.services.config;

import com.norrerix.tbitblesdk.Bike.model.ManufacturerAd;

public interface ConfigDispatcher {
    BikeConfig dispatch(ManufacturerAd ad);
}
