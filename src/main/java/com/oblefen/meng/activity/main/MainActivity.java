/*
 * Drives the home screen as the View half of MainContract. onCreate either sends a first-run user
 * to the guide and finishes, or builds the map and buttons, creates MainPresenter and fires its
 * start-up loads. User actions go to the presenter, which calls back into the show methods; these
 * update the status line, the ride panel, dialogs and map overlays. A location client writes the
 * static position fields every five seconds and triggers the first map load. The presenter field
 * is set only through setPresenter, so lifecycle methods that run after a guide redirect check it
 * for null and do nothing.
 */
package com.oblefen.meng.activity.main;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.google.zxing.activity.CaptureActivity;
import com.oblefen.meng.R;
import com.oblefen.meng.activity.BaseActivity;
import com.oblefen.meng.activity.GuideActivity;
import com.oblefen.meng.activity.DoWaiMaiActivity;
import com.oblefen.meng.activity.InputPlateActivity;
import com.oblefen.meng.activity.MineActivity;
import com.oblefen.meng.activity.TopUpActivity;
import com.oblefen.meng.activity.TopUpDepositActivity;
import com.oblefen.meng.activity.TrueNameIdentifyActivity;
import com.oblefen.meng.activity.login.LoginActivity;
import com.oblefen.meng.activity.message.MessageActivity;
import com.oblefen.meng.activity.mxshare.MxShareActivity;
import com.oblefen.meng.activity.share.MyCenterActivity;
import com.oblefen.meng.bean.Bicycle;
import com.oblefen.meng.bean.BicycleNear;
import com.oblefen.meng.bean.Message;
import com.oblefen.meng.bean.Order;
import com.oblefen.meng.bean.Version;
import com.oblefen.meng.http.Error;
import com.oblefen.meng.preference.PreferencesUtil;
import com.oblefen.meng.util.MessagePop;
import com.oblefen.meng.views.dialog.AlertDialog;

import java.io.File;
import java.util.List;

/**
 * The home screen and the launcher; on the first run it shows the guide, whose last page comes
 * back here. The map with nearby bikes and return areas, finding a bike (plate keypad, scanner),
 * renting, opening, locking, ringing and returning, driven by MainPresenter.
 */
public class MainActivity extends BaseActivity implements MainContract.View {
    /**
     * Public static. lat, lng, cityCode and address are written by the location listener on each
     * good fix, and hold 0 or null before the first one.
     */
    public static double lat;
    public static double lng;
    public static String cityCode;
    public static String address;
    public static int rentType;

    /**
     * Both request codes are read the same way in onActivityResult: a "bicycle" extra on
     * RESULT_OK.
     */
    private static final int REQUEST_INPUT_PLATE = 1;
    private static final int REQUEST_SCAN = 2;

    private MainContract.Presenter presenter;
    private MapView mapView;
    private AMap aMap;
    private AMapLocationClient locationClient;
    private TextView tvUnread;
    private TextView tvPlate;
    private TextView tvBicycle;
    private TextView tvRideTime;
    private TextView tvStatus;
    private Dialog loadingDialog;
    /**
     * The number shown on the unread badge.
     */
    private int unreadCount;

    /**
     * Registered in onCreate for the CLEAR_LAYOUT_AND_DATA action and unregistered in onDestroy.
     */
    private BroadcastReceiver clearReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //退出登录：清除骑行界面与数据
            presenter.cancelRentTimer();
            presenter.disconnectBle();
            presenter.removeSearchedMarker();
            clearRentLayout();
            unreadCount = 0;
            tvUnread.setText("");
            // Reloads nearby bikes after the ride data is cleared, so the map is filled again.
            presenter.loadNearbyBicycles();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a first run the guide replaces this screen. Returning before setContentView leaves
        // the presenter null, which is why onResume, onPause and onDestroy check it.
        if (!PreferencesUtil.isGuide(this)) {
            startActivity(new Intent(this, GuideActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        mapView = (MapView) findViewById(R.id.map_home);
        // The map view must receive the activity lifecycle calls, starting here with the saved
        // state.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                presenter.parseMarkerBicycle(marker);
                // Returning true marks the click as handled, so the map's own marker handling does
                // not run.
                return true;
            }
        });
        tvUnread = (TextView) findViewById(R.id.tv_home_unread);
        tvPlate = (TextView) findViewById(R.id.tv_home_plate);
        tvBicycle = (TextView) findViewById(R.id.tv_home_bicycle);
        tvRideTime = (TextView) findViewById(R.id.tv_home_ride_time);
        tvStatus = (TextView) findViewById(R.id.tv_home_status);
        findViewById(R.id.btn_home_input_plate).setOnClickListener(v -> {
            // Searching by plate needs a login; the scan button below does not check for one here.
            if (PreferencesUtil.isLogin(this)) {
                presenter.checkCorrectedReturnArea();
            } else {
                showCheckRentNotLogin();
            }
        });
        findViewById(R.id.btn_home_scan).setOnClickListener(v ->
                startActivityForResult(new Intent(this, CaptureActivity.class), REQUEST_SCAN));
        findViewById(R.id.btn_home_mine).setOnClickListener(v -> startActivity(new Intent(this, MineActivity.class)));
        findViewById(R.id.btn_home_message).setOnClickListener(v -> startActivity(new Intent(this, MessageActivity.class)));
        findViewById(R.id.btn_home_center).setOnClickListener(v -> startActivity(forUser(MyCenterActivity.class)));
        findViewById(R.id.btn_home_portal).setOnClickListener(v -> startActivity(forUser(MxShareActivity.class)));
        findViewById(R.id.btn_home_merchant).setOnClickListener(v -> startActivity(forUser(DoWaiMaiActivity.class)));
        findViewById(R.id.btn_home_rent).setOnClickListener(v -> presenter.checkRentAllowed());
        findViewById(R.id.btn_home_open).setOnClickListener(v -> presenter.onOpenClicked());
        findViewById(R.id.btn_home_lock).setOnClickListener(v -> presenter.lockCar());
        findViewById(R.id.btn_home_ring).setOnClickListener(v -> presenter.lockBicycle());
        findViewById(R.id.btn_home_return).setOnClickListener(v -> presenter.startReturnFlow());
        findViewById(R.id.btn_home_call).setOnClickListener(v -> presenter.call());
        // Starts with the ride panel and ride buttons hidden. It touches only views, so it can run
        // before the presenter exists.
        clearRentLayout();

        registerReceiver(clearReceiver, new IntentFilter("CLEAR_LAYOUT_AND_DATA"));
        // The result is not kept. The presenter reaches this screen through setPresenter, and the
        // calls below need presenter to be set by the time the constructor returns.
        new MainPresenter(this, this);
        presenter.loadBroadcastSounds();
        presenter.loadCurrentOrder();
        presenter.checkAppUpdate();
        presenter.uploadPushToken();
        presenter.addDailyScore();
        presenter.showUnreadMessages();
        presenter.fetchUnreadMessages(0);
        // Location starts last, after the presenter exists, because the listener calls into it.
        startLocation();
    }

    private void startLocation() {
        locationClient = new AMapLocationClient(getApplicationContext());
        // Asks for high-accuracy fixes every 5000 ms.
        locationClient.setLocationOption(new AMapLocationClientOption()
                .setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
                .setInterval(5000));
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                // A failed fix clears the ready flag. If isLocateReady reports the flag set here,
                // the next good fix is treated as first again: the camera recentres and nearby
                // bikes and areas reload.
                if (location == null || location.getErrorCode() != 0) {
                    presenter.setLocateReady(false);
                    return;
                }
                boolean first = !presenter.isLocateReady();
                // The position fields are written before the ready flag is set, so anything that
                // checks ready sees the new values.
                lat = location.getLatitude();
                lng = location.getLongitude();
                cityCode = location.getCityCode();
                address = location.getAddress();
                presenter.setLocateReady(true);
                if (first) {
                    aMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(lat, lng)));
                    presenter.loadNearbyBicycles();
                    presenter.loadAreaAndLocations(false);
                }
            }
        });
        locationClient.startLocation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter == null) {
            return;
        }
        mapView.onResume();
        // Tells the presenter the home screen is in the foreground; onPause sets this back to
        // false.
        presenter.setSharedPageFlag(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (presenter == null) {
            return;
        }
        mapView.onPause();
        presenter.setSharedPageFlag(false);
    }

    @Override
    protected void onDestroy() {
        // Teardown order: the receiver goes first so no logout broadcast reaches a dismantled
        // screen. Then location updates, the rent timer and the presenter stop, and the map view
        // goes last.
        super.onDestroy();
        if (presenter == null) {
            return;
        }
        unregisterReceiver(clearReceiver);
        locationClient.onDestroy();
        presenter.cancelRentTimer();
        presenter.destroy();
        mapView.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result or any other request code is ignored.
        if (resultCode == RESULT_OK && data != null
                && (requestCode == REQUEST_INPUT_PLATE || requestCode == REQUEST_SCAN)) {
            Bicycle bicycle = (Bicycle) data.getSerializableExtra("bicycle");
            if (bicycle != null) {
                // The previous searched marker is removed before the new one is shown, so at most
                // one searched bike is marked.
                presenter.removeSearchedMarker();
                presenter.showSearchedBicycle(bicycle);
            }
        }
    }

    @Override
    public void setPresenter(MainContract.Presenter presenter) {
        this.presenter = presenter;
    }

    private void status(String text) {
        tvStatus.setText(text);
    }

    /** 需要用户的页面：未登录时打开登录页 */
    private Intent forUser(Class<?> screen) {
        return new Intent(this, PreferencesUtil.isLogin(this) ? screen : LoginActivity.class);
    }

    private void showLoading(String text) {
        // Only one loading dialog is tracked. The old one is dismissed first, so it cannot stay on
        // screen without a reference.
        hideLoadingDialog();
        loadingDialog = MessagePop.showProgressDialog(this, text, true);
    }

    /**
     * Confirmation dialog whose positive button runs onYes.
     */
    private void ask(String message, View.OnClickListener onYes) {
        new AlertDialog(this).builder().setMsg(message)
                .setPositiveButton("确定", onYes)
                .setNegativeButton("取消", null)
                .show();
    }

    @Override
    public void showProgress(int progress) {
        status("下载中 " + progress + "%");
    }

    @Override
    public void showDownload() {
        status("开始下载");
    }

    @Override
    public void showDownloadFailed() {
        status("下载失败");
    }

    @Override
    public void showDownloadSuccess() {
        status("下载完成");
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public void showNotProvideBle() {
        MessagePop.showDelayed(this, "设备不支持蓝牙");
    }

    @Override
    public void showTimerUp(String show, long totalSecond) {
        // Only the formatted text is shown; totalSecond is not used.
        tvRideTime.setText(show);
    }

    @Override
    public void showNotInArea() {
        status("不在还车区域内");
    }

    @Override
    public void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showOpenAndLockToOrigin() {
        // Returns to the not-opened state: open is enabled and lock is disabled.
        changeStartAndCloseUi(false);
    }

    @Override
    public void showLocationFailedAndLock() {
        status("定位失败，无法关锁");
    }

    @Override
    public void showLocationFailedAndOpen() {
        status("定位失败，无法开锁");
    }

    @Override
    public void changeStartAndCloseUi(boolean opened) {
        // Exactly one of open and lock is enabled; opened true enables lock only.
        findViewById(R.id.btn_home_open).setEnabled(!opened);
        findViewById(R.id.btn_home_lock).setEnabled(opened);
    }

    @Override
    public void showLockSuccess() {
        status("关锁成功");
    }

    @Override
    public void showOpening() {
        showLoading("开锁中...");
    }

    @Override
    public void showOpenSuccess() {
        hideLoadingDialog();
        status("开锁成功");
    }

    @Override
    public void showConnectingBleStatus() {
        status("正在连接车锁蓝牙");
    }

    @Override
    public void showCheckingBleStatus() {
        status("正在验证车锁");
    }

    @Override
    public void showGetOrderFailed() {
        //无进行中的订单：已选中的车辆仍然显示
        if (TextUtils.isEmpty(presenter.getCurrentPlate())) {
            findViewById(R.id.lin_home_ride).setVisibility(View.GONE);
        }
    }

    @Override
    public void showOpenBle() {
        status("请打开手机蓝牙");
    }

    @Override
    public void showIsConnecting() {
        status("正在连接车锁，请稍候");
    }

    @Override
    public void showLoadingDialogForRenting() {
        showLoading("租车中...");
    }

    @Override
    public void showInfo(String info) {
        status(info);
    }

    @Override
    public void showGetOrderSuccess(Order order) {
        // An active order shows the ride panel and the four ride buttons and hides rent. Call
        // appears only when the order has an owner phone.
        findViewById(R.id.lin_home_ride).setVisibility(View.VISIBLE);
        tvPlate.setText(order.getBicycle().getPlate());
        findViewById(R.id.btn_home_rent).setVisibility(View.GONE);
        for (int id : new int[]{R.id.btn_home_open, R.id.btn_home_lock, R.id.btn_home_ring, R.id.btn_home_return}) {
            findViewById(id).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.btn_home_call).setVisibility(TextUtils.isEmpty(order.getOwner_phone()) ? View.GONE : View.VISIBLE);
        status("骑行中");
    }

    @Override
    public void showRentFailed(int code, Error error) {
        // The code is not shown; a null error falls back to a generic message.
        status(error != null ? error.getMessage() : "租车失败");
    }

    @Override
    public Marker showMarkerOnMap(Bicycle bicycle) {
        // Uses the bicycle's coordinates as they are, without the GPS conversion done by the
        // overload below.
        return aMap.addMarker(new MarkerOptions().position(new LatLng(bicycle.getLat(), bicycle.getLng()))
                .title(markerTitle(bicycle, bicycle.getCharge_mode())));
    }

    @Override
    public Marker showMarkerOnMap(Bicycle bicycle, BicycleNear.ChargeModeBean chargeMode) {
        //附近车辆的坐标为GPS坐标，转换为地图坐标
        CoordinateConverter converter = new CoordinateConverter(this);
        converter.from(CoordinateConverter.CoordType.GPS);
        LatLng latLng = converter.coord(new LatLng(bicycle.getLat(), bicycle.getLng())).convert();
        // The converted coordinates are written back into the bicycle, so the title and later
        // readers get map coordinates. Passing the same object again would convert it twice.
        bicycle.setLat(latLng.latitude);
        bicycle.setLng(latLng.longitude);
        return aMap.addMarker(new MarkerOptions().position(latLng).title(markerTitle(bicycle, chargeMode)));
    }

    /**
     * plate;left_mileage;lat;lng;bicycle_id;modes joined by '#';ble_address;status;rent_status;controller_version;exclusive_tips
     */
    private String markerTitle(Bicycle bicycle, BicycleNear.ChargeModeBean chargeMode) {
        // Modes are joined with '#' after newlines are removed: ["a", "b\nc"] gives "a#bc". A null
        // charge mode or mode list gives an empty field.
        String modes = chargeMode == null || chargeMode.getRent_mode_info() == null ? ""
                : TextUtils.join("#", chargeMode.getRent_mode_info()).replace("\n", "");
        // An empty tip becomes "&" so the last field is never empty, which keeps String.split from
        // dropping it.
        String tips = TextUtils.isEmpty(bicycle.getExclusive_tips()) ? "&" : bicycle.getExclusive_tips();
        return bicycle.getPlate() + ";" + bicycle.getLeft_mileage() + ";" + bicycle.getLat() + ";" + bicycle.getLng()
                + ";" + bicycle.getBicycle_id() + ";" + modes + ";" + bicycle.getBle_address() + ";" + bicycle.getStatus()
                + ";" + bicycle.getRent_status() + ";" + bicycle.getController_version() + ";" + tips;
    }

    @Override
    public void showCheckRentNotLogin() {
        status("请先登录");
        startActivity(new Intent(this, LoginActivity.class));
    }

    @Override
    public void showCheckRentNoRegister() {
        status("请先实名认证");
        startActivity(new Intent(this, TrueNameIdentifyActivity.class));
    }

    @Override
    public void showCheckRentNoDeposit() {
        status("请先缴纳押金");
        startActivity(new Intent(this, TopUpDepositActivity.class).putExtra("flag", true));
    }

    @Override
    public void showCheckRentNoMoney() {
        status("余额不足，请先充值");
        startActivity(new Intent(this, TopUpActivity.class));
    }

    @Override
    public void showCheckRentNotLocated() {
        status("定位中，请稍候");
    }

    @Override
    public void showDialogToRent() {
        // Confirming starts the rent through the presenter.
        ask("确定租用车辆 " + presenter.getCurrentPlate() + " ？", v -> presenter.rentBicycle());
    }

    @Override
    public void showLocateFailed() {
        status("定位失败");
    }

    @Override
    public void bleDisconnectAsReturning() {
        status("车锁蓝牙未连接，无法还车");
    }

    @Override
    public void showNetWorkError() {
        status("网络不可用");
    }

    @Override
    public void showLoadingDialogForReturning() {
        showLoading("还车中...");
    }

    @Override
    public void showCorrectedReturnArea() {
        // Confirming opens the plate keypad through doSearchBicycle.
        ask("请在还车区域内还车", v -> doSearchBicycle());
    }

    @Override
    public void doSearchBicycle() {
        // The result comes back through onActivityResult under REQUEST_INPUT_PLATE.
        startActivityForResult(new Intent(this, InputPlateActivity.class), REQUEST_INPUT_PLATE);
    }

    @Override
    public Polygon showPolygonOnMap(PolygonOptions options) {
        return aMap.addPolygon(options);
    }

    @Override
    public Polyline showPolylineOnMap(List<LatLng> points) {
        return aMap.addPolyline(new PolylineOptions().addAll(points));
    }

    @Override
    public Marker showMarkerStopPointOnMap(LatLng latLng) {
        return aMap.addMarker(new MarkerOptions().position(latLng));
    }

    @Override
    public Marker showMarkerBicycleStationOnMap(LatLng latLng) {
        return aMap.addMarker(new MarkerOptions().position(latLng));
    }

    @Override
    public void showInstallUpdate(Version version, File apkFile) {
        // Optional install: the user may cancel.
        ask("新版本 " + version.getLast_version().getVersion_no() + " 已下载，是否安装？", v -> install(apkFile));
    }

    @Override
    public void showForcedInstallUpdate(Version version, File apkFile) {
        // The forced variant cannot be cancelled and has only the install button, so the dialog
        // stays until the user installs.
        new AlertDialog(this).builder().setMsg("新版本 " + version.getLast_version().getVersion_no() + " 已下载，请安装")
                .setCancelable(false).setPositiveButton("安装", v -> install(apkFile)).show();
    }

    @Override
    public void showDownloadUpdate(Version version, File apkFile) {
        // The boolean tells bindUpdateService whether the update is forced: false here, true in
        // the variant below.
        ask("发现新版本 " + version.getLast_version().getVersion_no() + "\n" + version.getLast_version().getIntro(),
                v -> presenter.bindUpdateService(false));
    }

    @Override
    public void showForcedDownloadUpdate(Version version, File apkFile) {
        new AlertDialog(this).builder().setMsg("发现新版本 " + version.getLast_version().getVersion_no() + "，请更新")
                .setCancelable(false).setPositiveButton("更新", v -> presenter.bindUpdateService(true)).show();
    }

    private void install(File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String type = "application/vnd.android.package-archive";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(FileProvider.getUriForFile(this, "com.oblefen.meng.provider", apkFile), type);
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), type);
        }
        startActivity(intent);
    }

    @Override
    public void showDialogToReturn() {
        ask("确定还车？", v -> presenter.startReturn());
    }

    @Override
    public void showReturnFailed() {
        status("还车失败");
    }

    @Override
    public void showReturnFailed(String message) {
        // Unlike the no-argument version, this one also dismisses the loading dialog.
        hideLoadingDialog();
        status(message);
    }

    @Override
    public void showUnReadMsg(List<Message> messages, boolean fromServer) {
        // A null list leaves the badge as it is.
        if (messages == null) {
            return;
        }
        if (fromServer) {
            //服务端的未读消息已存入数据库，按数据库重新计数
            presenter.showUnreadMessages();
            return;
        }
        // A count of zero clears the badge text instead of showing 0.
        unreadCount = messages.size();
        tvUnread.setText(unreadCount > 0 ? String.valueOf(unreadCount) : "");
    }

    @Override
    public boolean isDialogShowing() {
        // Reports only the loading dialog, not confirmation dialogs opened by ask.
        return loadingDialog != null && loadingDialog.isShowing();
    }

    @Override
    public Marker showSearchedSuccess(Bicycle bicycle) {
        findViewById(R.id.lin_home_ride).setVisibility(View.VISIBLE);
        tvPlate.setText(bicycle.getPlate());
        // Turns the "&" placeholder from markerTitle back into an empty tip.
        String tips = "&".equals(bicycle.getExclusive_tips()) ? "" : bicycle.getExclusive_tips();
        // Needs a non-null charge mode with its mode list; the modes are joined here without
        // separators.
        tvBicycle.setText("剩余里程 " + bicycle.getLeft_mileage() + " 公里\n"
                + TextUtils.join("", bicycle.getCharge_mode().getRent_mode_info()) + (TextUtils.isEmpty(tips) ? "" : "\n" + tips));
        findViewById(R.id.btn_home_rent).setVisibility(View.VISIBLE);
        aMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(bicycle.getLat(), bicycle.getLng())));
        // The marker is returned so the caller can keep it and remove it later.
        return aMap.addMarker(new MarkerOptions().position(new LatLng(bicycle.getLat(), bicycle.getLng()))
                .title(markerTitle(bicycle, bicycle.getCharge_mode())));
    }

    @Override
    public void showBicycleNotExist() {
        status("车辆不存在");
    }

    @Override
    public void showLockingCar() {
        showLoading("关锁中...");
    }

    @Override
    public void openBluetooth() {
        status("请打开手机蓝牙");
    }

    @Override
    public void showConnectSuccess() {
        status("车锁已连接");
    }

    @Override
    public void showHaveReturnedCar() {
        status("车辆已归还");
    }

    @Override
    public void clearRentLayout() {
        // Hides the ride panel and all five ride buttons; the rent button's visibility is left as
        // it is.
        tvPlate.setText("");
        tvRideTime.setText("");
        tvBicycle.setText("");
        findViewById(R.id.lin_home_ride).setVisibility(View.GONE);
        for (int id : new int[]{R.id.btn_home_open, R.id.btn_home_lock, R.id.btn_home_ring, R.id.btn_home_return, R.id.btn_home_call}) {
            findViewById(id).setVisibility(View.GONE);
        }
    }

    @Override
    public void showReturnSuccess() {
        // Dismisses the return dialog, then resets the ride panel.
        hideLoadingDialog();
        clearRentLayout();
        status("还车成功");
    }
}
