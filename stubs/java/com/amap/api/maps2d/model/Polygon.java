// Stand-in for AMap 2D's Polygon: an area the map keeps until it is removed; contains() tests a
// point by ray casting.
package com.amap.api.maps2d.model;

import java.util.ArrayList;
import java.util.List;

public class Polygon {

    private final PolygonOptions options;
    private final List<LatLng> points;
    private final Runnable onRemove;
    private boolean removed;

    public Polygon(PolygonOptions options, Runnable onRemove) {
        this.options = options;
        this.points = new ArrayList<>(options.getPoints());
        this.onRemove = onRemove;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public PolygonOptions getOptions() {
        return options;
    }

    public boolean contains(LatLng point) {
        boolean inside = false;
        for (int i = 0, j = points.size() - 1; i < points.size(); j = i++) {
            LatLng a = points.get(i);
            LatLng b = points.get(j);
            if ((a.latitude > point.latitude) != (b.latitude > point.latitude)
                    && point.longitude < (b.longitude - a.longitude) * (point.latitude - a.latitude)
                    / (b.latitude - a.latitude) + a.longitude) {
                inside = !inside;
            }
        }
        return inside;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void remove() {
        if (!removed) {
            removed = true;
            onRemove.run();
        }
    }
}
