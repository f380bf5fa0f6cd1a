/*
 * Holds one latitude/longitude pair. The constructor stores both values through the setters, and
 * toString joins them latitude first, so Gps(30.5, 114.3) gives "30.5,114.3".
 */
package com.oblefen.meng.bean;

public class Gps {

    private double wgLat;// 纬度
    private double wgLon;// 经度

    public Gps(double wgLat, double wgLon)
    {
        setWgLat(wgLat);
        setWgLon(wgLon);
    }
    public double getWgLat()
    {
        return wgLat;
    }
    public double getWgLon()
    {
        return wgLon;
    }
    public void setWgLat(double wgLat)
    {
        this.wgLat = wgLat;
    }
    public void setWgLon(double wgLon)
    {
        this.wgLon = wgLon;
    }
    @Override
    public String toString()
    {
        return wgLat + "," + wgLon;
    }
}
