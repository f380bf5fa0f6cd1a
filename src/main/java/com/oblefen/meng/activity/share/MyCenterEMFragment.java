/*
 * Shows the user's bicycles inside MyCenterActivity: it loads the list, displays the first entry's
 * status, rent state, remaining mileage and map position, and offers enable/disable, unlock,
 * mileage reset, position refresh and remote return. onAttach stores the host activity,
 * onActivityCreated builds the loading dialog and map in initViews, then refreshBicycles calls
 * setBicycle, which fills the bicycle field that every other action reads. Each request is an
 * HttpClient observable delivered on the main thread. Most actions show loadingDialog and dismiss
 * it in both callbacks. A failure code of -1 gets no message here.
 */
package com.oblefen.meng.activity.share;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.oblefen.meng.R;
import com.oblefen.meng.bean.Bicycle;
import com.oblefen.meng.bean.Gps;
import com.oblefen.meng.bean.Mileage;
import com.oblefen.meng.bean.ZgxBicycle;
import com.oblefen.meng.http.HttpClient;
import com.oblefen.meng.http.HttpObserver;
import com.oblefen.meng.http.RxSchedulersHelper;
import com.oblefen.meng.preference.PreferencesUtil;
import com.oblefen.meng.util.MessagePop;
import com.oblefen.meng.util.PositionUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

import okhttp3.ResponseBody;

public class MyCenterEMFragment extends Fragment {
    @InjectView(R.id.iv_pic)
    ImageView ivPic;
    @InjectView(R.id.tv_mode)
    TextView tvMode;
    @InjectView(R.id.tv_status)
    TextView tvStatus;
    @InjectView(R.id.tv_rent_status)
    TextView tvRentStatus;
    @InjectView(R.id.btn_open_lock)
    Button btnOpenLock;
    @InjectView(R.id.btn_operate)
    Button btnOperate;
    @InjectView(R.id.map_view)
    MapView mapView;
    @InjectView(R.id.tv_1)
    TextView tv1;
    @InjectView(R.id.tv_2)
    TextView tv2;
    @InjectView(R.id.tv_3)
    TextView tv3;
    @InjectView(R.id.rel_no_data)
    RelativeLayout relNoData;
    @InjectView(R.id.rel_net_error)
    RelativeLayout relNetError;
    @InjectView(R.id.tv_left_mileage)
    TextView tvLeftMileage; // 剩余里程
    @InjectView(R.id.btn_remote_return_car)
    Button btnRemoteReturnCar;
    @InjectView(R.id.btn_reset_mileage)
    Button btnResetMileage;
    private View rootView;
    /**
     * Assigned in onAttach and used as the context for requests, Picasso, messages and the
     * spinner; a host that is not a MyCenterActivity fails the cast there.
     */
    private MyCenterActivity activity;
    /**
     * Created in initViews, so any action that shows it must run after onActivityCreated.
     */
    private Dialog loadingDialog;
    /**
     * Taken from mapView once and then reused for the camera, markers and UI settings.
     */
    private AMap aMap;
    /**
     * Stays null until a non-empty list arrives, and onClick relies on that to block actions.
     */
    private ZgxBicycle bicycle;    // 当前展示的车
    /**
     * Used when starting RemoteReturnActivity and matched in onActivityResult to reload the list
     * when it returns.
     */
    public final static int remoteReturnRequestCode = 1000;
    @OnClick({R.id.btn_open_lock, R.id.btn_operate, R.id.btn_refresh, R.id.btn_refresh_position, R.id.btn_remote_return_car, R.id.btn_reset_mileage})
    public void onClick(View view) {
        // Every button but the retry does nothing until refreshBicycles has set a bicycle.
        if (bicycle == null && view.getId() != R.id.btn_refresh)
            return;
        // Each case reads the current bicycle; btn_refresh is the only case that works without
        // one.
        switch (view.getId()) {
            case R.id.btn_refresh:
                refreshBicycles();
                break;
            case R.id.btn_refresh_position:
                refreshBicyclePosition(bicycle.getBicycle_id());
                break;
            case R.id.btn_operate:
                // The current status is passed so changeBicycleStatus can request the opposite
                // state and later update the labels.
                changeBicycleStatus(bicycle.getPlate(), bicycle.getStatus());
                break;
            case R.id.btn_open_lock:
                openLock2();
                break;
            case R.id.btn_remote_return_car:
                returnCarRemotely();
                break;
            case R.id.btn_reset_mileage:
                resetMileage2();
                break;
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it to container, because the returned view is
        // attached by the fragment itself.
        rootView = inflater.inflate(R.layout.fragment_my_center_em, container, false);
        ButterKnife.inject(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // MapView needs the fragment's lifecycle callbacks forwarded to it; this onCreate runs
        // before initViews calls getMap.
        mapView.onCreate(savedInstanceState);

        initViews();
        refreshBicycles();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is ignored, so any return from the remote-return screen reloads the list.
        if (requestCode == remoteReturnRequestCode)
            refreshBicycles();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (MyCenterActivity)context;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The map is destroyed before ButterKnife.reset nulls mapView; doing these in the other
        // order would dereference null.
        mapView.onDestroy();
        ButterKnife.reset(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Stores the given bicycle as the current one and redraws every field from it. Status 0 shows
     * 已启用 and labels the button 停用车辆, status 1 shows the reverse, and any other value shows 未投放.
     * The string fields parsed below must hold integers, or parseInt throws.
     */
    public void setBicycle(ZgxBicycle bicycle) {
        this.bicycle = bicycle;
        Picasso.with(activity)
                .load(this.bicycle.getThumb())
                .placeholder(R.drawable.mrtp)
                .error(R.drawable.mrtp)
                .into(ivPic);
        tvMode.setText(this.bicycle.getType_info());
        tvLeftMileage.setText(this.bicycle.getLeft_mileage());
        int bicycleStatus = this.bicycle.getStatus();
        if (bicycleStatus == 0) {
            tvStatus.setText("已启用");
            tvStatus.setBackgroundResource(R.drawable.shape_corner_radius_2_color_yellow);
            btnOperate.setText("停用车辆");
        } else if (bicycleStatus == 1) {
            tvStatus.setText("已停用");
            tvStatus.setBackgroundResource(R.drawable.shape_corner_radius_2_color_text_second);
            btnOperate.setText("启用车辆");

        } else {
            tvStatus.setText("未投放");
            tvStatus.setBackgroundResource(R.drawable.shape_corner_radius_2_color_text_second);
        }

        // A rent status of 0 hides remote return, and any other number shows it, though the owner
        // check below can hide it again.
        if (Integer.parseInt(this.bicycle.getRent_status()) == 0) {
            tvRentStatus.setText("未出租");
            btnRemoteReturnCar.setVisibility(View.GONE);
            tvRentStatus.setTextColor(activity.getResources().getColor(R.color.text_second));
        } else {
            tvRentStatus.setText("已出租");
            btnRemoteReturnCar.setVisibility(View.VISIBLE);
            tvRentStatus.setTextColor(activity.getResources().getColor(R.color.text_third));
        }
        // An Is_open_lock of 1 only changes the background; openLock2 checks the same value and
        // refuses the request.
        if (Integer.parseInt(this.bicycle.getIs_open_lock()) == 1) {
            btnOpenLock.setTextColor(activity.getResources().getColor(R.color.colorFourth));
            btnOpenLock.setBackgroundResource(R.drawable.shape_corner_radius_5_color_disabled);
        } else {
            btnOpenLock.setTextColor(activity.getResources().getColor(R.color.colorFourth));
            btnOpenLock.setBackgroundResource(R.drawable.shape_corner_radius_5_color_fifth);
        }
        // 0可操作 1不可
        if (Integer.parseInt(this.bicycle.getIs_change_status()) == 1) {
            btnOperate.setEnabled(false);
            btnOperate.setBackgroundResource(R.drawable.shape_corner_radius_5_color_ninth);
        } else {
            btnOperate.setEnabled(true);
            btnOperate.setBackgroundResource(R.drawable.shape_corner_radius_5_color_fifth);
        }

        // A non-owner also loses remote return even when the bicycle is rented, overriding the
        // rent-status branch above.
        if (this.bicycle.getIs_owner() == 1) { // 车主才能操作
            btnOperate.setEnabled(true);
            btnOperate.setBackgroundResource(R.drawable.shape_corner_radius_5_color_fifth);
            btnResetMileage.setEnabled(true);
            btnResetMileage.setBackgroundResource(R.drawable.shape_corner_radius_5_color_fifth);
        } else {
            btnOperate.setEnabled(false);
            btnOperate.setBackgroundResource(R.drawable.shape_corner_radius_5_color_disabled);
            btnResetMileage.setEnabled(false);
            btnResetMileage.setBackgroundResource(R.drawable.shape_corner_radius_5_color_disabled);
            btnRemoteReturnCar.setVisibility(View.GONE);    // 车主才能操作
        }

        // The position is drawn only when both coordinate strings are present; they are parsed,
        // converted by PositionUtil and then placed on the map.
        if (this.bicycle.getLat() != null && this.bicycle.getLng() != null) {
            Gps gps = PositionUtil.wgs84ToGcj02Strict(Double.parseDouble(this.bicycle.getLat()),Double.parseDouble(this.bicycle.getLng()));
            showPosition(gps.getWgLat(), gps.getWgLon());
        }
    }
    /**
     * Unlocks the current bicycle's battery lock by plate. When Is_open_lock is 1 it shows a
     * permission message and sends nothing.
     */
    void openLock2() {
        if (Integer.parseInt(bicycle.getIs_open_lock()) == 1)
        {
            MessagePop.showDelayed(activity, "您当前没权限操作，请联系主账号进行权限分配");
            return;
        }
        loadingDialog.show();
        HttpClient.builder(activity).openLock(bicycle.getPlate())
                .compose(RxSchedulersHelper.threadIoToMain())
                .subscribe(new HttpObserver<ResponseBody>(activity) {
                    @Override
                    protected void onSuccess(ResponseBody responseBody) {
                        MessagePop.showDelayed(activity,"开电瓶锁成功");
                        loadingDialog.dismiss();
                    }
                    @Override
                    protected void onFailed(int code, com.oblefen.meng.http.Error error) {
                        super.onFailed(code,error);
                        loadingDialog.dismiss();
                        if (code != -1)
                            MessagePop.showDelayed(activity, error.getMessage());
                    }
                });
    }

    /**
     * On success the server's mileage is written to both the bicycle object and the label, so a
     * later setBicycle of this same object shows the new value.
     */
    void resetMileage2() {
        loadingDialog.show();
        HttpClient.builder(activity).resetMileage(bicycle.getPlate())
                .compose(RxSchedulersHelper.threadIoToMain())
                .subscribe(new HttpObserver<Mileage>(activity) {
                    @Override
                    protected void onSuccess(Mileage mileage) {
                        loadingDialog.dismiss();
                        bicycle.setLeft_mileage(mileage.getMileage());
                        tvLeftMileage.setText(mileage.getMileage());
                        MessagePop.showDelayed(activity, "重置成功");
                    }
                    @Override
                    protected void onFailed(int code, com.oblefen.meng.http.Error error) {
                        super.onFailed(code,error);
                        loadingDialog.dismiss();
                        if (code != -1)
                            MessagePop.showDelayed(activity, error.getMessage());
                    }
                });
    }

    /**
     * Passes only bicycle_id to RemoteReturnActivity; the list is refreshed when that screen
     * returns through onActivityResult.
     */
    void returnCarRemotely() {
        Intent intent = new Intent();
        intent.putExtra("bicycle_id",bicycle.getBicycle_id());
        intent.setClass(activity,RemoteReturnActivity.class);
        startActivityForResult(intent,remoteReturnRequestCode);
    }
    /**
     * Loads the user's bicycle list without the loading dialog. A non-empty list feeds the host's
     * spinner and shows its first entry. An empty or null list shows the no-data panel and clears
     * the spinner.
     */
    void refreshBicycles() {
        HttpClient.builder(activity).getUserBicycleList()
                .compose(RxSchedulersHelper.threadIoToMain())
                .subscribe(new HttpObserver<List<ZgxBicycle>>(activity) {
                    @Override
                    protected void onSuccess(List<ZgxBicycle> list) {
                        // The response can arrive after onDestroyView has nulled the injected
                        // views, so it stops here instead of touching them.
                        if (getView() == null)
                            return;
                        if (list != null && list.size() > 0) {
                            activity.initSpinner(list);
                            setBicycle(list.get(0));
                            relNoData.setVisibility(View.GONE);
                            relNetError.setVisibility(View.GONE);
                        } else {
                            relNoData.setVisibility(View.VISIBLE);
                            relNetError.setVisibility(View.GONE);
                            tv1.setText(getString(R.string.zgx_wymqq));
                            tv2.setText(getString(R.string.zgx_cwcz));
                            tv2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
                            tv2.getPaint().setAntiAlias(true);//抗锯齿
                            // A null spinner list clears the host's selection; bicycle keeps any
                            // earlier value.
                            activity.initSpinner(null);
                        }

                        // 保存车辆列表 Json格式
                        PreferencesUtil.setZgxMyCar(activity,new Gson().toJson(list));
                    }

                    @Override
                    protected void onFailed(int code, com.oblefen.meng.http.Error error) {
                        super.onFailed(code,error);
                        if (code != -1)
                            MessagePop.showDelayed(activity, error.getMessage());
                        else if (getView() != null)
                            relNetError.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Must run after mapView.onCreate and after onAttach, because it uses both mapView and
     * activity.
     */
    void initViews() {
        loadingDialog = MessagePop.createLoadingDialog(activity);

        // getMap and initMapSettings run only while aMap is still null.
        if (aMap == null) {
            aMap = mapView.getMap();
            initMapSettings();
        }

        // The underlined tv2 link in the no-data panel switches the host to its fragment at index
        // 0.
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MyCenterActivity)getActivity()).switchFragment(0);
            }
        });
    }

    /**
     * Centers the camera on the point, sets zoom 18, then clears the map before adding the marker,
     * so two calls leave only one marker.
     */
    void showPosition(double wgLat, double wgLon){
        LatLng markerPoint = new LatLng(wgLat, wgLon);
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(markerPoint));
        aMap.moveCamera(CameraUpdateFactory.zoomTo(18));

        aMap.clear();
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(markerPoint);
        markerOption.draggable(false);
        markerOption.icon(BitmapDescriptorFactory
                .fromBitmap(BitmapFactory.decodeResource(getResources(),
                        R.drawable.gongxiangzhuanche)));
        aMap.addMarker(markerOption);
    }
    /**
     * Here the parameter named bicycle shadows the field, and only the map is updated; the stored
     * bicycle keeps its old coordinates.
     */
    void refreshBicyclePosition(String bicycle_id) {
        loadingDialog.show();
        HttpClient.builder(activity).getBicyclePosition(bicycle_id)
                .compose(RxSchedulersHelper.threadIoToMain())
                .subscribe(new HttpObserver<Bicycle>(activity) {
                    @Override
                    protected void onSuccess(Bicycle bicycle) {
                        Gps gps = PositionUtil.wgs84ToGcj02Strict(
                                bicycle.getLat(), bicycle.getLng());
                        showPosition(gps.getWgLat(),gps.getWgLon());
                        loadingDialog.dismiss();
                    }

                    @Override
                    protected void onFailed(int code, com.oblefen.meng.http.Error error) {
                        super.onFailed(code,error);
                        loadingDialog.dismiss();
                        if (code != -1)
                            MessagePop.showDelayed(activity, error.getMessage());
                    }
                });
    }

    private void initMapSettings() {
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setTiltGesturesEnabled(false);  // 禁止使用地图的手势功能——倾斜地图
    }

    /**
     * Requests the opposite status: currentStatus 0 sends 1, and any other value sends 0. A null
     * plate returns before the dialog is shown.
     */
    void changeBicycleStatus(String plate, int currentStatus) {
        if (plate == null)
            return;
        loadingDialog.show();
        //0启用 1停用
        HttpClient.builder(activity).setBicycleStatus(plate,currentStatus == 0 ? 1 : 0)
                .compose(RxSchedulersHelper.threadIoToMain())
                .subscribe(new HttpObserver<ResponseBody>(activity) {
                    @Override
                    protected void onSuccess(ResponseBody responseBody) {
                        // This reads the status before it is updated, so a current status of 0
                        // shows 车辆已被停用.
                        MessagePop.showDelayed(activity,bicycle.getStatus() == 0 ? "车辆已被停用" : "车辆已被启用");
                        // Only statuses 0 and 1 are updated locally; for any other status the
                        // server is asked to set 0, but the labels and the field stay unchanged.
                        if (currentStatus == 0) {
                            bicycle.setStatus(1);
                            tvStatus.setText("已停用");
                            btnOperate.setText("启用车辆");
                            tvStatus.setBackgroundResource(R.drawable.shape_corner_radius_2_color_text_second);
                        } else if (currentStatus == 1) {
                            bicycle.setStatus(0);
                            tvStatus.setText("已启用");
                            btnOperate.setText("停用车辆");
                            tvStatus.setBackgroundResource(R.drawable.shape_corner_radius_2_color_yellow);
                        }
                        loadingDialog.dismiss();
                    }

                    @Override
                    protected void onFailed(int code, com.oblefen.meng.http.Error error) {
                        super.onFailed(code,error);
                        loadingDialog.dismiss();
                        if (code != -1)
                            MessagePop.showDelayed(activity, error.getMessage());
                    }
                });
    }
}
