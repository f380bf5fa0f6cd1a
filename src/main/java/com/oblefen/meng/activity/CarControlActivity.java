/*
 * Screen for a rented vehicle that shows the order and a running elapsed time, connects to the
 * vehicle over Bluetooth LE, sends start, lock and search commands, and returns the vehicle inside
 * a stop area drawn on a map. onCreate turns the stored address into a colon-separated MAC,
 * decodes the Bluetooth password and starts a scan; a matching scan result leads to connect, and
 * the frames handled in onDataReceived set bluetoothConnected and locked. Button taps in click
 * check those flags before writing commands made by buildCommand or calling the server through
 * HttpClient. A return needs a known location, the user inside one loaded area polygon and locked
 * set, after which returnBicycle2 posts it and shows the fare. Positions come from
 * MainMapActivity's static fields and onLocated, and a Timer signals uiHandler once a second to
 * refresh the elapsed time.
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
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.maps2d.model.Polygon;
import com.amap.api.maps2d.model.PolygonOptions;
import com.oblefen.meng.R;
import com.oblefen.meng.bean.Area;
import com.oblefen.meng.bean.Deposit;
import com.oblefen.meng.bean.Order;
import com.oblefen.meng.bean.ReturnInfo;
import com.oblefen.meng.bluetooth.BTListener;
import com.oblefen.meng.bluetooth.BTManager;
import com.oblefen.meng.constant.ErrorConst;
import com.oblefen.meng.http.HttpClient;
import com.oblefen.meng.http.ResponseHandler;
import com.oblefen.meng.preference.PreferencesUtil;
import com.oblefen.meng.util.DateUtil;
import com.oblefen.meng.util.MessagePop;
import com.oblefen.meng.util.PatternUtil;
import com.oblefen.meng.util.RC4;
import com.oblefen.meng.util.System_out_println;
import com.oblefen.meng.views.dialog.AlertDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

import io.reactivex.Observable;

/**
 * Implements the locate listener so MainMapActivity can push positions here, and BTListener so the
 * Bluetooth manager reports connection events and incoming data to this screen.
 */
public class CarControlActivity extends BaseActivity implements MainMapActivity.OnLocateListener,BTListener{
    @InjectView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    @InjectView(R.id.map_view)
    MapView mapView;

    @InjectView(R.id.tv_plate)
    TextView tvPlate;  //车牌
    @InjectView(R.id.tv_mileage)
    TextView tvMileage; //里程
    @InjectView(R.id.tv_toolbar_right)
    TextView tvToolbarRight; //还车区域


    @InjectView(R.id.order_number)
    TextView orderNumber;

    @InjectView(R.id.status_bar)
    View statusBar;

    @InjectView(R.id.tv_time)
    TextView tvTime; //用时

    @InjectView(R.id.tv_use_money)
    TextView tvUseMoney;

    @InjectView(R.id.btn_refresh)
    Button btnRefresh;
    @InjectView(R.id.lin_progress_bar)
    LinearLayout linProgressBar;
    @InjectView(R.id.progress_bar)
    ProgressBar progressBar;

    /**
     * Stays null until the runnable posted by loadMap runs; onLocated checks it before drawing the
     * marker.
     */
    private AMap aMap;
    private UiSettings uiSettings;
    private BTManager bluetoothManager; //蓝牙管理类

    /**
     * Starts empty because onCreate appends each colon-separated pair to it; scanCallback compares
     * scanned addresses with the finished value.
     */
    private String bleMacAddress="";// 蓝牙BLE的mac地址

    /**
     * The address as the order's bicycle provides it; null makes onCreate show a dialog and finish
     * instead of setting up Bluetooth.
     */
    private String bleAddress;
    private Order order;

    private Dialog connectingDialog; //连接蓝牙的对话框

    private Timer timer; //计时


    private int hours; //用时（小时）

    private int minutes; //用时（分）

    private int seconds; //用时（秒）

    private HttpClient httpClient;

    /**
     * Replaced by a new map at the start of each server call, so one call's values do not carry
     * into the next.
     */
    private Map<String, String> requestParams;

    /**
     * Holds the latest request handed to httpClient; each new call overwrites it.
     */
    private Observable pendingCall;


    private Marker carMarker; //当前位置的标识

    /**
     * Seeded from MainMapActivity's static coordinates in onCreate and replaced in onLocated; -1
     * in either is treated as no location by the start, lock and return calls.
     */
    private double userLatitude;
    private double userLongitude;

    /**
     * onActivityResult switches on these codes; areaRequestCode is passed when the area list
     * screen is opened.
     */
    private final int bluetoothRequestCode = 1;
    private final int areaRequestCode = 2;

    /**
     * Read by index together with areas: checkReturnArea takes the area at the index of the
     * polygon that contains the user, and the 422 handler removes both at one index.
     */
    private List<Polygon> areaPolygons = new ArrayList<Polygon>(); //所有区域
    private List<Area> areas = new ArrayList<Area>(); //所有后台获取区域

    private boolean locked = false;  //车辆是否上锁

    /**
     * Set by checkReturnArea when the user stands in an area and sent with the return request;
     * stopAreaName holds the area's coordinate hash, not a display name.
     */
    String stopAreaId = null;
    String stopAreaName = null;


    /**
     * bluetoothConnected becomes true only on the connect frame in onDataReceived and is cleared
     * by state changes, scan hits and lost connections; bluetoothOff lets the buttons tell "turn
     * Bluetooth on" apart from "still connecting".
     */
    private boolean bluetoothConnected = false;
    private boolean bluetoothOff = false;


    /**
     * Kept so the runnable posted by loadMap can pass the same bundle to mapView.onCreate after
     * onCreate has returned.
     */
    Bundle savedInstanceState = null;


    private boolean areasLoaded = false ; //还车前先加载区域,如果区域加载过，直接检查是否在区域内

    private String blePassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_control);
        // Injection must come before any view field is used; the lines right after it already use
        // statusBar, tvToolbarTitle and toolbar.
        ButterKnife.inject(this);
        super.initStatusBar(statusBar,R.color.toolbarColor);
        tvToolbarTitle.setText("车辆控制");
        toolbar.setNavigationIcon(R.drawable.fh);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvToolbarRight.setText("还车区域");
        this.savedInstanceState = savedInstanceState;

        // Registered before the coordinates are read so later positions reach onLocated; onDestroy
        // passes null here when the screen closes.
        MainMapActivity.setOnLocateListener(this);

        userLatitude = MainMapActivity.latitude;
        userLongitude = MainMapActivity.longitude;

        // The order extra is required: every later step reads it, so a missing extra ends in a
        // NullPointerException on the next line.
        order = (Order) getIntent().getSerializableExtra("order");
        tvPlate.setText("车牌号码: 萌"+ order.getBicycle().getPlate());
        tvMileage.setText("剩余里程: " + order.getBicycle().getLeft_mileage() + "km");
        orderNumber.setText("订单号: "+order.getOrder_no());
        bleAddress = order.getBicycle().getBle_address();


        // Zero delay shows the first elapsed time at once; the task runs on the timer's own thread
        // and hands its text to uiHandler.
        timer = new Timer();
        // timer需要一个TimerTask作为其任务参数, 而TimerTask也只是一个实现了Runnable的抽象类
        timer.schedule(elapsedTask, 0, 1000); //约1s/次的速度,递增时间




        // With no address, no Bluetooth manager is created and no receiver registered, which is
        // why onDestroy checks bluetoothManager for null and catches a failed unregister.
        if(bleAddress==null){
            new AlertDialog(this).builder()
                    .setTitle("提示")
                    .setMsg("此设备异常，请联系客服")
                    .setCancelable(false)
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    }).show();
        }else{
            //蓝牙地址
            for(int i=0;i<bleAddress.length();i+=2){
                // Adds a colon after every two characters, so "A1B2C3D4E5F6" becomes
                // "A1:B2:C3:D4:E5:F6:" and the next line drops the trailing colon; an odd length
                // makes the last substring throw, and an empty address makes the trim throw.
                bleMacAddress += bleAddress.substring(i, i + 2) + ":";
            }
            bleMacAddress = bleMacAddress.substring(0,bleMacAddress.length()-1);

            blePassword =order.getBicycle().getBle_password();
            // The stored password is Base64 text; its decoded bytes become a String, then
            // RC4.decryptHex is keyed with the logged-in user's token, and the result is placed in
            // every command by buildCommand.
            blePassword =new String(Base64.decode(blePassword,Base64.DEFAULT));
            //解密
            blePassword = RC4.decryptHex(blePassword, PreferencesUtil.getUser(this).getUser_token());

            // The activity is passed both as the context and as the BTListener that gets
            // connection events.
            bluetoothManager = new BTManager(this,this);

            //蓝牙状态改变
            registerReceiver(stateReceiver, createStateFilter());

            //如果不支持蓝牙，直接结束，不用搜索
            if (!bluetoothManager.initialize()) { // 先判断手机是否支持蓝牙
                // A phone without Bluetooth support only gets a message; the map is not loaded in
                // this branch either.
                MessagePop.showDelayed(this,"您的手机不支持蓝牙");
            } else {
                // 如果手机蓝牙没开启，去开启
                if (!bluetoothManager.isBluetoothEnabled()) { // 先判断手机蓝牙是否开启
                    // Sent with startActivity, so no result reaches onActivityResult; the scan
                    // starts instead from stateReceiver when the adapter reports STATE_ON.
                    startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)); //提示开启蓝牙
                } else {
                    // 如果蓝牙已经开启，就去开始扫描
                    setScanning(true);
                }
                //地图定位
                loadMap();
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView needs the activity's lifecycle calls; onResume, onPause, onSaveInstanceState and
        // onDestroy each pass theirs on.
        mapView.onResume();
    }

    /**
     * 开始或停止扫描
     */
    public void setScanning(boolean enable){
        // Starting a scan shows the connecting dialog first; stopping leaves the dialog as it is,
        // and onDataReceived dismisses it before stopping the scan.
        if (enable){
            showConnectingDialog();//显示连接蓝牙的对话框
            bluetoothManager.startScan(scanCallback);
        }else{
            bluetoothManager.stopScan(scanCallback); //停止扫描
        }
    }

    /**
     * 显示加载对话框
     */
    public void showConnectingDialog(){
        // The dialog is built once and reused; later calls only show it again when hidden, so
        // repeated scans do not stack dialogs.
        if(connectingDialog==null){
            connectingDialog = new Dialog(this,R.style.progress_dialog);
            connectingDialog.setContentView(R.layout.progress_dialog);
            connectingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            TextView msg = (TextView) connectingDialog.findViewById(R.id.id_tv_loadingmsg);
            msg.setText("正在连接蓝牙");
            connectingDialog.show();
        }else if(!connectingDialog.isShowing()){
            connectingDialog.show();
        }
    }


    /**
     * 加载地图
     */
    public void loadMap(){
        // The Handler is made on the main thread, so the runnable runs there once the current
        // message is done, after onCreate has returned.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                mapView.onCreate(savedInstanceState); //加载地图
                // getMap and the map settings run only the first time; the area request below is
                // made on every call.
                if(aMap==null){
                    aMap = mapView.getMap();
                    uiSettings = aMap.getUiSettings();

                    initMapSettings();
                }

                //加载还车区域
                loadStopAreas(false);
            }
        });
    }



    /**
     * 加载还车区域
     */
    public void loadStopAreas(final boolean checkArea){
        // A fresh client per call; the city filter is added only when MainMapActivity has a
        // non-empty code, otherwise the request has no parameters.
        HttpClient client  = new HttpClient(this);
        Map<String,String> params = new HashMap<>();
        if(MainMapActivity.cityCode!=null&&!MainMapActivity.cityCode.equals("")){
            params.put("city_code",MainMapActivity.cityCode);
        }
        client.request(client.service().getStopAreas(params), new ResponseHandler<List<Area>>() {
            @Override
            public void onSuccess(List<Area> areas) {
                drawAreas(areas);
                // checkArea is true when the return button found no areas loaded, so the area
                // check runs right after drawing and the user need not tap again.
                if(checkArea){
                    checkReturnArea();
                }
            }

            @Override
            public void onFailure(int statusCode, com.oblefen.meng.http.Error error) {
                // Leaves areasLoaded false so the next return tap tries the request again.
                areasLoaded = false;
            }
        });
    }





    /**
     * 画出区域
     */
    public void drawAreas(List<Area> areas){
        // Set before the null check, so even a null list counts as loaded and later return taps go
        // straight to checkReturnArea.
        areasLoaded = true;
        if(areas!=null){
            this.areas = areas;
            // Polygons are appended to areaPolygons in list order, keeping index i of both lists
            // on the same area.
            for(Area area:areas){
                PolygonOptions polygonOptions = new PolygonOptions();
                // Alpha 51 of 255 makes the fill and outline about 20% opaque.
                polygonOptions.fillColor(Color.argb(51, 236, 134, 255));
                polygonOptions.strokeWidth(1);
                polygonOptions.strokeColor(Color.argb(51, 236, 134, 255));
                for(int i=0;i<area.getCoords().size();i++){
                    // Each coordinate is a pair of strings with longitude at index 0 and latitude
                    // at index 1; a non-numeric entry makes parseDouble throw.
                    polygonOptions.add(new LatLng(
                            Double.parseDouble(area.getCoords().get(i).get(1)),
                            Double.parseDouble(area.getCoords().get(i).get(0))));
                }
                areaPolygons.add(aMap.addPolygon(polygonOptions));
            }
        }
    }

    /**
     * 拼装指令：标识 + 密码 + 内容 + 校验值
     */
    public byte[] buildCommand(String commandMark,String commandContent){
        // The checksum is taken over mark, password and content joined and then appended; the
        // search button, for example, sends "AA0F" + password + "040000" + checksum, and the whole
        // text goes to PatternUtil.hexToBytes.
        String allCommand = PatternUtil.checksum(commandMark+blePassword+commandContent); //校验值
        allCommand = commandMark+blePassword+commandContent + allCommand; //直接相连
        return PatternUtil.hexToBytes(allCommand);
    }


    /**
     * 初始化地图设置
     */
    private void initMapSettings() {
        //不显示定位按钮
        uiSettings.setMyLocationButtonEnabled(false);
        aMap.setMyLocationEnabled(true);// 可触发定位并显示当前位置
        // 设置定位icon
        MyLocationStyle myLocationStyle = new MyLocationStyle();// 初始化定位蓝点样式类
        aMap.setMyLocationStyle(myLocationStyle);


        uiSettings.setZoomControlsEnabled(false);

        // If MainMapActivity already has a position when the map is ready, the marker is drawn
        // now, because onLocated skipped it while aMap was null.
        if(MainMapActivity.located){
            showCarMarker();
        }
    }

    /**
     * 用来监听手机蓝牙状态改变的IntentFilter
     */
    private IntentFilter createStateFilter(){
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        return filter;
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

    /**
     * 启动车辆
     */
    public void startBicycle2(){

        // The IDs go into the map before the location check, so an early return leaves a partly
        // filled map that the next call replaces.
        requestParams = new HashMap<>();
        requestParams.put("rent_order_id", order.getOrder_id());
        requestParams.put("bicycle_id", order.getBicycle_id());

        // With no location the server is not called and no command is sent.
        if(userLatitude==-1||userLongitude==-1){
            MessagePop.showDelayed(this, "请设置好位置信息后再启动");
            return;
        }

        // Coordinates are sent in the default Double string form.
        requestParams.put("u_lng", userLongitude + ""); //经度
        requestParams.put("u_lat", userLatitude + ""); //维度


        if (httpClient == null) {
            httpClient = new HttpClient(this);
        }

        pendingCall = httpClient.service().startBicycle(requestParams);

        // The start command goes to the vehicle only after the server accepts the request; if the
        // link dropped in between, the user is told it is connecting and has to tap again, and a
        // server failure shows nothing.
        httpClient.request(pendingCall, new ResponseHandler<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody result) {
                try {
                    if(bluetoothConnected){
                        bluetoothManager.write(buildCommand("AA0F","030000"));
                    }else{
                        MessagePop.showDelayed(CarControlActivity.this,"正在连接");
                    }
                }catch (NullPointerException e){

                }
            }

            @Override
            public void onFailure(int statusCode, com.oblefen.meng.http.Error error) {

            }
        });

    }




    /**
     * 关锁车辆
     */
    public void stopBicycle2(){
        // Called from onDataReceived after the vehicle reports a lock, to record it on the server;
        // both result handlers are empty, so the screen does not depend on the reply.
        requestParams = new HashMap<>();
        requestParams.put("rent_order_id", order.getOrder_id());
        requestParams.put("bicycle_id", order.getBicycle_id());

        if(userLatitude==-1||userLongitude==-1){
            MessagePop.showDelayed(this, "请设置好位置信息后再锁车");
            return;
        }

        requestParams.put("u_lng", userLongitude + ""); //经度
        requestParams.put("u_lat", userLatitude + ""); //维度


        if (httpClient == null) {
            httpClient = new HttpClient(this);
        }

        pendingCall = httpClient.service().stopBicycle(requestParams);

        httpClient.request(pendingCall, new ResponseHandler<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody result) {

            }

            @Override
            public void onFailure(int statusCode, com.oblefen.meng.http.Error error) {

            }
        });

    }




    /**
     * 车辆还车
     */
    public void returnBicycle2(){
        // Reached only from the confirm dialog in checkReturnArea, after stopAreaId and
        // stopAreaName were set there.
        requestParams = new HashMap<>();
        requestParams.put("rent_order_id", order.getOrder_id());
        requestParams.put("rent_order_no", order.getOrder_no());
        requestParams.put("bicycle_id", order.getBicycle_id());

        if(userLatitude ==-1|| userLongitude ==-1){
            MessagePop.showDelayed(this, "请设置好位置信息后再还车");
            return;
        }

        requestParams.put("u_lng", userLongitude +"");
        requestParams.put("u_lat", userLatitude +"");

        requestParams.put("stop_area_id",stopAreaId);
        requestParams.put("stop_area",stopAreaName);

        if (httpClient == null) {
            httpClient = new HttpClient(this);
        }
        // The service takes a map with Object values, so a new map copied from the String map is
        // passed.
        pendingCall = httpClient.service().returnBicycle(new HashMap<String, Object>(requestParams));

        httpClient.request(pendingCall, new ResponseHandler<ReturnInfo>() {
            @Override
            public void onSuccess(ReturnInfo result) {

                // Both server times are parsed by DateUtil and cut to whole seconds before
                // subtracting.
                long createdAt = DateUtil.parseDate(result.getCreated_at()).getTime()/1000; //json格式的时间字符串
                long returnAt = DateUtil.parseDate(result.getReturned_at()).getTime()/1000;

                long timeElapsed = returnAt - createdAt; //总共用时秒数


                // For 3725 seconds, hours = 1 and minutes = (3725 - 3600) / 60 = 2, giving 1时2分;
                // for 45 seconds both are 0 and the text falls back to one minute, since leftover
                // seconds are dropped.
                int hours = (int)(timeElapsed/3600);
                int minutes = (int)((timeElapsed - hours*60*60)/60);
                String elapsedTime = "";
                if(hours!=0){
                    elapsedTime = hours+"时"+minutes+"分";
                }else if (minutes!=0){
                    elapsedTime = minutes+"分";
                }else{
                    elapsedTime = 1+"分";
                }

                String insuranceCost = "";
                // Insurance is listed only when there is an amount and the free flag is 0.
                if(result.getInsurance_amount()>0&&result.getInsurance_is_free()==0){
                    insuranceCost = "\n保险金额: "+result.getInsurance_amount() +"元";
                }



                new AlertDialog(CarControlActivity.this).builder()
                        .setTitle("还车成功")
                        .setMsg("本次租车共用时: "+elapsedTime +"\n租金共计: "+ result.getAmount() +"元"+insuranceCost)
                        .setCancelable(false)
                        .setPositiveButton("确定",new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        })
                        .show();

            }

            @Override
            public void onFailure(int statusCode, com.oblefen.meng.http.Error error) {
                // Only status 422 is handled; other failures show nothing.
                if (statusCode == 422){
                    if(error.getCode().equals(ErrorConst.areaNotExist)){
                        // Finds the rejected area by ID and removes it from areas, from the map
                        // and from areaPolygons at the same index, keeping the two lists aligned.
                        for(int i=0;i<areas.size();i++){
                            if(stopAreaId.equals(areas.get(i).getArea_id())){
                                areas.remove(areas.get(i));
                                areaPolygons.get(i).remove();
                                areaPolygons.remove(i);
                                break;
                            }
                        }
                    }
                    else if(error.getCode().equals(ErrorConst.clientAreaExpire)){
                        //还车区域已过期，重新获取区域
                        HttpClient client  = new HttpClient(CarControlActivity.this);
                        // On the expired-area code the list is fetched again with the same city
                        // filter as loadStopAreas, and refreshAreas replaces everything drawn.
                        Map<String,String> params = new HashMap<>();

                        if(MainMapActivity.cityCode!=null&&!MainMapActivity.cityCode.equals("")){
                            params.put("city_code",MainMapActivity.cityCode);
                        }

                        client.request(client.service().getStopAreas(params), new ResponseHandler<List<Area>>() {
                            @Override
                            public void onSuccess(List<Area> areas) {

                                refreshAreas(areas);
                            }

                            // Unlike drawAreas, this removes every existing polygon and clears the
                            // list before drawing, so both lists start again at index 0;
                            // areasLoaded is left unchanged.
                            public void refreshAreas(List<Area> areas){
                                CarControlActivity.this.areas =areas;
                                for(Polygon polygon:areaPolygons){
                                    polygon.remove();
                                }
                                areaPolygons.clear();
                                for(Area area:areas){
                                    PolygonOptions polygonOptions = new PolygonOptions();
                                    polygonOptions.fillColor(Color.argb(51, 236, 134, 255));
                                    polygonOptions.strokeWidth(1);
                                    polygonOptions.strokeColor(Color.argb(51, 236, 134, 255));
                                    for(int i=0;i<area.getCoords().size();i++){
                                        polygonOptions.add(new LatLng(
                                                Double.parseDouble(area.getCoords().get(i).get(1)),
                                                Double.parseDouble(area.getCoords().get(i).get(0))));
                                    }
                                    areaPolygons.add(aMap.addPolygon(polygonOptions));
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, com.oblefen.meng.http.Error error) {

                            }
                        });

                    }
                }
            }
        });

    }




    /**
     * 查看是否在还车区域内
     */
    public void checkReturnArea(){
        // Without a position from MainMapActivity no area check is made.
        if(MainMapActivity.located){
            // 清除上次检查的结果，避免离开区域后仍使用旧区域
            stopAreaId = null;
            stopAreaName = null;
            // The first polygon that contains the user is used, and its index picks the area from
            // areas.
            for(int i=0;i<areaPolygons.size();i++){
                if(areaPolygons.get(i).contains(new LatLng(userLatitude,userLongitude))){
                    stopAreaId = areas.get(i).getArea_id();
                    stopAreaName = areas.get(i).getCoords_hash();
                    break;
                }
            }

            if(stopAreaId==null||stopAreaName==null){
                MessagePop.showDelayed(this,"您当前不在还车区域");
            }else{
                // Standing in an area is not enough: the vehicle must have reported a lock first,
                // otherwise the user is asked to lock it.
                if(!locked){
                    MessagePop.showDelayed(this,"点击上锁还车");
                }else{
                    // Cancel does nothing; confirming runs returnBicycle2.
                    new AlertDialog(this).builder()
                            .setTitle("提示")
                            .setMsg("确定还车?")
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    returnBicycle2();
                                }
                            })
                            .setNegativeButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            })
                            .show();
                }
            }

        }else{
            MessagePop.showDelayed(this,"位置信息获取失败,无法还车\n请检查网络或位置服务是否被关闭");
        }
    }




    @OnClick(value = {R.id.search_car, R.id.start_car, R.id.lock_car, R.id.return_car,R.id.tv_toolbar_right,R.id.btn_refresh})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.btn_refresh:
                // Resets the loading frame and swaps the refresh button for the progress row until
                // the server replies; both handlers put the button back.
                progressFrame = 0;
                btnRefresh.setVisibility(View.GONE);
                linProgressBar.setVisibility(View.VISIBLE);
                if(httpClient==null){
                    httpClient = new HttpClient(this);
                }
                pendingCall =  httpClient.service().getCurrentRentMoney();
                httpClient.request(pendingCall, new ResponseHandler<Deposit>() {
                    @Override
                    public void onSuccess(Deposit result) {
                        tvUseMoney.setText(result.getAmount()+"元");
                        btnRefresh.setVisibility(View.VISIBLE);
                        linProgressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(int statusCode, com.oblefen.meng.http.Error error) {
                        btnRefresh.setVisibility(View.VISIBLE);
                        linProgressBar.setVisibility(View.GONE);
                    }
                });


                break;
            case R.id.search_car: //寻车
                try {
                    // Commands are written only while connected; otherwise the message says
                    // whether Bluetooth is off or still connecting.
                    if (bluetoothConnected){
                        bluetoothManager.write(buildCommand("AA0F","040000"));
                    }else{
                        if(bluetoothOff){
                            MessagePop.showDelayed(this,"请打开蓝牙");
                        }else{
                            MessagePop.showDelayed(this,"正在连接");
                        }
                    }
                }catch (NullPointerException e){

                }
                break;

            case R.id.start_car: //启动
                // Start checks bluetoothOff before bluetoothConnected, and the command itself is
                // sent only after the server call in startBicycle2 succeeds.
                if(bluetoothOff){
                    MessagePop.showDelayed(this,"请打开蓝牙");
                }else{
                    if(bluetoothConnected){
                        startBicycle2();
                    }else{
                        MessagePop.showDelayed(this,"正在连接");
                    }
                }
                break;

            case R.id.lock_car: //关锁
                try {
                    if (bluetoothConnected){
                        // Lock sends its command straight to the vehicle; locked and the server
                        // call follow only when the lock frame comes back in onDataReceived.
                        bluetoothManager.write(buildCommand("AA0F","010000"));
                    }else{
                        if(bluetoothOff){
                            MessagePop.showDelayed(this,"请打开蓝牙");
                        }else{
                            MessagePop.showDelayed(this,"正在连接");
                        }
                    }
                }catch (NullPointerException e){

                }
                break;

            case R.id.return_car: //还车
                if(areasLoaded){
                    checkReturnArea();
                }else {
                    loadStopAreas(true);
                }
                break;
            case R.id.tv_toolbar_right:
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The area list is passed as a Serializable extra, and the screen opens for a
                // result so areas can come back from it.
                bundle.putSerializable("areas", (Serializable) areas);
                intent.putExtras(bundle);
                intent.setClass(this, AreaListActivity.class);
                startActivityForResult(intent, areaRequestCode);
                break;
            default:
                break;
        }
    }





    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent intent){
        super.onActivityResult(requestCode, resultCode, intent);
        // Results other than RESULT_OK are ignored.
        if(resultCode == RESULT_OK){
            switch (requestCode){
                case bluetoothRequestCode:
                    //如果打开，搜索设备
                    setScanning(true);
                    break;
                case areaRequestCode:
                    // Areas returned from the list screen are drawn only when none were loaded
                    // here, so polygons are not added twice.
                    if(!areasLoaded){
                        List<Area> areas =(List<Area>)intent.getSerializableExtra("areas");
                        if(areas!=null&&areas.size()>0){
                            drawAreas(areas);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MainMapActivity.setOnLocateListener(null);
        mapView.onDestroy();
        // Cancelling the timer stops the elapsed-time task from posting to uiHandler.
        timer.cancel();

        // 设备异常时未创建蓝牙管理类
        if (bluetoothManager != null) {
            setScanning(false);
            bluetoothManager.disconnect();
        }

        try{
            // unregisterReceiver throws IllegalArgumentException when the receiver was never
            // registered, which is the case when the order had no Bluetooth address.
            unregisterReceiver(stateReceiver);
        }
        catch(IllegalArgumentException e){
            Log.d("myLog", "IllegalArgumentException");
        }catch (NullPointerException e){
            Log.d("myLog", "NullPointerException");
        }
    }

    @Override
    public void onLocated(double latitude, double longitude) {
        // Stores the position for later server calls and the area check; the marker moves only
        // once the map exists.
        this.userLatitude = latitude;
        this.userLongitude = longitude;
        if(aMap!=null){
            showCarMarker();
        }
    }

    private boolean firstLocation = true;  //首次获取定位移动地图视角和缩放

    /**
     * 显示当前位置Marker
     */
    private void showCarMarker(){


        // The camera zooms to level 16 and centres only on the first position; later positions
        // move just the marker, keeping the user's own panning.
        if(firstLocation){
            //移动到中心,第一次定位经纬度，移动视角和缩放Marker到到中心点
            aMap.moveCamera(CameraUpdateFactory.zoomTo(16));

            aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(userLatitude, userLongitude)));
            firstLocation = false;

        }

        MarkerOptions options = new MarkerOptions();

        options.position(new LatLng(userLatitude, userLongitude));
        options.draggable(false);
        options.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.grwz)));

        // The old marker is destroyed before the new one is added, so only one marker shows.
        if(carMarker!=null){
            carMarker.destroy();
        }
        carMarker = aMap.addMarker(options);
    }

    /**
     * 用来接收系统关闭或打开蓝牙时发出的广播
     */
    private BroadcastReceiver stateReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)){
                // The Integer.MIN_VALUE default matches no case, so an intent without the extra
                // only clears the connected flag.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, Integer.MIN_VALUE);
                // Any adapter state change drops the connected flag, so commands wait until the
                // connect frame arrives again.
                bluetoothConnected = false;
                switch(state){
                    case BluetoothAdapter.STATE_TURNING_ON:
                        bluetoothOff = false;//蓝牙正在开启
                        break;
                    case BluetoothAdapter.STATE_ON:
                        // STATE_ON starts a new scan, which covers the case where onCreate asked
                        // the user to turn Bluetooth on; bluetoothOff was already cleared at
                        // TURNING_ON.
                        setScanning(true);
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        bluetoothOff = true;//蓝牙正在关闭
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        MessagePop.showDelayed(CarControlActivity.this,"手机蓝牙关闭");
                        break;
                }
            }
        }
    };

    /**
     * 蓝牙扫描的回调函数
     */
    private BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback(){
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // String equals is case-sensitive, so the stored hex must match the upper-case form
            // getAddress returns; each match calls connect, and the connected flag stays false
            // until onDataReceived sees the connect frame.
            if(device.getAddress().equals(bleMacAddress)){
                bluetoothManager.connect(bleMacAddress);
                bluetoothConnected = false;
            }
        }
    };


    /**
     * Indexes progressDrawables; uiHandler wraps it back to 0 after the sixth frame.
     */
    private int progressFrame = 0;
    private int progressDrawables[] = {
            R.drawable.ic_loading_white_01,
            R.drawable.ic_loading_white_03,
            R.drawable.ic_loading_white_05,
            R.drawable.ic_loading_white_07,
            R.drawable.ic_loading_white_09,
            R.drawable.ic_loading_white_11,
    };

    private String elapsedText = ""; //使用时间

    /**
     *  定时器的任务
     */
    TimerTask elapsedTask = new TimerTask() {
        public void run() {
            // 需要做的事:发送消息
            long currentTime = DateUtil.currentSeconds();
            // The order's created_at is parsed with the pattern into seconds and subtracted from
            // the current seconds.
            long createTime = DateUtil.parseSeconds(order.getCreated_at(), "yyyy-MM-dd HH:mm:ss");
            long timeElapsed = currentTime-createTime;
            // For 3725 seconds: hours 1, minutes 2, seconds 5, shown as 01:02:05; hours do not
            // wrap at 24, so 100 hours shows as 100:.
            hours = (int)(timeElapsed/3600);
            minutes = (int)((timeElapsed - hours*60*60)/60);
            seconds = (int)(timeElapsed - hours*60*60 - minutes*60);

            String h  = hours<10?"0"+hours+":":hours+":";
            String m = minutes<10?"0"+minutes+":":minutes+":";
            String s =  seconds<10?"0"+seconds:seconds+"";


            elapsedText = h+m+s;
            // The task runs on the Timer thread, which must not touch views, so it stores the text
            // and signals uiHandler with what = 1.
            uiHandler.sendEmptyMessage(1);

        }
    };

    /**
     * 接收定时器发送的消息
     */
    private Handler uiHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The handler is built during field setup on the main thread, so this runs there; what
            // 1 copies elapsedText into tvTime, and any other code moves the loading animation one
            // frame, wrapping at 6.
            if(msg.what==1){
                tvTime.setText(elapsedText);
            }else{
                if(progressFrame==6){
                    progressFrame = 0;
                }
                System_out_println.logText("++++++++++++++"+progressFrame);
                progressBar.setBackground(getResources().getDrawable(progressDrawables[progressFrame++]));
            }
        }
    };




    @Override
    public void onConnected() {
    }

    @Override
    public void onServicesReady() {
        bluetoothManager.enableNotifications();
    }

    /**
     * Clears the connected flag and scans again unless phone Bluetooth is off, in which case
     * stateReceiver restarts the scan on STATE_ON.
     */
    public void onConnectionLost() {
        bluetoothConnected = false;
        if(!bluetoothOff){
            setScanning(true);
        }
    }


    @Override
    public void onDisconnected() {
        bluetoothManager.disconnect();

    }

    @Override
    public void onDataReceived(final byte[] data) {
        // runOnUiThread moves the parsing and view updates onto the main thread, whichever thread
        // delivers the data.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                    String s = "";
                    if(data!=null) {
                        // Each byte becomes two upper-case hex digits and a space, and trim drops
                        // the last space, so a frame is compared as text with the exact strings
                        // below; any other length or value matches none of them.
                        StringBuilder sb = new StringBuilder(data.length);
                        for (byte byteChar : data)
                            sb.append(String.format("%02X ", byteChar));
                        s = new String(sb.toString());
                    }
                    s = s.trim();
                    // On this frame the link counts as ready: the flag is set, the dialog closed,
                    // the scan stopped and a reply command with the FA0F mark is written.
                    if(s.equals("FA 07 AF 00 00 01 B0")){//连接
                        bluetoothConnected = true;

                        connectingDialog.dismiss();
                        setScanning(false);
                        MessagePop.showDelayed(CarControlActivity.this,"连接成功");

                        bluetoothManager.write(buildCommand("FA0F","AF0000"));
                    }

                    else if(s.equals("55 07 01 00 00 00 5D")){//上锁
                        // A lock report is also sent to the server through stopBicycle2; the
                        // return flow in checkReturnArea needs this flag.
                        locked = true;
                        MessagePop.showDelayed(CarControlActivity.this,"锁车成功");
                        stopBicycle2();
                    }
                    else if(s.equals("55 07 02 00 00 00 5E")){

                    }
                    else if(s.equals("55 07 03 00 00 00 5F")){//开锁
                        // Clearing locked makes checkReturnArea ask for a lock again before any
                        // return.
                        locked = false;
                        MessagePop.showDelayed(CarControlActivity.this,"启动成功");
                    }
                    else if(s.equals("55 07 04 00 00 00 60")){//寻车

                    }
                    else if(s.equals("55 07 05 00 00 00 61")){

                    }
                }
                catch(Exception e){
                    // Any exception thrown while handling the frame is shown as a data error
                    // message instead of ending the activity.
                    MessagePop.showDelayed(CarControlActivity.this,"蓝牙数据异常,稍后再试");
                }
            }
        });
    }


}
