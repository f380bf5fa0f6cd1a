/*
 * Listener that receives a BikeState each time onStateChanged is called.
 */
package com.norrerix.tbitblesdk.Bike.services.command.callback;

import com.norrerix.tbitblesdk.Bike.model.BikeState;

public interface StateCallback {
    void onStateChanged(BikeState state);
}
