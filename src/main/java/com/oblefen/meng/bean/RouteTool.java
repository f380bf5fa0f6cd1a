package com.oblefen.meng.bean;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Polyline;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a walk path on the map as one line from the start through the path's steps to the target.
 */
public class RouteTool {

    private final AMap map;
    private final List<LatLng> points = new ArrayList<LatLng>();
    private int color = 0xFF000000;
    private int width = 10;
    private Polyline polyline;

    public RouteTool(Context context, AMap map, WalkPath walkPath, LatLonPoint start, LatLonPoint target) {
        this.map = map;
        points.add(new LatLng(start.getLatitude(), start.getLongitude()));
        for (WalkStep step : walkPath.getSteps()) {
            for (LatLonPoint point : step.getPolyline()) {
                points.add(new LatLng(point.getLatitude(), point.getLongitude()));
            }
        }
        points.add(new LatLng(target.getLatitude(), target.getLongitude()));
    }

    public void setView(int color, int width) {
        this.color = color;
        this.width = width;
    }

    public void removeFromMap() {
        if (polyline != null) {
            polyline.remove();
            polyline = null;
        }
    }

    public void addToMap() {
        polyline = map.addPolyline(new PolylineOptions().addAll(points).color(color).width(width));
    }

    /**
     * Moves the camera so that the route's bounding box fits the view.
     */
    public void zoomToSpan() {
        double minLat = points.get(0).latitude, maxLat = minLat;
        double minLng = points.get(0).longitude, maxLng = minLng;
        for (LatLng point : points) {
            minLat = Math.min(minLat, point.latitude);
            maxLat = Math.max(maxLat, point.latitude);
            minLng = Math.min(minLng, point.longitude);
            maxLng = Math.max(maxLng, point.longitude);
        }
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(
                new LatLngBounds(new LatLng(minLat, minLng), new LatLng(maxLat, maxLng)), 0));
    }

    /**
     * The route is drawn without step icons, so there is nothing to show or hide.
     */
    public void setNodeIconVisibility(boolean visible) {
    }
}
