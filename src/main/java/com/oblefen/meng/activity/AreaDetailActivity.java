/*
 * Shows one return area on an AMap 2D map and centres the camera on it. The area comes from the
 * intent's "area" extra. onCreate sets the map up once through initMap and draws the area's
 * coordinate pairs as a translucent polygon. It then moves the camera to the midpoint of their
 * bounding box, which calcMidpoint computes. Each lifecycle callback below passes on to the
 * matching MapView method, which the map view needs in order to follow the activity's state.
 */
package com.oblefen.meng.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.maps2d.model.PolygonOptions;
import com.oblefen.meng.R;
import com.oblefen.meng.bean.Area;

public class AreaDetailActivity extends BaseActivity{

    @InjectView(R.id.mapView)
    MapView mapView;
    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    @InjectView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @InjectView(R.id.status_bar)
    View statusBar;

    private AMap aMap;
    private UiSettings uiSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_detail);
        ButterKnife.inject(this);
        super.initStatusBar(statusBar, R.color.toolbarColor);
        tvToolbarTitle.setText("还车区域");
        toolbar.setNavigationIcon(R.drawable.fh);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        Area area = (Area)getIntent().getSerializableExtra("area");
        // Creation is forwarded to the MapView, with the saved state, before getMap is asked for
        // the map.
        mapView.onCreate(savedInstanceState);
        // On a new activity instance aMap is always null here, so the map and its settings are
        // fetched and configured once.
        if(aMap == null){
            aMap = mapView.getMap();
            uiSettings = aMap.getUiSettings();
            initMap();
        }
        //多边形
        PolygonOptions polygonOptions = new PolygonOptions();
        polygonOptions.fillColor(Color.argb(51, 236, 134, 255));
        polygonOptions.strokeWidth(1);
        polygonOptions.strokeColor(Color.argb(51, 236, 134, 255));

        double[] latArray = new double[area.getCoords().size()];
        double[] lngArray = new double[area.getCoords().size()];

        for(int i=0; i<area.getCoords().size(); i++){
            // Each coordinate entry is a pair of strings with longitude first and latitude second,
            // so ["120.5", "30.2"] gives LatLng(30.2, 120.5); non-numeric text makes parseDouble
            // throw NumberFormatException.
            double lat = Double.parseDouble(area.getCoords().get(i).get(1));
            double lng = Double.parseDouble(area.getCoords().get(i).get(0));
            polygonOptions.add(new LatLng(lat, lng));

            latArray[i] = lat;
            lngArray[i] = lng;
        }


        aMap.addPolygon(polygonOptions);

        double midLat = calcMidpoint(latArray, area.getCoords().size());
        double midLng = calcMidpoint(lngArray, area.getCoords().size());


        // changeLatLng only moves the target, so the zoom of 15 set in initMap is kept.
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(midLat, midLng)));
    }

    /**
     * 计算多点之间的中间位置
     */
    public double calcMidpoint(double[] data, int len){
        // Returns the halfway point between the smallest and largest of the first len values,
        // which is the centre of the bounding box and not the mean. For 30.0, 30.2 and 30.1 it
        // gives (30.2 + 30.0) / 2 = 30.1. len must be at least 1 and at most data.length, because
        // data[0] is read unconditionally.
        double max = data[0];
        double min = data[0];
        for (int i=1; i<len; i++){
            if(data[i] > max){
                max = data[i];
            }
            if(data[i] < min){
                min = data[i];
            }
        }
        return (max + min)/2;
    }

    /**
     * 地图初始化
     */
    private void initMap(){
        // Hides the my-location and zoom buttons, applies a default location style and sets the
        // starting zoom to 15.
        uiSettings.setMyLocationButtonEnabled(false);
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        aMap.setMyLocationStyle(myLocationStyle);
        uiSettings.setZoomControlsEnabled(false);
        aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
