// Stand-in for AMap 2D's MyLocationStyle: the look of the own-position dot (default look only).
package com.amap.api.maps2d.model;

public class MyLocationStyle {
}
