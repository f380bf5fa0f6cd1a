// Stand-in for AMap 2D's CameraUpdate: a new target and/or zoom, or an area to fit in the view.
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;

public class CameraUpdate {

    final LatLng target;
    final Float zoom;
    LatLngBounds bounds;
    int padding;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
