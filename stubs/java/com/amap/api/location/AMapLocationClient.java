// Stand-in for AMap location's AMapLocationClient (a device and the AMap service): reports the
// position a setting gives, on the main looper, at once on start and then every interval until
// stopped. Settings (system properties): meng.location.lat / meng.location.lng (default
// 31.2304 / 121.4737), meng.location.city (default 上海市), meng.location.citycode (default 021),
// meng.location.address (default 上海市黄浦区人民大道).
// The position is a map (GCJ-02) position, as AMap reports it.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            AMapLocation location = locate();
            if (option.isOnceLocation()) {
                started = false;
            } else {
                handler.postDelayed(this, option.getInterval());
            }
            if (listener != null) {
                listener.onLocationChanged(location);
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option == null ? new AMapLocationClientOption() : option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        handler.removeCallbacks(report);
        started = true;
        handler.post(report);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(report);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private static AMapLocation locate() {
        AMapLocation location = new AMapLocation("lbs");
        try {
            location.setLatitude(Double.parseDouble(System.getProperty("meng.location.lat", "31.2304")));
            location.setLongitude(Double.parseDouble(System.getProperty("meng.location.lng", "121.4737")));
        } catch (NumberFormatException e) {
            location.setErrorCode(12);
            location.setErrorInfo("bad meng.location.lat/lng setting: " + e.getMessage());
            return location;
        }
        location.setCity(System.getProperty("meng.location.city", "上海市"));
        location.setCityCode(System.getProperty("meng.location.citycode", "021"));
        location.setAddress(System.getProperty("meng.location.address", "上海市黄浦区人民大道"));
        location.setTime(System.currentTimeMillis());
        location.setAccuracy(10);
        return location;
    }
}
