/*
 * Shows bicycles in a vertical list inside a PullToLoadView, with refresh and load-more turned
 * off. If the intent carries a "carList", those bicycles are sorted by distance from the position
 * in MainMapActivity.latitude and longitude and shown at once. Otherwise that position is
 * converted from GCJ-02 to WGS-84 and nearby bicycles are requested. Their GPS coordinates are
 * converted back to the map's system before display, and this list is left unsorted. A null
 * response, a missing list or a failed request replaces the list with an empty-state message.
 */
package com.oblefen.meng.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.amap.api.maps2d.CoordinateConverter;
import com.amap.api.maps2d.model.LatLng;
import com.oblefen.meng.R;
import com.oblefen.meng.adapter.CarListAdapter;
import com.oblefen.meng.bean.Bicycle;
import com.oblefen.meng.bean.BicycleNear;
import com.oblefen.meng.bean.Gps;
import com.oblefen.meng.http.HttpClient;
import com.oblefen.meng.http.ResponseHandler;
import com.oblefen.meng.util.LatLngUtil;
import com.oblefen.meng.util.ListSortUtil;
import com.oblefen.meng.util.PositionUtil;
import com.srx.widget.PullToLoadView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarListActivity extends BaseActivity{

    @InjectView(R.id.pullToLoadView)
    PullToLoadView pullToLoadView;
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.tv_toolbar_title)
    TextView mTvToolbarTitle;
    @InjectView(R.id.status_bar)
    View statusBar;

    private RecyclerView recyclerView;

    //车列表适配器
    private CarListAdapter adapter;
    private List<Bicycle> bicycles;//车列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the activity_my_record layout, which must therefore hold the pull-to-load, toolbar,
        // title and status-bar ids.
        setContentView(R.layout.activity_my_record);
        ButterKnife.inject(this);
        super.initStatusBar(statusBar, R.color.toolbarColor);
        mTvToolbarTitle.setText("车辆列表");
        mToolbar.setNavigationIcon(R.drawable.fh);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        loadCars();
    }

    public void loadCars(){
        // The RecyclerView belongs to PullToLoadView and gets its layout manager here, before
        // either branch sets an adapter.
        recyclerView = pullToLoadView.getRecyclerView();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        //不需要上拉加载更多功能
        pullToLoadView.isLoadMoreEnabled(false);
        pullToLoadView.setIsCanRefresh(false);
        // The loading indicator stays until one of the branches below calls showContent or
        // showEmpty.
        pullToLoadView.showLoading();
        //先不显示空布局
        pullToLoadView.hideEmpty();

        bicycles = (List<Bicycle>)getIntent().getSerializableExtra("carList");
        if(bicycles != null){

            // sortByDistance sorts the given list in place, so clist and bicycles are the same
            // list object.
            final List<Bicycle> clist = sortByDistance(bicycles, MainMapActivity.latitude, MainMapActivity.longitude);
            adapter = new CarListAdapter(this, clist);
            recyclerView.setAdapter(adapter);
            pullToLoadView.showContent();
        }else{
            //加载附近车辆
            Map<String, String> params = new HashMap<String, String>();
            // The stored position is treated as GCJ-02 and converted to WGS-84 before it is sent
            // as the u_lat and u_lng strings.
            Gps gps = PositionUtil.gcj02ToWgs84(MainMapActivity.latitude, MainMapActivity.longitude);
            params.put("u_lat", gps.getWgLat()+"");
            params.put("u_lng", gps.getWgLon()+"");

            HttpClient client = new HttpClient(CarListActivity.this);
            client.request(client.service().getNearBicycle(params), new ResponseHandler() {
                @Override
                public void onSuccess(Object object) {
                    BicycleNear bicycleNear = (BicycleNear)object;
                    showNearBicycles(bicycleNear);
                }

                public void showNearBicycles(BicycleNear near){
                    if (near != null) {
                        List<Bicycle> cList = near.getBicycles();
                        CoordinateConverter converter = new CoordinateConverter();
                        // Server coordinates are read as GPS, and each bicycle's lat and lng are
                        // overwritten with the converted map coordinates, so the adapter gets
                        // positions in the map's own system.
                        converter.from(CoordinateConverter.CoordType.GPS);

                        if(cList != null){
                            for (int i = 0; i < cList.size(); i++) {
                                LatLng loc = converter.coord(new LatLng(cList.get(i).getLat(), cList.get(i).getLng())).convert();
                                cList.get(i).setLat(loc.latitude);
                                cList.get(i).setLng(loc.longitude);
                            }
                            adapter = new CarListAdapter(CarListActivity.this, cList);
                            recyclerView.setAdapter(adapter);

                            pullToLoadView.showContent();
                        }else {
                            pullToLoadView.showEmpty("您附近还没有车辆哦", "", false);
                        }
                    }else {
                        pullToLoadView.showEmpty("您附近还没有车辆哦", "", false);
                    }
                }

                @Override
                public void onFailure(int code, com.oblefen.meng.http.Error error) {
                    pullToLoadView.showEmpty("您附近还没有车辆哦", "", false);
                }
            });
        }
    }

    /**
     * 车辆距离排序
     */
    public List<Bicycle> sortByDistance(List<Bicycle> cList, double lat, double lng){
        // Stores each bicycle's distance from (lat, lng) as given by LatLngUtil.distanceKm, then
        // sorts the list itself by its distance property in ascending order and returns that same
        // list.
        for (Bicycle car:cList) {
            car.setDistance(LatLngUtil.distanceKm(lat, lng, car.getLat(), car.getLng()));
        }
        ListSortUtil<Bicycle> sortList = new ListSortUtil<Bicycle>();
        sortList.sortByGetter(cList, "distance", "asc");
        return cList;
    }
}
