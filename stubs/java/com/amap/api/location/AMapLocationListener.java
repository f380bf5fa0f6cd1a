// Stand-in for AMap location's listener (device location and the AMap service are not here).
package com.amap.api.location;

public interface AMapLocationListener {

    void onLocationChanged(AMapLocation location);
}
