package com.oblefen.meng.bean;

/**
 * Where the region file is, and when it changed.
 */
public class ZgxRegion {
    private String region;
    private String updated_at;

    public String getRegion() {
        return region;
    }

    public String getUpdated_at() {
        return updated_at;
    }
}
