// Stand-in for AMap 2D's CoordinateConverter: the same WGS-84 (GPS) to GCJ-02 conversion as the
// 3D stand-in, which does the arithmetic.
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.LatLng;

public class CoordinateConverter {

    public enum CoordType {
        GPS
    }

    private CoordType type;
    private LatLng point;

    public CoordinateConverter from(CoordType type) {
        this.type = type;
        return this;
    }

    public CoordinateConverter coord(LatLng point) {
        this.point = point;
        return this;
    }

    public LatLng convert() {
        if (point == null || type != CoordType.GPS) {
            return point;
        }
        com.amap.api.maps.model.LatLng converted = new com.amap.api.maps.CoordinateConverter(null)
                .from(com.amap.api.maps.CoordinateConverter.CoordType.GPS)
                .coord(new com.amap.api.maps.model.LatLng(point.latitude, point.longitude))
                .convert();
        return new LatLng(converted.latitude, converted.longitude);
    }
}
