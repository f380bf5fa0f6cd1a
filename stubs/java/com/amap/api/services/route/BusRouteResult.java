// Stand-in for AMap search's BusRouteResult (only walk routes are computed here).
package com.amap.api.services.route;

public class BusRouteResult {
}
