// Stand-in for AMap search's RouteSearch (AMap's cloud route service): a walk route is the
// straight line from start to target, its length by the haversine formula, its time at walking
// pace; the result (code 1000, AMap's success code) arrives on the main looper.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.Arrays;
import java.util.Collections;

public class RouteSearch {

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        public LatLonPoint getFrom() {
            return from;
        }

        public LatLonPoint getTo() {
            return to;
        }
    }

    public static class WalkRouteQuery {
        private final FromAndTo fromAndTo;
        private final int mode;

        public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }

        public int getMode() {
            return mode;
        }
    }

    private static final int SUCCESS = 1000;
    private static final int INVALID_PARAMS = 1901;
    private static final double EARTH_RADIUS = 6371008.8;
    private static final double WALK_SPEED = 1.2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    /**
     * The query's mode is never read and no request leaves the device, unlike AMap's cloud route
     * search. The answer is always posted to the main looper, so it arrives after this call
     * returns, even when this is called on the main thread.
     */
    public void calculateWalkRouteAsyn(final WalkRouteQuery query) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (query == null || query.getFromAndTo() == null
                        || query.getFromAndTo().getFrom() == null || query.getFromAndTo().getTo() == null) {
                    listener.onWalkRouteSearched(null, INVALID_PARAMS);
                    return;
                }
                LatLonPoint from = query.getFromAndTo().getFrom();
                LatLonPoint to = query.getFromAndTo().getTo();
                float distance = (float) haversine(from, to);
                WalkStep step = new WalkStep(Arrays.asList(from, to), distance);
                // Duration is metres divided by 1.2 m/s and rounded, so a 600 m line gives 500 s.
                // The path has one step: the straight segment between the two points, where AMap's
                // service follows the road network.
                WalkPath path = new WalkPath(distance, Math.round(distance / WALK_SPEED), Collections.singletonList(step));
                listener.onWalkRouteSearched(new WalkRouteResult(Collections.singletonList(path), from, to), SUCCESS);
            }
        });
    }

    private static double haversine(LatLonPoint a, LatLonPoint b) {
        double dLat = Math.toRadians(b.getLatitude() - a.getLatitude());
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.getLatitude()))
                * Math.cos(Math.toRadians(b.getLatitude())) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(h));
    }
}
