/*
 * Groups three lists from one response: stop areas, stop points and bike stations. Every field in
 * this class and its nested beans is private, with getters only and no setters or constructors.
 * Because of that, values can only be set by reflection, for example by a JSON parser.
 */
package com.oblefen.meng.bean;

import java.util.List;

/**
 * Return areas, stop points and bike stations near a place (api/stopArea/locationMulti).
 */
public class AreaAndLocation {
    private List<StopAreaBean> stop_area;
    private List<StopLocationBean> stop_location;
    private List<BicycleStationBean> bicycle_station;

    public List<StopAreaBean> getStop_area() {
        return stop_area;
    }

    public List<StopLocationBean> getStop_location() {
        return stop_location;
    }

    public List<BicycleStationBean> getBicycle_station() {
        return bicycle_station;
    }

    public static class StopAreaBean {
        private String area_id;
        private String geohash;
        private String coords_hash;
        /**
         * Outline points arrive here as numbers, unlike Area, whose coords are strings.
         */
        private List<List<Double>> coords;

        public String getArea_id() {
            return area_id;
        }

        public String getGeohash() {
            return geohash;
        }

        public String getCoords_hash() {
            return coords_hash;
        }

        public List<List<Double>> getCoords() {
            return coords;
        }
    }

    public static class StopLocationBean {
        private String location_id;
        private String geohash;
        private String location_hash;
        /**
         * These are primitive doubles, so a coordinate absent from the response reads as 0.0
         * rather than null.
         */
        private double location_lat;
        private double location_lng;
        private String uuid;

        public String getLocation_id() {
            return location_id;
        }

        public String getGeohash() {
            return geohash;
        }

        public String getLocation_hash() {
            return location_hash;
        }

        public double getLocation_lat() {
            return location_lat;
        }

        public double getLocation_lng() {
            return location_lng;
        }

        public String getUuid() {
            return uuid;
        }
    }

    public static class BicycleStationBean {
        /**
         * Also primitive, so a missing station coordinate reads as 0.0.
         */
        private double lat;
        private double lng;

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }
    }
}
