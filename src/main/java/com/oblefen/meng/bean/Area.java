/*
 * Holds one return area read from a response, with its ids, names, an outline hash and the outline
 * points.
 */
package com.oblefen.meng.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A return area of a school: its outline as [lng, lat] pairs of strings.
 */
public class Area implements Serializable {
    private String area_id;
    private String name;
    private String school_id;
    private String school_name;
    private String coords_hash;
    /**
     * Each point is a [lng, lat] pair kept as strings, so callers must parse them into numbers.
     */
    private List<List<String>> coords;

    public String getArea_id() {
        return area_id;
    }

    public String getName() {
        return name;
    }

    public String getSchool_id() {
        return school_id;
    }

    public String getSchool_name() {
        return school_name;
    }

    public String getCoords_hash() {
        return coords_hash;
    }

    public List<List<String>> getCoords() {
        return coords;
    }
}
