/*
 * Shows one rentable car looked up by the plate passed in the starting intent, and drives the
 * whole rent flow for it. onCreate sets up the map and requests the car; the result either shows
 * the not-found panel or fills the detail panel, disables renting with a dialog when the car is
 * stopped, rented, out of mileage or badly placed, and asks for a walking route from the user's
 * position to the car. Tapping confirm builds a colon-separated Bluetooth address from the car's
 * record, scans for it, connects and waits for a fixed reply in onDataReceived. Only after that
 * reply does showRentConfirm run its account checks and post the rent request, then hand the
 * returned Order to CarControlActivity. The fields bicycle, destination, bleAddress, btManager and
 * unlocked carry state between these callbacks.
 */
package com.oblefen.meng.activity;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.CoordinateConverter;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.oblefen.meng.R;
import com.oblefen.meng.activity.login.LoginActivity;
import com.oblefen.meng.bean.Bicycle;
import com.oblefen.meng.bean.Order;
import com.oblefen.meng.bean.RouteTool;
import com.oblefen.meng.bean.User;
import com.oblefen.meng.bluetooth.BTListener;
import com.oblefen.meng.bluetooth.BTManager;
import com.oblefen.meng.constant.ErrorConst;
import com.oblefen.meng.http.HttpClient;
import com.oblefen.meng.http.ResponseHandler;
import com.oblefen.meng.preference.PreferencesUtil;
import com.oblefen.meng.util.LatLngUtil;
import com.oblefen.meng.util.MessagePop;
import com.oblefen.meng.views.dialog.AlertDialog;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;

public class CarDetailActivity extends BaseActivity
        implements RouteSearch.OnRouteSearchListener, MainMapActivity.OnLocateListener, BTListener {

    /**
     * Bound by ButterKnife.inject in onCreate; every annotated id must exist in
     * activity_car_detail or inject throws.
     */
    @InjectView(R.id.tv_toolbar_title)
    TextView mTvToolbarTitle;
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.left_price)
    TextView mLeftPrice;
    @InjectView(R.id.btn_confirm)
    Button mBtnConfirm;
    //租车协议选中
    private boolean protocolAgreed = true;
    @InjectView(R.id.radio_button)
    ImageView radioButton;

    private HttpClient httpClient;

    /**
     * Holds the car search request built in onCreate and handed to httpClient.request.
     */
    private Observable call;

    @InjectView(R.id.mapview)
    MapView mapview;

    /**
     * Taken from mapview once in onCreate; showUnavailableDialog, route drawing and onLocated all
     * use it, so they rely on onCreate having run first.
     */
    private AMap map;

    private UiSettings uiSettings;

    private MarkerOptions markerOptions;

    /**
     * The user's location marker, destroyed and replaced on each onLocated call.
     */
    private Marker marker;

    @InjectView(R.id.car_not_exist)
    RelativeLayout carNotExist;

    @InjectView(R.id.status_bar)
    View statusBar;

    @InjectView(R.id.car_exist)
    RelativeLayout carExist;
    @InjectView(R.id.tv_plate)
    TextView tvPlate;
    @InjectView(R.id.tv_electric)
    TextView tvElectric;
    @InjectView(R.id.tv_distance)
    TextView tvDistance;
    @InjectView(R.id.car_not_rent)
    View carNotRent;
    @InjectView(R.id.tv_protocol)
    TextView tvProtocol;
    @InjectView(R.id.gift_info)
    TextView giftInfo;
    @InjectView(R.id.lin_box)
    LinearLayout linBox;

    /**
     * The car's position after conversion from GPS coordinates. It is set only in showBicycle when
     * the raw coordinates pass the range check, and onWalkRouteSearched places the car marker
     * here.
     */
    private LatLng destination;
    private RouteSearch routeSearch;
    private WalkRouteResult walkRouteResult;

    /**
     * Sent as bicycle_id in the rent request.
     */
    private String bicycleId;
    /**
     * Null until the plate search succeeds; onLocated checks for null, while the confirm click and
     * showProgressDialog read it directly.
     */
    private Bicycle bicycle;

    private Dialog progressDialog;

    /**
     * Colon-separated address built on each confirm tap; the scan callback compares device
     * addresses against it.
     */
    private String bleAddress = "";

    /**
     * A new manager is created on each unlock attempt, after the previous one is stopped and
     * disconnected.
     */
    private BTManager btManager;

    //蓝牙是否正在关闭或已关闭
    private boolean bluetoothOff = false;
    //是否已收到车辆的蓝牙应答
    private boolean unlocked = false;

    /**
     * Order matters here: the layout must be set before ButterKnife.inject, and mapview.onCreate
     * must run before getMap.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_detail);
        ButterKnife.inject(this);

        super.initStatusBar(statusBar, R.color.toolbarColor);
        mTvToolbarTitle.setText("车辆详细");
        mToolbar.setNavigationIcon(R.drawable.fh);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // MapView needs the activity's lifecycle forwarded; onResume, onPause, onSaveInstanceState
        // and onDestroy below do the same.
        mapview.onCreate(savedInstanceState);
        if (map == null) {
            map = mapview.getMap();
            uiSettings = map.getUiSettings();
            initMapSettings();
        }
        // Registers this activity as the OnLocateListener, so location fixes arrive in onLocated.
        MainMapActivity.setOnLocateListener(this);

        httpClient = new HttpClient(this);

        Intent intent = getIntent();
        // The car is searched by its plate; the id used for renting comes back in the result.
        String plate = intent.getStringExtra("plate");

        call = httpClient.service().bicycleSearch(plate);
        httpClient.request(call, new ResponseHandler<Bicycle>() {
            @Override
            public void onSuccess(Bicycle bicycle) {
                onBicycleLoaded(bicycle);
            }

            @Override
            public void onFailure(int status, com.oblefen.meng.http.Error error) {
                showRequestError(status, error);
            }
        });
    }

    /**
     * error.getCode() is read only when status is 422, because the && stops first. A 422 with the
     * bicycleNotExist code or a status of -1 shows the not-found panel; any other failure leaves
     * the screen unchanged.
     */
    private void showRequestError(int status, com.oblefen.meng.http.Error error) {
        if ((status == 422 && error.getCode().equals(ErrorConst.bicycleNotExist)) || status == -1) {
            carNotExist.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The checks run in order and only the first match shows a dialog, e.g. a stopped car that is
     * also rented only reports being stopped. showBicycle runs in every case, so the details still
     * appear even when renting is disabled.
     */
    private void onBicycleLoaded(Bicycle bicycle) {
        if (bicycle.getStatus() == 1) {
            showUnavailableDialog("车辆已经停用");
        } else if (bicycle.getRent_status() == 1) {
            showUnavailableDialog("车辆被出租");
        } else if (bicycle.getLeft_mileage() <= 0) {
            showUnavailableDialog("洪荒之力已用完...等待充能");
        }
        showBicycle(bicycle);
    }

    /**
     * Locks the screen against renting: confirm, the protocol link, the agree toggle and all map
     * gestures are disabled. The dialog's only button has no action of its own.
     */
    private void showUnavailableDialog(String msg) {
        carNotRent.setVisibility(View.VISIBLE);
        mBtnConfirm.setEnabled(false);
        tvProtocol.setClickable(false);
        radioButton.setClickable(false);
        map.getUiSettings().setAllGesturesEnabled(false);

        AlertDialog alertDialog = new AlertDialog(this);
        alertDialog.builder()
                .setTitle("提示")
                .setMsg(msg)
                .setNegativeButton("确定", new View.OnClickListener() {
                    public void onClick(View v) {
                    }
                })
                .show();
    }

    /**
     * The distance text is set twice: first from the raw coordinates, then, if they pass the
     * check, from the converted ones.
     */
    public void showBicycle(Bicycle bicycle) {
        this.bicycle = bicycle;
        carExist.setVisibility(View.VISIBLE);
        bicycleId = bicycle.getBicycle_id();
        tvPlate.setText(getString(R.string.meng) + bicycle.getPlate());
        tvElectric.setText(bicycle.getLeft_mileage() + getString(R.string.km));
        tvDistance.setText(LatLngUtil.formatDistance(
                MainMapActivity.latitude,
                MainMapActivity.longitude,
                bicycle.getLat(),
                bicycle.getLng()
        ));

        giftInfo.setText("(" + bicycle.getCharge_mode().getRent_insurance_info() + ")");

        // One TextView per rent_mode_info entry is appended to linBox; existing children are not
        // removed.
        for (int i = 0; i < bicycle.getCharge_mode().getRent_mode_info().size(); i++) {
            TextView textView = new TextView(this);
            textView.setTextColor(getResources().getColor(R.color.colorThird));
            textView.setTextSize(13);
            textView.setText(bicycle.getCharge_mode().getRent_mode_info().get(i));
            linBox.addView(textView);
        }

        // Balance is shown only for a logged-in user; otherwise mLeftPrice keeps the layout's
        // text.
        if (PreferencesUtil.isLogin(this)) {
            User user = PreferencesUtil.getUser(this);
            mLeftPrice.setText(user.getLeft_rental() + "元");
        }
        // The casts truncate toward zero, so each coordinate must be at least 1.0. For example, a
        // latitude of 0.7 becomes 0 and fails, and any negative value fails.
        if ((int) bicycle.getLat() > 0 && (int) bicycle.getLng() > 0) {
            CoordinateConverter converter = new CoordinateConverter();
            // Converts the car's GPS coordinates into the map's own coordinate system, so the
            // marker and route line up with the map.
            converter.from(CoordinateConverter.CoordType.GPS);
            destination = converter.coord(new LatLng(bicycle.getLat(), bicycle.getLng())).convert();
            tvDistance.setText(LatLngUtil.formatDistance(
                    MainMapActivity.latitude,
                    MainMapActivity.longitude,
                    destination.latitude,
                    destination.longitude
            ));
            // routeSearch is created only here, so searchWalkRoute must not be called before this
            // point.
            routeSearch = new RouteSearch(this);
            routeSearch.setRouteSearchListener(this);
            searchWalkRoute(
                    new LatLonPoint(MainMapActivity.latitude, MainMapActivity.longitude),
                    new LatLonPoint(destination.latitude, destination.longitude), 0
            );
            // Centres on the car at zoom level 16 while the route search is still pending.
            map.moveCamera(CameraUpdateFactory.newLatLng(destination));
            map.moveCamera(CameraUpdateFactory.zoomTo(16));
        } else {
            // With bad coordinates, destination stays null and no route is requested.
            showUnavailableDialog("该车辆经纬度异常，不可租用");
        }
    }

    protected void onResume() {
        super.onResume();
        mapview.onResume();
    }

    @OnClick({R.id.radio_button, R.id.tv_protocol, R.id.btn_confirm})
    public void click(View view) {
        // One handler serves the three views bound with @OnClick, chosen by id.
        switch (view.getId()) {
            case R.id.radio_button://同意用户协议
                // protocolAgreed starts true, so the first tap unticks it; showRentConfirm reads
                // this flag.
                if (protocolAgreed) {
                    protocolAgreed = false;
                    radioButton.setBackgroundResource(R.drawable.weixuanze);
                } else {
                    protocolAgreed = true;
                    radioButton.setBackgroundResource(R.drawable.xuanze);
                }
                break;
            case R.id.tv_protocol://租车协议
                // Opens ShowWebActivity with the extra flag set to 1.
                Intent intent = new Intent()
                        .putExtra("flag", 1)
                        .setClass(this, ShowWebActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_confirm:
                // After the car's reply has been seen once, later taps skip Bluetooth and go
                // straight to the confirmation dialog.
                if (unlocked) {
                    showRentConfirm();
                } else {
                    // Each loop pass consumes two characters, so "A1B2C3D4E5F6" becomes
                    // "A1:B2:C3:D4:E5:F6:" and the substring then drops the trailing colon.
                    char[] pch = bicycle.getBle_address().toCharArray();

                    // 每两个字符之间插入冒号，组成蓝牙MAC地址
                    bleAddress = "";
                    for (int i = 0; i < pch.length; ) {
                        bleAddress += "" + pch[i++] + pch[i++] + ":";
                    }
                    bleAddress = bleAddress.substring(0, bleAddress.length() - 1);

                    // Stops the previous attempt's scan and connection before replacing the
                    // manager.
                    if (btManager != null) {
                        setScanning(false);
                        btManager.disconnect();
                    }
                    btManager = new BTManager(this, this);

                    // Registered before the capability checks, so when the user enables Bluetooth
                    // from the system prompt, the STATE_ON broadcast starts the scan that the
                    // early return skipped.
                    registerReceiver(stateReceiver, createStateFilter());
                    // 检测设备是否支持蓝牙
                    if (!btManager.initialize()) {
                        MessagePop.showDelayed(this, "您的手机不支持蓝牙");
                        return;
                    }
                    // 检测蓝牙是否打开
                    if (!btManager.isBluetoothEnabled()) {
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivity(enableBtIntent);
                        return;
                    }
                    // Starting the scan also shows the progress dialog.
                    setScanning(true);
                }
                break;
        }
    }

    /**
     * Listens only for adapter on/off state changes.
     */
    private IntentFilter createStateFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        return filter;
    }

    /**
     * 启动或者停止扫描
     *
     * @param enable true 为启动扫描，false停止扫描
     */
    public void setScanning(boolean enable) {
        // Enabling shows the progress dialog even if btManager is null. Disabling does not dismiss
        // it; only onDataReceived does.
        if (enable) {
            showProgressDialog();
            if (btManager != null) {
                btManager.startScan(scanCallback);
            }
        } else {
            if (btManager != null) {
                btManager.stopScan(scanCallback);
            }
        }
    }

    /**
     * Tracks adapter state for the unlock flow: STATE_ON restarts scanning, and the bluetoothOff
     * flag set here stops onReconnect from rescanning while the adapter is off or turning off.
     */
    private BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The Integer.MIN_VALUE default matches no case and falls through to default.
            if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // 得到蓝牙状态
                int s = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, Integer.MIN_VALUE);
                switch (s) {
                    case BluetoothAdapter.STATE_OFF:
                        //状态为未打开
                        MessagePop.showDelayed(CarDetailActivity.this, "手机蓝牙关闭");
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        //状态为正在打开时
                        bluetoothOff = false;
                        break;
                    case BluetoothAdapter.STATE_ON:
                        //状态为打开时开始扫描
                        setScanning(true);
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        //状态为正在关闭时
                        bluetoothOff = true;
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * 扫描回调函数
     */
    private BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Exact, case-sensitive string match against bleAddress. The scan keeps running, so
            // connect is called for every advertisement from the car until onDataReceived stops
            // the scan.
            if (device.getAddress().equals(bleAddress)) {
                btManager.connect(bleAddress);
            }
        }

    };

    /**
     * The dialog is built once, so its text keeps the plate from the first call; later calls only
     * show it again if it is hidden.
     */
    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new Dialog(this, R.style.progress_dialog);
            progressDialog.setContentView(R.layout.progress_dialog);
            progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
            msg.setText("检测车辆 " + bicycle.getPlate() + " 蓝牙通信状态");
            progressDialog.show();
        } else if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Hides the built-in location button and zoom controls and clears any marker click listener.
     */
    private void initMapSettings() {
        uiSettings.setMyLocationButtonEnabled(false);
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        map.setMyLocationStyle(myLocationStyle);
        uiSettings.setZoomControlsEnabled(false);
        map.setOnMarkerClickListener(null);
    }

    /**
     * Stops scanning and disconnects before unregistering. unregisterReceiver throws
     * IllegalArgumentException if confirm was never tapped, because the receiver was never
     * registered; that case is caught here.
     */
    protected void onDestroy() {
        super.onDestroy();
        mapview.onDestroy();

        setScanning(false);
        if (btManager != null) {
            btManager.disconnect();
        }
        try {
            unregisterReceiver(stateReceiver);
        } catch (IllegalArgumentException e) {
            Log.d("myLog", "IllegalArgumentException");
        } catch (NullPointerException e) {
            Log.d("myLog", "NullPointerException");
        }
    }

    protected void onPause() {
        super.onPause();
        mapview.onPause();
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapview.onSaveInstanceState(outState);
    }

    /**
     * Replaces the previous location marker. The distance is recomputed only after the car has
     * loaded, using the car's coordinates converted the same way as in showBicycle.
     */
    @Override
    public void onLocated(double lat, double lng) {
        MarkerOptions locationOptions = new MarkerOptions();
        locationOptions.position(new LatLng(lat, lng));
        locationOptions.draggable(false);
        locationOptions.icon(
                BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                        this.getResources(),
                        R.drawable.grwz)
                )
        );

        if (marker != null) {
            marker.destroy();
        }
        marker = map.addMarker(locationOptions);

        // 车辆信息尚未加载时无法计算距离
        if (bicycle == null) {
            return;
        }
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordinateConverter.CoordType.GPS);
        LatLng latLng = converter.coord(new LatLng(bicycle.getLat(), bicycle.getLng())).convert();
        tvDistance.setText(LatLngUtil.formatDistance(
                lat,
                lng,
                latLng.latitude,
                latLng.longitude
        ));
    }

    /**
     * Asynchronous; the result comes back through onWalkRouteSearched. routeSearch must already
     * exist, which showBicycle ensures.
     */
    public void searchWalkRoute(LatLonPoint mStartPoint, LatLonPoint mEndPoint, int walkMode) {
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(mStartPoint, mEndPoint);
        RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, walkMode);
        routeSearch.calculateWalkRouteAsyn(query);
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {

    }

    /**
     * map.clear removes every overlay, including onLocated's marker. The route and start marker
     * are drawn only for errorCode 1000 with at least one path, while the car marker at
     * destination is added in every case.
     */
    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
        map.clear();
        if (errorCode == 1000) {
            if (result != null && result.getPaths() != null
                    && result.getPaths().size() > 0) {
                walkRouteResult = result;
                // Only the first returned path is drawn.
                WalkPath walkPath = walkRouteResult.getPaths().get(0);
                RouteTool walkRouteOverlay = new RouteTool(
                        this,
                        map,
                        walkPath,
                        walkRouteResult.getStartPos(),
                        walkRouteResult.getTargetPos());
                walkRouteOverlay.setView(this.getResources().getColor(R.color.route_path), 10);
                walkRouteOverlay.removeFromMap();
                walkRouteOverlay.addToMap();
                walkRouteOverlay.zoomToSpan();
                walkRouteOverlay.setNodeIconVisibility(false);

                // The start marker uses MainMapActivity's stored position, not the route result's
                // start position.
                markerOptions = new MarkerOptions();
                markerOptions.position(new LatLng(MainMapActivity.latitude, MainMapActivity.longitude));
                markerOptions.draggable(false);
                markerOptions.icon(
                        BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                                this.getResources(),
                                R.drawable.qidianweizhi)
                        )
                );
                map.addMarker(markerOptions);
            }
        }

        markerOptions = new MarkerOptions();
        markerOptions.position(destination);
        markerOptions.draggable(false);
        markerOptions.icon(
                BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                        this.getResources(),
                        R.drawable.wzd)
                )
        );
        map.addMarker(markerOptions);
    }

    @Override
    public void onConnected() {

    }

    /**
     * Enabling notifications is what lets the car's replies reach onDataReceived.
     */
    @Override
    public void onServicesReady() {
        btManager.enableNotifications();
    }

    /**
     * Rescans after a dropped link unless the adapter is off or turning off.
     */
    public void onReconnect() {
        if (!bluetoothOff) {
            setScanning(true);
        }
    }

    @Override
    public void onDisconnected() {
        btManager.disconnect();
    }

    /**
     * The confirm button's checks run in order, and the first one that fails shows a message
     * and/or opens a screen and stops: login, protocol agreement, certificate_state equal to 2,
     * positive rental balance, deposit, then a stored location not equal to -1. The deposit check
     * passes either with a positive deposit or when the car's charge mode has deposit_is_free set
     * to a non-zero value. The request is sent only when all checks pass.
     */
    public void showRentConfirm() {
        AlertDialog alertDialog = new AlertDialog(this);
        alertDialog.builder()
                .setTitle("提示")
                .setMsg("确认租车后,即开始计费")
                .setPositiveButton("确认租车", new View.OnClickListener() {
                    public void onClick(View v) {
                        if (!PreferencesUtil.isLogin(CarDetailActivity.this)) {
                            Intent intent = new Intent().setClass(CarDetailActivity.this, LoginActivity.class);
                            startActivity(intent);
                        } else if (!protocolAgreed) {
                            MessagePop.showDelayed(CarDetailActivity.this, "请先同意租车协议");
                        } else {
                            User loginUser = PreferencesUtil.getUser(CarDetailActivity.this);
                            if (loginUser.getCertificate_state() != 2) {
                                MessagePop.showDelayed(CarDetailActivity.this, "萌小明需认证您的学生身份哦！");
                                Intent intent = new Intent().setClass(CarDetailActivity.this, MyIdentifierActivity.class);
                                startActivity(intent);
                            } else if (loginUser.getLeft_rental() <= 0) {
                                MessagePop.showDelayed(CarDetailActivity.this, "请充值租金");
                                Intent intent = new Intent().setClass(CarDetailActivity.this, MyPurseActivity.class);
                                startActivity(intent);
                            } else if (loginUser.getDeposit() <= 0 && bicycle.getCharge_mode().getDeposit_is_free() == 0) {
                                MessagePop.showDelayed(CarDetailActivity.this, "请充值押金");
                                Intent intent = new Intent().setClass(CarDetailActivity.this, MyPurseActivity.class);
                                startActivity(intent);
                            } else if (MainMapActivity.latitude != -1 && MainMapActivity.longitude != -1) {
                                // is_insurance is always sent as "1"; the start coordinates come
                                // from MainMapActivity's stored position.
                                Map<String, Object> params = new HashMap<>();
                                params.put("bicycle_id", bicycleId);
                                params.put("is_insurance", "1");
                                params.put("begin_lng", MainMapActivity.longitude);
                                params.put("begin_lat", MainMapActivity.latitude);
                                Observable<Order> rentCall = httpClient.service().doBicycleRent(params);

                                httpClient.request(rentCall, new ResponseHandler<Order>() {
                                    @Override
                                    public void onSuccess(Order order) {
                                        onOrderRented(order);
                                    }

                                    // The dialog's button passes the Order as a Serializable extra
                                    // to CarControlActivity and finishes this activity, so back
                                    // does not return here.
                                    public void onOrderRented(final Order order) {
                                        AlertDialog alertDialog = new AlertDialog(CarDetailActivity.this);
                                        alertDialog.builder().setTitle("提示")
                                                .setMsg("租车成功,打开蓝牙靠近被租车辆即可启动")
                                                .setPositiveButton("确认租车", new View.OnClickListener() {
                                                    public void onClick(View v) {
                                                        Intent intent = new Intent();
                                                        Bundle bundle = new Bundle();
                                                        bundle.putSerializable("order", order);
                                                        intent.putExtras(bundle);
                                                        intent.setClass(CarDetailActivity.this, CarControlActivity.class);
                                                        startActivity(intent);
                                                        finish();
                                                    }
                                                })
                                                .show();
                                    }

                                    @Override
                                    public void onFailure(int status, com.oblefen.meng.http.Error error) {
                                        // Only status 422 with one of these codes shows a message;
                                        // other statuses and unknown codes show nothing.
                                        if (status == 422) {
                                            if (error.getCode().equals("bicycle_not_exist")) {
                                                MessagePop.showDelayed(CarDetailActivity.this, getString(R.string.bicycle_not_exist));
                                            } else if (error.getCode().equals("bicycle_un_available")) {
                                                MessagePop.showDelayed(CarDetailActivity.this, getString(R.string.bicycle_un_available));
                                            } else if (error.getCode().equals("bicycle_is_renting")) {
                                                MessagePop.showDelayed(CarDetailActivity.this, getString(R.string.bicycle_is_renting));
                                            } else if (error.getCode().equals("bicycle_no_enough_mileage")) {
                                                MessagePop.showDelayed(CarDetailActivity.this, getString(R.string.bicycle_no_enough_mileage));
                                            } else if (error.getCode().equals("user_un_available")) {
                                                MessagePop.showDelayed(CarDetailActivity.this, getString(R.string.user_un_available));
                                            } else if (error.getCode().equals("user_not_certificate")) {
                                                MessagePop.showDelayed(CarDetailActivity.this, getString(R.string.user_not_certificate));
                                            } else if (error.getCode().equals("user_no_deposit")) {
                                                MessagePop.showDelayed(CarDetailActivity.this, getString(R.string.user_no_deposit));
                                            } else if (error.getCode().equals("user_no_enough_rental")) {
                                                MessagePop.showDelayed(CarDetailActivity.this, getString(R.string.user_no_enough_rental));
                                            } else if (error.getCode().equals("user_is_renting")) {
                                                MessagePop.showDelayed(CarDetailActivity.this, getString(R.string.user_is_renting));
                                            }
                                        }
                                    }
                                });
                            } else {
                                MessagePop.showDelayed(CarDetailActivity.this, "请设置好位置信息后再租车");
                            }
                        }
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    public void onClick(View v) {

                    }
                })
                .show();
    }

    /**
     * Bytes arrive off the UI thread, so the handling is posted to it. Each byte is formatted as
     * two uppercase hex digits plus a space, e.g. {0x0A, -1} gives "0A FF ". The result is trimmed
     * and compared with a fixed hex text.
     */
    @Override
    public void onDataReceived(final byte[] value) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String value_str = "";
                    if (value != null && value.length > 0) {
                        final StringBuilder stringBuilder = new StringBuilder(value.length);
                        for (byte byteChar : value) {
                            stringBuilder.append(String.format("%02X ", byteChar));
                        }
                        value_str = new String(stringBuilder.toString());
                    }
                    if (value_str.trim().equals("FA 07 AF 00 00 01 B0")) {
                        progressDialog.dismiss();
                        setScanning(false);
                        btManager.disconnect();
                        // Only the first matching reply opens the confirmation dialog. After that,
                        // unlocked makes later replies skip the dialog and sends later confirm
                        // taps straight to showRentConfirm.
                        if (!unlocked) {
                            showRentConfirm();
                        }
                        unlocked = true;
                    }
                } catch (Exception e) {
                }
            }
        });
    }
}
