// Stand-in for AMap 2D's LatLngBounds: the south-west and north-east corners of an area.
package com.amap.api.maps2d.model;

public class LatLngBounds {

    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }
}
