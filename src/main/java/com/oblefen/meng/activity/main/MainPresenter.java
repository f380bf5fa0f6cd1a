/*
 * Drives the main map screen of a bicycle-rental client: it fetches and draws nearby bicycles and
 * return areas, rents a bicycle, opens and locks it, and returns it, reporting each result to a
 * MainContract.View. Version 1 locks are driven through BTManager: the presenter scans for the
 * lock's address, writes frames built by buildBleCommand and reacts to replies in onDataReceived.
 * Versions 2 and 3 go through TbitBle and fall back to the server-only start and stop calls. A
 * return runs startReturn, then an optional four-second stake scan or the geohash area search,
 * then submitReturn, which locks first if the bicycle is not stopped and then calls
 * returnBicycleWith or opens coupon selection. Ride, BLE and return progress live in shared fields
 * such as currentOrder, bicycleStopped, pendingLock and pendingBleAction, which resetRentState
 * clears after a return; init must run before use.
 */
package com.oblefen.meng.activity.main;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;

import ch.hsr.geohash.GeoHash;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.google.gson.Gson;
import com.oblefen.meng.R;
import com.oblefen.meng.activity.EndCyclingActivity;
import com.oblefen.meng.activity.SelectCouponActivity;
import com.oblefen.meng.adapter.SecretProtocolAdapter;
import com.oblefen.meng.bean.AreaAndLocation;
import com.oblefen.meng.bean.Bicycle;
import com.oblefen.meng.bean.BicycleNear;
import com.oblefen.meng.bean.Coupon;
import com.oblefen.meng.bean.EverRentRecord;
import com.oblefen.meng.bean.Gps;
import com.oblefen.meng.bean.Order;
import com.oblefen.meng.bean.ReturnInfo;
import com.oblefen.meng.bean.User;
import com.oblefen.meng.bean.Version;
import com.oblefen.meng.bluetooth.BTListener;
import com.oblefen.meng.bluetooth.BTManager;
import com.oblefen.meng.bluetooth.BTProperty;
import com.oblefen.meng.constant.ErrorConstant;
import com.oblefen.meng.db.DBManager;
import com.oblefen.meng.http.Error;
import com.oblefen.meng.http.HttpClient;
import com.oblefen.meng.http.HttpObserver;
import com.oblefen.meng.http.RxSchedulersHelper;
import com.oblefen.meng.model.UserModel;
import com.oblefen.meng.preference.PreferencesUtil;
import com.oblefen.meng.service.OnProgressListener;
import com.oblefen.meng.service.UpdateService;
import com.oblefen.meng.util.AppUtil;
import com.oblefen.meng.util.DateUtil;
import com.oblefen.meng.util.FileUtil;
import com.oblefen.meng.util.LatLngUtil;
import com.oblefen.meng.util.PositionUtil;
import com.oblefen.meng.util.RC4;
import com.oblefen.meng.util.System_out_println;
import com.oblefen.meng.util.PatternUtil;
import com.oblefen.meng.util.VersionUtil;
import com.ta.utdid2.android.utils.StringUtils;
import com.norrerix.tbitblesdk.Bike.TbitBle;
import com.norrerix.tbitblesdk.Bike.services.command.CommonCommand;
import com.norrerix.tbitblesdk.Bike.services.command.callback.SimpleCommonCallback;
import com.norrerix.tbitblesdk.protocol.callback.ResultCallback;
import com.umeng.message.PushAgent;

import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.Serializable;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;

import org.json.JSONArray;

import retrofit2.Response;

public class MainPresenter implements MainContract.Presenter,BTListener {
    /**
     * Public and static, so its value is shared by every presenter instance; setSharedPageFlag
     * writes it.
     */
    public static boolean pageVisibleFlag;

    private MainContract.View mView;
    private Context mContext;

    /**
     * The ride in progress, null until loadCurrentOrder or rentBicycle supplies one; most riding
     * actions dereference it without a check, so they require an order to exist.
     */
    private Order currentOrder;
    /**
     * Bicycle picked by plate search, by a search result or from a marker title; checkRentAllowed,
     * rentBicycle and searchBicycleRemote read it while there is no order.
     */
    private Bicycle selectedBicycle;

    private Marker searchedMarker;
    /**
     * Markers of nearby and searched bicycles; they are removed from the map and the list is
     * cleared when nearby bicycles reload or an order is applied.
     */
    private List<Marker> nearbyMarkers;
    private List<Marker> stopPointMarkers;
    /**
     * Marker of the rented bicycle drawn by reconnectBle; removed when the lock answers in
     * onDataReceived and when nearby bicycles reload.
     */
    private Marker bicycleMarker;
    private List<Marker> bicycleStationMarkers;
    /**
     * One single-entry map per drawn stop area, keyed by the area's geohash and added in the same
     * order as areaAndLocation.getStop_area(); onReturnFailure relies on that index alignment.
     */
    private List<Map<String,Polygon>> areaPolygons;
    private List<Polyline> areaPolylines;
    /**
     * Candidate areas found by searchStopArea, each map holding "stop_area" and "stop_area_id";
     * sent as possible_stop_areas when neither a stake nor a single area was fixed.
     */
    private List<Map<String,String>> possibleStopAreas;
    /**
     * Stakes in the current geohash cell collected by startReturn, each map holding
     * "stop_location", "stop_location_id" and "uuid"; stopScanCallback matches scanned
     * advertisements against them.
     */
    private List<Map<String,String>> stopLocations;
    private AreaAndLocation areaAndLocation;
    /**
     * Set by stopScanCallback when a listed stake is heard; when both id and hash are set,
     * submitReturn returns to the stake ahead of any area.
     */
    private String stopLocationId;
    private String stopLocationHash;
    /**
     * Set by searchStopArea when the current position lies inside a nearby stop-area polygon; both
     * non-null means a single-area return.
     */
    private String stopAreaId;
    private String stopAreaHash;
    /**
     * When true, the activity is finished once the update download completes; set by
     * bindUpdateService.
     */
    private boolean finishOnDownload = false;
    /**
     * True after loadAreaAndLocations succeeds; while it is false, startReturnFlow loads the areas
     * before showing the return dialog.
     */
    private boolean areaLoaded = false;
    private String plateNo;                 //租车时的车牌
    private String bleAddress;              //车锁蓝牙地址
    private String bleSessionKey;           //车锁RC4
    private BTManager btManager;            //车锁蓝牙管理类
    private float batteryPower = 0.0f;      //电柱电量，还车时会传给服务端

    /**
     * One Timer serves the whole presenter; each applied or rented order replaces rentTimerTask
     * with a fresh task that ticks once a second.
     */
    private Timer rentTimer;
    private TimerTask rentTimerTask;
    /**
     * Filled by checkAppUpdate and read by updateServiceConnection when the download starts.
     */
    private String latestVersionUrl;
    private String latestVersionNo;
    public static String ACTION_RETURN_CHANGED = "action_return_changed";     //骑行中车辆还车成功与否的action
    private SoundPool soundPool;
    private boolean soundEnabled = false;   //声音是否可用
    private int broadcastId = -1;          //保存上次使用的声音ID，在播放声音时判断声音是否发生变化
    private int[] ceoSoundIds = {R.raw.ceo_car_rental, R.raw.ceo_lock_car,R.raw.ceo_not_in_area,R.raw.ceo_success_return_car};          //语音ID组
    private int[] henanSoundIds = {R.raw.henan_car_rental, R.raw.henan_lock_car,R.raw.henan_not_in_area,R.raw.henan_success_return_car};        //语音ID组
    private int[] serviceSoundIds = {R.raw.service_car_rental, R.raw.service_lock_car,R.raw.service_not_in_area,R.raw.service_success_return_car};  //语音ID组
    private HashMap<Integer,int[]> soundIdsByBroadcast = new HashMap<Integer,int[]>(){
        {
            put(0,ceoSoundIds);
            put(1,serviceSoundIds);
            put(2,henanSoundIds);
        }
    };   //根据不同时本的ID找到不同的语音ID组
    private Map<Integer,Integer> loadedSoundIds = new HashMap<>();   //加载进内存里的语音ID。播放时就使用这些ID
    private boolean locateReady = false;                             //是否定位成功
    private boolean bicycleStopped = false;  //车辆是否已停止
    private boolean bluetoothTurningOff = false;   //蓝牙是否已关闭
    private boolean rentBlePending = false;        //租车前车锁蓝牙是否已验证
    /**
     * Guards rentScanCallback so the lock is connected once per scan even if more results arrive
     * before the scan stops; setBleScan resets it.
     */
    private boolean scanHit = false;
    private int pendingBleAction = -1;             //操作标志，执行开锁相关操作时修改这个字段，来决定后面执行的步骤
    private boolean bleConnected=false;            //手机蓝牙是否已连接车锁蓝牙

    /**
     * Handler bound to the looper of the thread that built the presenter; scanStopPoints posts the
     * end of the stake scan on it.
     */
    private Handler mainHandler = new Handler();
    private boolean pendingLock=false;              //是否是要在关锁后执行还车操作

    private int scanDelayMs=4000;           //还车前扫描车柱的毫秒数
    /**
     * Coupon count from the last coupon fetch in submitReturn, passed on to EndCyclingActivity.
     */
    private int couponCount=0;
    /**
     * Set in submitReturn when any fetched coupon's begin time is already past; together with a
     * ride of at least 60 seconds it sends the user to SelectCouponActivity.
     */
    private boolean hasExpiringCoupon=false;

    /**
     * 下载服务启用后的回调
     */
    private boolean updateServiceBound = false;

    /** Unbinds the update download once; false when it was no longer bound. */
    private boolean unbindUpdateService() {
        // updateServiceBound is true from a successful bindService in bindUpdateService until the
        // first call here; clearing it before unbindService stops onProgress updates, and a second
        // call returns false instead of unbinding twice, which throws IllegalArgumentException.
        if (!updateServiceBound) {
            return false;
        }
        updateServiceBound = false;
        mContext.unbindService(updateServiceConnection);
        return true;
    }

    /**
     * Once bound, the service starts downloading latestVersionUrl under latestVersionNo; onStart
     * and onFinish each act only if unbindUpdateService actually unbinds, so at most one of them
     * updates the view.
     */
    private ServiceConnection updateServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            UpdateService down = ((UpdateService.UpdateBinder)service).getService();
            down.startDownload(latestVersionUrl,latestVersionNo);
            down.setOnProgressListener(new OnProgressListener() {
                @Override
                public void onStart() {
                    if (!unbindUpdateService()) {
                        return;
                    }
                    mView.showDownloadFailed();
                }

                @Override
                public void onFinish() {
                    if (!unbindUpdateService()) {
                        return;
                    }
                    mView.showDownloadSuccess();
                    if(finishOnDownload){
                        mView.finishActivity();
                    }
                }

                @Override
                public void onProgress(int progress) {
                    // Progress reaches the view only while the service is still bound.
                    if (updateServiceBound) {
                        mView.showProgress(progress);
                    }
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    //租车时搜索蓝牙设备的回调
    private BluetoothAdapter.LeScanCallback rentScanCallback = new BluetoothAdapter.LeScanCallback() {
        // Scan results arrive off the UI thread; the first device whose address equals bleAddress,
        // in the colon-separated form built by bindBle, triggers a single connect on the UI
        // thread, where the scan is also stopped.
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            System_out_println.logText(device.getAddress());
            if(device.getAddress().equals(bleAddress) && !scanHit){
                scanHit = true;
                // bleConnected becomes true only in onDataReceived after the lock answers, so a
                // new connect starts as not connected.
                bleConnected = false;
                ((Activity)mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        btManager.connect(bleAddress);
                        setBleScan(false);
                    }
                });
            }
        }
    };

    //广播接收者，相应系统蓝牙开关
    private BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
        // Any adapter state change drops bleConnected; off and turning off disconnect, turning on
        // only clears bluetoothTurningOff, and on rebuilds BTManager if needed and scans for the
        // lock again.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action!=null && action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)){
                bleConnected=false;
                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,BluetoothAdapter.ERROR);
                switch (blueState) {
                    case BluetoothAdapter.STATE_OFF:
                        disconnectBle();
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        bluetoothTurningOff = false;
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        bluetoothTurningOff = true;
                        disconnectBle();
                        break;
                    case BluetoothAdapter.STATE_ON:
                        // A new BTManager is made only when none exists or its GATT is null, so a
                        // working manager is reused.
                        if (btManager==null||btManager.isGattNull()) {
                            btManager = new BTManager(context, MainPresenter.this);
                        }
                        if (!btManager.initialize()) {
                            mView.showNotProvideBle();
                            return;
                        }
                        //根据标志决定执行的操作
                        if(currentOrder!=null && currentOrder.getBicycle().getController_version() ==1){
                            pendingBleAction = 1;
                        }else if(selectedBicycle!=null && selectedBicycle.getController_version()==1){
                            pendingBleAction = 0;
                        }
                        // The scan matches only bleAddress, so it finds the lock only after
                        // bindBle has set an address.
                        setBleScan(true);
                        break;
                }
            }
        }
    };

    //还车时扫描电柱的回调，根据广播包中的UUID过滤
    private BluetoothAdapter.LeScanCallback stopScanCallback = new BluetoothAdapter.LeScanCallback() {
        // Each advertisement becomes upper-case hex bytes separated by single spaces, the same
        // form toSpacedHex gives stake UUIDs, so plain substring checks can find a UUID in it.
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            if(scanRecord!=null&&scanRecord.length>0){
                StringBuilder stringBuilder = new StringBuilder(scanRecord.length);
                for(byte b:scanRecord){
                    stringBuilder.append(String.format("%02X ", b));
                }
                String scanRecordHex=stringBuilder.toString().trim();
                //判断是否包含电柱特别广播包
                if(scanRecordHex.contains(BTProperty.STAKE_ADVERTISEMENTS[0])){
                    for(Map<String,String> map:stopLocations){
                        // Stake UUIDs come from stopLocations, which startReturn fills before
                        // scanStopPoints starts this scan.
                        String uuid = toSpacedHex(map.get("uuid"));
                        //判断是否含有电柱UUID
                        if(scanRecordHex.contains(uuid)){
                            // The UUID string has no trailing space, so the three characters after
                            // it are a space plus the next byte's two hex digits; Float.parseFloat
                            // skips the leading space and reads the digits as a decimal, e.g. "
                            // 36" gives 36 / 10 = 3.6.
                            int startIndex = scanRecordHex.indexOf(uuid)+uuid.length();
                            int endIndex = startIndex+3;
                            //获取电量
                            batteryPower = Float.parseFloat(scanRecordHex.substring(startIndex,endIndex))/10;
                            //获取电柱ID
                            stopLocationId = map.get("stop_location_id");
                            stopLocationHash = map.get("stop_location");
                            // Only the first matching stake of one advertisement is taken, but a
                            // later advertisement from another listed stake overwrites these
                            // values until the scan is stopped.
                            break;
                        }
                    }
                }
            }
        }
    };
    /**
     * Receives the tick messages that updateRentTimer sends from the Timer thread, so the view is
     * updated on the looper of the thread that built the presenter.
     */
    private Handler timerHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==1){
                String show = msg.getData().getString("show");
                long totalSecond = msg.getData().getLong("total_second");
                mView.showTimerUp(show,totalSecond);
            }
        }
    };

    /**
     * Broadcast results go through the same onReturnSuccess and onReturnFailure that
     * returnBicycleWith uses for its own response.
     */
    private BroadcastReceiver returnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action!=null && action.equals(ACTION_RETURN_CHANGED)){
                //0则还车成功，非零则失败
                int flag = intent.getIntExtra("flag",0);
                if(flag==0){
                    ReturnInfo returnInfo = (ReturnInfo) intent.getSerializableExtra("return_info");
                    onReturnSuccess(returnInfo);
                }else{
                    int code = intent.getIntExtra("code",0);
                    com.oblefen.meng.http.Error error = (com.oblefen.meng.http.Error) intent.getSerializableExtra("error");
                    onReturnFailure(code,error);
                }
            }
        }
    };

    /**
     * The view gets this presenter before init runs, because init may already call back into the
     * view, e.g. showNotProvideBle.
     */
    public MainPresenter(MainContract.View view, Context context){
        mContext=context;
        mView=view;
        mView.setPresenter(this);
        init();
    }

    /**
     * Runs once a second on the Timer thread. Elapsed time is now minus the order's created_at,
     * shown with only the units needed: 3725 s gives 3725 / 3600 = 1 h, 125 / 60 = 2 min and 5 s,
     * shown as 1时2分5秒, while 45 s shows 45秒.
     */
    private void updateRentTimer(){
        long currentSecond = DateUtil.currentSeconds();
        long rentSecond = DateUtil.parseSeconds(currentOrder.getCreated_at(),"yyyy-MM-dd HH:mm:ss");
        String show;
        long totalSecond = currentSecond-rentSecond;
        long leftSecond = totalSecond%60;
        long leftMinute = (totalSecond%3600)/60;
        long leftHour = totalSecond/3600;
        if(totalSecond<60){
            show = leftSecond+"秒";
        }else if(totalSecond>=60&&totalSecond<3600){
            show = leftMinute + "分" + leftSecond + "秒";
        }else {
            show =  leftHour + "时" + leftMinute + "分" + leftSecond + "秒";
        }
        // The text goes through timerHandler because this method runs on the Timer thread, not the
        // view's thread.
        Message message = new Message();
        message.what=1;
        Bundle bundle = new Bundle();
        bundle.putString("show",show);
        bundle.putLong("total_second",totalSecond);
        message.setData(bundle);
        timerHandler.sendMessage(message);

    }

    /**
     * 查找所在的电子围栏
     */
    private void searchStopArea(){
        // Builds nine precision-5 geohash cells, the eight neighbours from getAdjacent plus the
        // current cell last, and keeps each stop area whose geohash starts with one of them as a
        // candidate. For each candidate it looks up the polygon stored under the same geohash; the
        // first polygon containing the current position fixes stopAreaId and stopAreaHash. Except
        // for self-owned bicycles, the return then goes ahead unless no candidate was found.
        // areaAndLocation must already be loaded.
        GeoHash mainHash = GeoHash.withCharacterPrecision(MainActivity.lat, MainActivity.lng, 5);
        GeoHash[] mapHashes = mainHash.getAdjacent();
        String[] findHashes = new String[mapHashes.length+1];
        int i;
        for(i=0;i<mapHashes.length;i++){
            findHashes[i] = mapHashes[i].toBase32();
        }
        findHashes[i] = GeoHash.geoHashStringWithCharacterPrecision(MainActivity.lat, MainActivity.lng, 5);
        // Candidates are rebuilt on every search, but stopAreaId and stopAreaHash are not reset
        // here; resetRentState and onReturnFailure clear them.
        possibleStopAreas.clear();
        for(AreaAndLocation.StopAreaBean stopAreaBean:areaAndLocation.getStop_area()){
            // An area without a geohash cannot be matched to a cell, so it is skipped.
            if(stopAreaBean.getGeohash()==null){
                continue;
            }
            for(i=0;i<findHashes.length;i++){
                if (stopAreaBean.getGeohash().substring(0, 5).equals(findHashes[i])) {
                    Map<String,String> map = new HashMap<String, String>();
                    map.put("stop_area",stopAreaBean.getCoords_hash());
                    map.put("stop_area_id",stopAreaBean.getArea_id());
                    possibleStopAreas.add(map);
                    for(Map<String,Polygon> pairs:areaPolygons){
                        Iterator<Map.Entry<String,Polygon>> entryIterator = pairs.entrySet().iterator();
                        boolean stopChecking = false;
                        // Each map in areaPolygons holds one entry, so only its first entry is
                        // examined.
                        if(entryIterator.hasNext()){
                            Map.Entry<String,Polygon> polygonEntry = entryIterator.next();
                            if(polygonEntry.getKey().equals(stopAreaBean.getGeohash())){
                                //已确定围栏或不在此围栏内时结束查找
                                if(stopAreaId!=null&&stopAreaHash!=null
                                        || !LatLngUtil.isPointInPolygon(new LatLng(MainActivity.lat,MainActivity.lng),polygonEntry.getValue().getPoints())){
                                    stopChecking = true;
                                }else{
                                    stopAreaId = stopAreaBean.getArea_id();
                                    stopAreaHash = stopAreaBean.getCoords_hash();
                                }
                            }
                        }
                        if(stopChecking){
                            break;
                        }
                    }
                    // Leaving the cell loop after the first match adds each area to the candidates
                    // at most once.
                    break;
                }
            }
        }
        // For self-owned bicycles the return goes ahead without area data; a fixed single area and
        // several candidates both reach submitReturn, which picks its parameters in that order.
        if(isSelfOwnedBicycle()){
            submitReturn(true);
        }else if(stopAreaId!=null && stopAreaHash!=null){
            //单围栏
            submitReturn(true);
        }else if(possibleStopAreas.size()==0){
            //无围栏
            mView.showNotInArea();
            mView.hideLoadingDialog();
        }else {
            //多围栏
            submitReturn(true);
        }

    }

    /**
     * Ends all per-ride state after a return, or when the server says the ride is already over: it
     * stops the ride timer, clears BLE and return fields, removes the saved order and disconnects
     * BLE. purge drops the cancelled task from the Timer queue so the Timer can serve the next
     * order; currentOrder itself is left as it is.
     */
    private void resetRentState(){
        mView.hideLoadingDialog();
        if(rentTimerTask!=null){
            rentTimerTask.cancel();
        }
        rentTimer.purge();
        bicycleStopped = false;
        rentBlePending = false;
        bleConnected = false;
        pendingLock=false;
        possibleStopAreas.clear();
        stopLocations.clear();
        stopAreaId = null;
        stopAreaHash = null;
        batteryPower = 0.0f;
        bleAddress = null;
        stopLocationId = null;
        stopLocationHash = null;
        pendingBleAction = -1;
        plateNo = null;
        mView.showOpenAndLockToOrigin();
        PreferencesUtil.clearOrder(mContext);

        disconnectBle();
    }

    /**
     * True only when the ordered bicycle's owner type equals BICYCLE_TYPE_1's code and its
     * bicycle_type is 1; such bicycles skip the area search and return without stake or area
     * parameters.
     */
    private boolean isSelfOwnedBicycle(){
        return currentOrder.getBicycle().getOwner_type()== BICYCLE_TYPE.BICYCLE_TYPE_1.getCode() &&
                currentOrder.getBicycle().getBicycle_type()==1;
    }

    /**
     * Reports the stop for the current order with the user's position; it is package-private so
     * ConnectResultCallback can call it after a successful BLE lock, and it differs from
     * stopBicycleAndLock only in not sending is_operate=1. A coordinate of 0 counts as not
     * located, and nothing is sent.
     */
    final void sendStopRequest() {
        final double lat = MainActivity.lat;
        final double lng = MainActivity.lng;
        if (lat == 0 || lng == 0) {
            mView.showLocationFailedAndLock();
            return;
        }
        Map<String,String> params = new HashMap<>();
        params.put("rent_order_id",currentOrder.getOrder_id());
        params.put("bicycle_id",currentOrder.getBicycle_id());
        params.put("u_lat",""+lat);
        params.put("u_lng",""+lng);
        HttpClient.builder(mContext).stopBicycle(params).compose(RxSchedulersHelper.<ResponseBody>threadIoToMain()).subscribe(new HttpObserver<ResponseBody>(mContext) {
            @Override
            protected void onSuccess(ResponseBody data) {
                // Once the bicycle counts as stopped, a following submitReturn no longer tries to
                // lock it first.
                bicycleStopped = true;
                mView.changeStartAndCloseUi(false);
                // The lock clip (index 1) is skipped when the stop is part of a return, marked by
                // pendingLock.
                if(soundEnabled&& !pendingLock){
                    soundPool.autoPause();
                    soundPool.play(loadedSoundIds.get(1),1,1,1,0,1);
                }
                // When submitReturn triggered this stop, the return continues now that
                // bicycleStopped is true.
                if(pendingLock){
                    submitReturn(true);
                }else {
                    mView.showLockSuccess();
                }
            }

            @Override
            public void onFailed(int code, Error error) {
                // A failed stop drops the pending return; handleError resets everything when the
                // server says the ride is already over.
                pendingLock=false;
                bicycleStopped = false;
                handleError(error);
            }
        });
    }

    /**
     * Tells the server to start the ride first and only then opens the lock: version 1 writes the
     * open frame over the existing BTManager link, while versions 2 and 3 connect with TbitBle
     * using controller_no and ble_password and unlock. Any BLE failure on versions 2 and 3 falls
     * back to startBicycleOnline, which repeats the server start with is_operate=1.
     */
    private void sendStartRequest(){
        final double lat = MainActivity.lat;
        final double lng = MainActivity.lng;

        if (lat == 0 || lng == 0) {
            mView.showLocationFailedAndOpen();
        } else {
            mView.showOpening();
            HashMap<String, String> params = new HashMap<>();
            params.put("rent_order_id", currentOrder.getOrder_id());
            params.put("bicycle_id", currentOrder.getBicycle_id());
            params.put("u_lng", lng + "");
            params.put("u_lat", lat + "");
            HttpClient.builder(mContext).startBicycle(params).compose(RxSchedulersHelper.<ResponseBody>threadIoToMain()).subscribe(new HttpObserver<ResponseBody>(mContext) {
                @Override
                protected void onSuccess(ResponseBody data) {
                    bicycleStopped = false;
                    int version = currentOrder.getBicycle().getController_version();
                    switch (version) {
                        case 1:
                            //版本一的车锁
                            if (bleConnected) { //已经连接
                                mView.showOpenSuccess();
                                mView.changeStartAndCloseUi(true);
                                btManager.write(buildBleCommand("AA0F", "030000"));
                            } else {
                                // Without a link the view is told to wait for the BLE connection;
                                // this method does not resend the open frame later.
                                mView.hideLoadingDialog();
                                mView.showConnectingBleStatus();
                            }
                            break;
                        case 2:
                        case 3: {
                            TbitBle.connect(currentOrder.getBicycle().getController_no(), currentOrder.getBicycle().getBle_password(), new ResultCallback() {
                                @Override
                                public void onResult(int resultCode) {
                                    // Result 0 is treated as success for both the TbitBle connect
                                    // and unlock callbacks; any other value falls back to the
                                    // server start.
                                    if (resultCode == 0) {
                                        //连接成功
                                        TbitBle.unlock(result -> {
                                            if (result == 0) {
                                                mView.changeStartAndCloseUi(true);
                                                mView.showOpenSuccess();
                                            } else {
                                                startBicycleOnline();
                                            }
                                        });
                                    } else {
                                        startBicycleOnline();
                                    }
                                }
                            }, null);
                            break;
                        }
                    }
                }

                @Override
                public void onFailed(int code, Error error) {
                    super.onFailed(code, error);
                    mView.hideLoadingDialog();
                    handleError(error);
                }
            });
        }
    }

    @Override
    public void call() {
        // Dials the owner's phone from the current order; ACTION_CALL places the call directly and
        // needs the CALL_PHONE permission, and an empty number does nothing.
        String phoneNo = currentOrder.getOwner_phone();;
        if(!TextUtils.isEmpty(phoneNo)){
            Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+phoneNo));
            mContext.startActivity(intent);
        }
    }

    @Override
    public void destroy() {
        // Tears down in order: BLE scan and link, both receivers, the update service, the
        // SoundPool and the TbitBle session. unregisterReceiver throws IllegalArgumentException
        // for a receiver that is not registered; catching it lets the rest of the teardown still
        // run.
        disconnectBle();
        try{
            mContext.unregisterReceiver(bluetoothStateReceiver);
            mContext.unregisterReceiver(returnReceiver);
        }catch (IllegalArgumentException ex){

        }catch (NullPointerException ex){

        }
        unbindUpdateService();
        soundPool.release();
        TbitBle.disconnect();
        TbitBle.destroy();
    }

    @Override
    public boolean isLocateReady() {
        return locateReady;
    }

    @Override
    public void loadCurrentOrder() {
        // Asks the server for the logged-in user's unfinished order. A 422 means there is none,
        // and the saved order is dropped only for BICYCLE_ORDER_NOT_EXIST; any other failure uses
        // the order saved in preferences, or loads nearby bicycles when none is saved.
        if (!PreferencesUtil.isLogin(mContext)){
            return;
        }
        HttpClient.builder(mContext).getCurrentOrder().compose(RxSchedulersHelper.<Order>threadIoToMain())
                .subscribe(new HttpObserver<Order>(mContext) {
                    @Override
                    protected void onSuccess(Order order) {
                        // An order already saved locally is kept rather than replaced by the
                        // server copy.
                        if(PreferencesUtil.getOrder(mContext)==null){
                            PreferencesUtil.saveOrder(mContext,order);
                        }
                        applyOrder(order);
                    }
                    @Override
                    public void onFailed(int code,Error error) {
                        if(code==422){
                            //未找到未完成的订单
                            mView.showGetOrderFailed();
                            if(error.getCode().equals(ErrorConstant.BICYCLE_ORDER_NOT_EXIST)){
                                PreferencesUtil.clearOrder(mContext);
                            }
                        }else {
                            Order prefOrder = PreferencesUtil.getOrder(mContext);
                            if(prefOrder==null){
                                loadNearbyBicycles();
                            } else {
                                applyOrder(prefOrder);
                            }
                        }
                    }
                });
    }

    @Override
    public void removeSearchedMarker() {
        if(searchedMarker!=null){
            searchedMarker.remove();
        }
    }

    @Override
    public void setView(MainContract.View view) {
        // Swaps in a new view and runs init again; the receivers are unregistered first so that
        // init's registration does not register them twice, and the catch covers a receiver that
        // was not registered.
        mView = view;
        mView.setPresenter(this);
        try{
            mContext.unregisterReceiver(bluetoothStateReceiver);
            mContext.unregisterReceiver(returnReceiver);
        }catch (IllegalArgumentException ex){

        }
        init();
    }

    @Override
    public void uploadPushToken() {
        // Sends the push registration id once: skipped when logged out, when already uploaded, or
        // when no id is available yet. The flag is set only on success, so a failed upload is
        // retried on a later call.
        if (!PreferencesUtil.isLogin(mContext)){
            return;
        }
        if(PreferencesUtil.isUploadDeviceToken(mContext)){
            return;
        }
        String deviceToken = PushAgent.getInstance(mContext).getRegistrationId();
        if (deviceToken==null || StringUtils.isEmpty(deviceToken)){
            return;
        }
        // Subscribed on the io scheduler without switching to the main thread, which works because
        // the callbacks only touch preferences.
        HttpClient.builder(mContext).updateDeviceToken(deviceToken)
                .subscribeOn(Schedulers.io())
                .subscribe(new HttpObserver<ResponseBody>(mContext) {
                    @Override
                    protected void onSuccess(ResponseBody data) {
                        PreferencesUtil.setUploadDeviceToken(mContext,true);
                    }

                    @Override
                    protected void onFailed(int code, Error error) {
                        super.onFailed(code, error);
                        PreferencesUtil.setUploadDeviceToken(mContext,false);
                    }
                });
    }

    @Override
    public void onOpenClicked() {
        // Version 1 needs a live BTManager link before asking the server; versions 2 and 3 use
        // sendStartRequest with its BLE unlock when Bluetooth is on, and only the server start
        // otherwise. Other versions do nothing.
        int version = currentOrder.getBicycle().getController_version();
        switch (version){
            case 1:
                //版本一的车锁
                if (bluetoothTurningOff) {
                    mView.showOpenBle();
                }else if(bleConnected && !btManager.isGattNull()){
                    sendStartRequest();
                }else{
                    mView.showIsConnecting();
                }
                break;
            case 2:
            case 3:
                //版本2或3的车锁
                if(btManager!=null && btManager.isBluetoothEnabled()){
                    //优先使用蓝牙开锁
                    sendStartRequest();
                }else{
                    //否则使用远程的方式
                    startBicycleOnline();
                }
                break;
        }

    }

    @Override
    public void stopBicycleAndLock() {
        // Server stop used when a BLE lock is unavailable or failed; unlike sendStopRequest it
        // sends is_operate=1. Success and failure are handled the same way, so a pending return
        // still continues through submitReturn(true).
        double lat = MainActivity.lat;
        double lng = MainActivity.lng;
        if (lat == 0 || lng == 0) {
            mView.showLocationFailedAndLock();
            return;
        }
        Map<String,String> params = new HashMap<>();
        params.put("rent_order_id",currentOrder.getOrder_id());
        params.put("bicycle_id",currentOrder.getBicycle_id());
        params.put("u_lat",""+lat);
        params.put("u_lng",""+lng);
        params.put("is_operate",String.valueOf(1));
        HttpClient.builder(mContext).stopBicycle(params).compose(RxSchedulersHelper.<ResponseBody>threadIoToMain()).subscribe(new HttpObserver<ResponseBody>(mContext) {
            @Override
            protected void onSuccess(ResponseBody data) {
                bicycleStopped = true;
                mView.changeStartAndCloseUi(false);
                if(soundEnabled&& !pendingLock){
                    soundPool.autoPause();
                    soundPool.play(loadedSoundIds.get(1),1,1,1,0,1);
                }
                if(pendingLock){
                    submitReturn(true);
                }else {
                    mView.showLockSuccess();
                }
            }

            @Override
            protected void onFailed(int code, Error error) {
                super.onFailed(code, error);
                pendingLock=false;
                bicycleStopped = false;
                handleError(error);
            }
        });
    }

    @Override
    public void lockBicycle() {
        // Version 1 writes a frame with key "040000" over an existing link, or asks for Bluetooth
        // or a connection. Versions 2 and 3 connect with TbitBle and send the COMMAND_CONTROL /
        // KEY_FIND common command with payload 1, and SearchFallbackCallback turns a non-zero
        // result into searchBicycleRemote; a failed connect or disabled Bluetooth goes straight to
        // searchBicycleRemote.
        int version = currentOrder.getBicycle().getController_version();
        switch (version){
            case 1:
                //版本一的车锁
                if(bleConnected){
                    //车锁蓝牙已连接
                    btManager.write(buildBleCommand("AA0F", "040000"));
                }else{
                    if(bluetoothTurningOff||!btManager.isBluetoothEnabled()){
                        mView.showOpenBle();
                        return;
                    }else{
                        mView.showConnectingBleStatus();
                    }
                }
                break;
            case 2:
            case 3:
                //版本2或3的车锁
                if(btManager!=null && btManager.isBluetoothEnabled()){
                    //优先使用蓝牙
                    TbitBle.connect(currentOrder.getBicycle().getController_no(), currentOrder.getBicycle().getBle_password(), result -> {
                        if(result==0){
                            //连接成功后发送指令
                            TbitBle.commonCommand(CommonCommand.COMMAND_CONTROL, CommonCommand.KEY_FIND, new Byte[]{1}, new SimpleCommonCallback(new SearchFallbackCallback(this)));
                        }else{
                            //尝试使用网络请求寻车，也发蓝牙
                            searchBicycleRemote();
                        }
                    }, null);
                }else{
                    //尝试使用网络请求寻车，但不发送蓝牙
                    searchBicycleRemote();
                }
                break;
        }
    }

    @Override
    public void cancelRentTimer() {
        // Stops the ride timer without touching other ride state; the Timer stays alive for reuse.
        if(rentTimerTask!=null){
            rentTimerTask.cancel();
        }
        rentTimer.purge();

    }

    @Override
    public void loadBroadcastSounds() {
        //设置声音是否可用
        if(PreferencesUtil.isLogin(mContext)
                && PreferencesUtil.getUser(mContext).getIs_broadcast()==1
                && broadcastId!=PreferencesUtil.getUser(mContext).getBroadcast_id()){
            soundEnabled = true;
            broadcastId = PreferencesUtil.getUser(mContext).getBroadcast_id();
            int[] soundIds = soundIdsByBroadcast.get(broadcastId);
            for(int i=0;i<soundIds.length;i++){
                // SoundPool.load returns at once and loads in the background; the returned id is
                // stored under the clip's position in the array.
                loadedSoundIds.put(i,soundPool.load(mContext,soundIds[i],1));
            }
        }else if(PreferencesUtil.isLogin(mContext)
                && PreferencesUtil.getUser(mContext).getIs_broadcast()==0){
            soundEnabled=false;
        }
    }

    @Override
    public void rentBicycle() {
        // Rents selectedBicycle at the current position with is_insurance "1". On success it plays
        // clip 0, saves the order, formats the charge-mode lines, clears nearby markers, records
        // that this user has rented and starts the ride timer. For version 1 locks it then binds
        // BLE with the order's password, so later opens and locks can use the link.
        mView.showLoadingDialogForRenting();
        Map<String ,Object> params = new HashMap<>();
        params.put("bicycle_id",selectedBicycle.getBicycle_id());
        params.put("is_insurance","1");
        params.put("begin_lng",MainActivity.lng);
        params.put("begin_lat",MainActivity.lat);
        HttpClient.builder(mContext).doBicycleRent(params).compose(RxSchedulersHelper.<Order>threadIoToMain()).subscribe(new HttpObserver<Order>(mContext) {
            @Override
            protected void onSuccess(Order data) {

                mView.showInfo("租车成功");
                if(soundEnabled){
                    soundPool.autoPause();
                    soundPool.play(loadedSoundIds.get(0),1,1,1,0,1);
                }
                PreferencesUtil.saveOrder(mContext,data);

                // Every charge-mode line except the last gets a trailing newline, e.g. a, b, c
                // become "a\n", "b\n", "c"; an empty list is left unchanged.
                List<String> chargeModes= data.getCharge_mode().getRent_mode_info();
                for(int i=0;i<chargeModes.size()-1;i++){
                    String text = chargeModes.get(i);
                    chargeModes.set(i,text+"\n");
                }
                data.getCharge_mode().setRent_mode_info(chargeModes);
                mView.showGetOrderSuccess(data);
                for (Marker marker : nearbyMarkers) {
                    marker.remove();
                }
                nearbyMarkers.clear();
                // currentOrder must be set before the timer task starts, because updateRentTimer
                // reads its created_at.
                currentOrder=data;

                // Per-device list of users who have rented at least once, stored as JSON; the
                // current user's entry is set to 1, or added when missing.
                List<EverRentRecord> everRentRecords = PreferencesUtil.getEverRentRecords(mContext);
                User user = PreferencesUtil.getUser(mContext);
                if(everRentRecords==null){
                    everRentRecords = new ArrayList<>();
                }
                boolean hasRecord=false;
                for(EverRentRecord everRentRecord:everRentRecords){
                    if(everRentRecord.getUser_id().equals(user.getUser_id())){
                        hasRecord=true;
                        if(everRentRecord.is_ever_rent()==0){
                            everRentRecord.setIs_ever_rent(1);
                        }
                        break;
                    }
                }
                if(!hasRecord){
                    EverRentRecord everRentRecord = new EverRentRecord();
                    everRentRecord.setUser_id(user.getUser_id());
                    everRentRecord.setIs_ever_rent(1);
                    everRentRecords.add(everRentRecord);
                }
                Gson gson = new Gson();
                String everRentRecordsJson = gson.toJson(everRentRecords);
                PreferencesUtil.setEverRentAtDevice(mContext,everRentRecordsJson);


                if(rentTimerTask!=null){
                    rentTimerTask.cancel();
                }
                rentTimer.purge();
                rentTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        updateRentTimer();
                    }
                };
                // The first tick runs at once, then one every 1000 ms.
                rentTimer.schedule(rentTimerTask,0,1000);
                mView.hideLoadingDialog();
                if (currentOrder.getBicycle().getController_version() == 1) {
                    bindBle(data.getBicycle().getBle_address(), data.getBicycle().getBle_password());
                }
            }

            @Override
            public void onFailed(int code, Error error) {
                mView.hideLoadingDialog();
                mView.showRentFailed(code,error);
            }
        });
    }

    /**
     * 重新连接车锁蓝牙
     */
    @Override
    public void reconnectBle(){
        // Reconnects to bleAddress unless Bluetooth is going off, choosing pendingBleAction 1 when
        // an order is saved and 0 otherwise, so onDataReceived knows whether to set up the ride
        // link or finish a rent check. The rented bicycle's marker is redrawn on the UI thread
        // when it is missing.
        bleConnected=false;
        if (!bluetoothTurningOff){
            if (PreferencesUtil.getOrder(mContext)!=null){
                pendingBleAction = 1;
            }else{
                pendingBleAction = 0;
            }
            btManager.connect(bleAddress);
        }
        if (bicycleMarker==null||bicycleMarker.isRemoved()){
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (currentOrder!=null){
                        bicycleMarker = mView.showMarkerOnMap(currentOrder.getBicycle());
                    }
                }
            });
        }
    }

    @Override
    public void checkRentAllowed() {
        // Checks run in order and only the first failure is shown: login, certification, deposit
        // (certificate_state not 2, onlycard_certificate_state 2, no deposit and no valid VIP),
        // negative balance and missing location. When all pass, versions 2 and 3 go straight to
        // the rent dialog; other locks need a BLE check first, skipped when the same plate was
        // already checked, and otherwise bindBle without a password starts the check that
        // onDataReceived completes.
        if (!PreferencesUtil.isLogin(mContext)) {
            mView.showCheckRentNotLogin();
        } else if (!UserModel.isCertified(mContext)) {
            mView.showCheckRentNoRegister();
        } else if (PreferencesUtil.getUser(mContext).getCertificate_state() != 2
                && PreferencesUtil.getUser(mContext).getOnlycard_certificate_state() == 2
                && PreferencesUtil.getUser(mContext).getDeposit() <= 0
                && !UserModel.isVipValid(mContext)) {
            mView.showCheckRentNoDeposit();
        } else if (PreferencesUtil.getUser(mContext).getLeft_rental() < 0) {
            mView.showCheckRentNoMoney();
        } else if(MainActivity.lat==0||MainActivity.lng==0){
            mView.showCheckRentNotLocated();
        }else{
            int version = selectedBicycle != null ? selectedBicycle.getController_version() : 0;
                if (selectedBicycle != null && (version==2||version==3)) {
                    //版本2或3的车锁，直接弹出确认框
                    mView.showDialogToRent();
                } else if (rentBlePending && plateNo!=null && selectedBicycle.getPlate().equals(plateNo)) {
                    //车锁蓝牙已验证且车牌与前一次相同，直接弹出确认框
                    mView.showDialogToRent();
                } else {
                    //否则连接蓝牙验证车锁
                    bindBle(selectedBicycle.getBle_address(), null);
                }
        }
    }



    @Override
    public void startReturn() {
        // First stage of a return. It needs a location fix, and for version 1 locks also Bluetooth
        // on and a connected lock; each of these failures hides the loading dialog. It then lists
        // the stakes whose geohash lies in the current precision-5 cell, a single cell unlike the
        // nine used by searchStopArea, and either scans for them or goes straight to the area
        // search. areaAndLocation must already be loaded.
        if (!locateReady) {
            mView.showLocateFailed();
            mView.hideLoadingDialog();
            return;
        }
        int version = currentOrder.getBicycle().getController_version();
        if(version==1){
            if(bluetoothTurningOff || !btManager.isBluetoothEnabled()){
                mView.showOpenBle();
                mView.hideLoadingDialog();
                return;
            }
            if(!bleConnected){
                mView.bleDisconnectAsReturning();
                mView.hideLoadingDialog();
                return;
            }
        }
        if (!AppUtil.isNetworkAvailable(mContext)) {
            mView.showNetWorkError();
            return;
        }
        mView.showLoadingDialogForReturning();
        //查找附近的电柱
        String currentGeoHash = GeoHash.geoHashStringWithCharacterPrecision(MainActivity.lat, MainActivity.lng, 5);
        // stopLocations is appended to here, not rebuilt; resetRentState and the location-expiry
        // handling in onReturnFailure empty it.
        for (AreaAndLocation.StopLocationBean stopLocationBean : areaAndLocation.getStop_location()) {
            if (stopLocationBean.getGeohash().substring(0, 5).equals(currentGeoHash)) {
                Map<String, String> stopLocationMap = new HashMap<>();
                stopLocationMap.put("stop_location", stopLocationBean.getLocation_hash());
                stopLocationMap.put("stop_location_id", stopLocationBean.getLocation_id());
                stopLocationMap.put("uuid", stopLocationBean.getUuid());
                stopLocations.add(stopLocationMap);
            }
        }
        // When at least one stake lies in this cell, the return first listens for its
        // advertisement for scanDelayMs before choosing stake or area.
        if (stopLocations.size() > 0) {
            //存在电柱
            scanStopPoints(true);
        } else {
            searchStopArea();
        }
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public boolean isAreaLoaded() {
        return areaLoaded;
    }

    @Override
    public void checkCorrectedReturnArea() {
        // Requires certification, then shows the return-area notice at most once per calendar day
        // by comparing the stored day with today's yyyy-MM-dd string; later calls on the same day
        // go straight to the bicycle search.
        if (!UserModel.isCertified(mContext)) {
            mView.showCheckRentNoRegister();
            return;
        }
        String noPermitAreaDate = PreferencesUtil.getFirstSearchDate(mContext);
        Date date = new Date();
        long nowMills = date.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String dateNowStr = sdf.format(nowMills);
        if ((noPermitAreaDate == null || !noPermitAreaDate.equals(dateNowStr))) {
            mView.showCorrectedReturnArea();
            PreferencesUtil.setFirstSearchDate(mContext, dateNowStr);
        } else {
            mView.doSearchBicycle();
        }
    }

    @Override
    public void drawAreaOverlays() {
        // Draws each stop area as a filled polygon plus a closed outline, each stake as a marker
        // and each bicycle station as a marker, keeping the handles in areaPolygons,
        // areaPolylines, stopPointMarkers and bicycleStationMarkers in the same order as the
        // source lists. Coordinates arrive as [lng, lat] pairs, so index 1 is read as latitude.
        if (areaAndLocation != null) {
            //绘制电子围栏
            for (AreaAndLocation.StopAreaBean stopAreaBean : areaAndLocation.getStop_area()) {
                PolygonOptions polygonOp = new PolygonOptions();
                polygonOp.fillColor(Color.argb(150, 245, 226, 206));
                polygonOp.strokeWidth(0);
                // zIndex -1 keeps the fill beneath overlays with a higher z-index.
                polygonOp.zIndex(-1);
                for(int i=0;i<stopAreaBean.getCoords().size();i++){
                    LatLng polygonPoint = new LatLng(stopAreaBean.getCoords().get(i).get(1),stopAreaBean.getCoords().get(i).get(0));
                    polygonOp.add(polygonPoint);
                }
                List<LatLng> polylinePoints = polygonOp.getPoints();
                // Repeating the first vertex at the end closes the outline polyline.
                LatLng lineEndPoint = new LatLng(stopAreaBean.getCoords().get(0).get(1),stopAreaBean.getCoords().get(0).get(0));
                polylinePoints.add(lineEndPoint);
                Map<String,Polygon> map = new HashMap<>();
                map.put(stopAreaBean.getGeohash(),mView.showPolygonOnMap(polygonOp));
                areaPolygons.add(map);
                areaPolylines.add(mView.showPolylineOnMap(polylinePoints));
            }
            //绘制电柱
            for (AreaAndLocation.StopLocationBean stopLocationBean : areaAndLocation.getStop_location()) {
                stopPointMarkers.add(mView.showMarkerStopPointOnMap(new LatLng(stopLocationBean.getLocation_lat(),stopLocationBean.getLocation_lng())));
            }
            //绘制静桩
            for (AreaAndLocation.BicycleStationBean bicycleStationBean : areaAndLocation.getBicycle_station()) {
                bicycleStationMarkers.add(mView.showMarkerBicycleStationOnMap(new LatLng(bicycleStationBean.getLat(),bicycleStationBean.getLng())));
            }
        }

    }

    @Override
    public void addDailyScore() {
        // Claims the daily score at most once per day on this device; the date is stored only
        // after success, so a failed claim is retried on a later call the same day.
        if(!PreferencesUtil.isLogin(mContext)){
            return;
        }
        final String today=PreferencesUtil.getEnterDate(mContext);
        Date todayDate = new Date();
        long todayDateMills = todayDate.getTime();
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        final String todayDateStr = sdf.format(todayDateMills);
        if(today==null||!today.equals(todayDateStr)){
            HttpClient.builder(mContext).addScorePerDay()
                    .subscribeOn(Schedulers.io())
                    .subscribe(new HttpObserver<ResponseBody>(mContext) {
                        @Override
                        protected void onSuccess(ResponseBody data) {
                            PreferencesUtil.setEnterDate(mContext,todayDateStr);
                        }
                    });
        }
    }

    @Override
    public void loadNearbyBicycles() {
        // Needs a location fix; the map position goes through PositionUtil.gcj02ToWgs84 and the
        // converted values are sent. On success all old nearby markers and the rented bicycle's
        // marker are removed before the new markers are added; failures are only logged.
        if (MainActivity.lat==0||MainActivity.lng==0){
            return;
        }
        Map<String,String> params = new HashMap<>();
        Gps localGps = PositionUtil.gcj02ToWgs84(MainActivity.lat,MainActivity.lng);
        params.put("u_lat",""+localGps.getWgLat());
        params.put("u_lng",""+localGps.getWgLon());
        HttpClient.builder(mContext).getNearBicycle(params).compose(RxSchedulersHelper.<BicycleNear>threadIoToMain()).subscribe(new HttpObserver<BicycleNear>(mContext) {
            @Override
            protected void onSuccess(BicycleNear data) {
                for (Marker nearbyMarker : nearbyMarkers) {
                    nearbyMarker.remove();
                }
                if(bicycleMarker!=null){
                    bicycleMarker.remove();
                }
                nearbyMarkers.clear();
                if(data!=null){
                    List<Bicycle> nearbyBicycles = data.getBicycles();
                    if (nearbyBicycles!=null){
                        for (int i=0;i<nearbyBicycles.size();i++){
                            Bicycle bicycle = nearbyBicycles.get(i);
                            nearbyMarkers.add(mView.showMarkerOnMap(bicycle,data.getCharge_mode()));
                        }
                    }
                }
            }

            @Override
            public void onFailed(int code, Error error) {
                System_out_println.logText("refresh failed");
            }
        });
    }

    @Override
    public String getCurrentPlate() {
        // Prefers the rented bicycle over the selected one and returns an empty string when
        // neither exists.
        if(currentOrder!=null){
            return currentOrder.getBicycle().getPlate();
        }else if(selectedBicycle!=null){
            return selectedBicycle.getPlate();
        }
        return "";
    }

    @Override
    public void searchBicycleRemote() {
        // Asks the server to locate the rented bicycle, or the selected one when there is no
        // order, in which case selectedBicycle must be set. Success needs no action; failures show
        // the server message unless the code is -1.
        String bicycleId;
        if(currentOrder==null){
            bicycleId = selectedBicycle.getBicycle_id();
        }else{
            bicycleId = currentOrder.getBicycle_id();
        }
        HttpClient.builder(mContext).searchBicycle(bicycleId).compose(RxSchedulersHelper.<ResponseBody>threadIoToMain()).subscribe(new HttpObserver<ResponseBody>(mContext) {
            @Override
            protected void onFailed(int code, Error error) {
                super.onFailed(code, error);
                if(code!=-1){
                    mView.showInfo(error.getMessage());
                }
            }

            @Override
            protected void onSuccess(ResponseBody data) {

            }
        });
    }

    @Override
    public void checkAppUpdate() {
        // Compares the server's latest version with the installed one and, when it is newer and
        // external storage exists, looks for mxm/upgrade/<version>.apk. An existing file offers
        // install and a missing one offers download, each optional when is_coerce is 0 and forced
        // otherwise. The version number and URL are kept for updateServiceConnection.
        HttpClient.builder(mContext).getVersion().compose(RxSchedulersHelper.<Version>threadIoToMain())
                .subscribe(new HttpObserver<Version>(mContext) {
                    @Override
                    protected void onSuccess(Version data) {
                        String localVersion = VersionUtil.getVersionName(mContext);
                        latestVersionNo = data.getLast_version().getVersion_no();
                        latestVersionUrl = data.getLast_version().getUrl();
                        boolean upExist = VersionUtil.isNewer(latestVersionNo,localVersion);
                        if(upExist){
                            boolean sdFolderExist = FileUtil.hasSdCard();
                            if(sdFolderExist){
                                //根目录下的升级目录
                                File upgradeFolder = FileUtil.getDirectory("mxm/upgrade");
                                //具体的版本文件
                                File apkFile = new File(upgradeFolder,data.getLast_version().getVersion_no()+".apk");
                                if(apkFile.exists()){
                                    //已经下载过
                                    if(data.getIs_coerce()==0){
                                        mView.showInstallUpdate(data,apkFile);
                                    }else{
                                        mView.showForcedInstallUpdate(data,apkFile);
                                    }

                                }else{
                                    //还没有下载过
                                    if(data.getIs_coerce()==0){
                                        mView.showDownloadUpdate(data,apkFile);
                                    }else{
                                        mView.showForcedDownloadUpdate(data,apkFile);
                                    }
                                }
                            }


                        }
                    }
                });
    }

    @Override
    public void startReturnFlow() {
        // Loads the areas first when needed and lets loadAreaAndLocations(true) open the return
        // dialog on success, so the dialog only appears once area data is present.
        if (!areaLoaded){
            loadAreaAndLocations(true);
        }else{
            mView.showDialogToReturn();
        }
    }

    @Override
    public void clearAreaOverlays() {
        // Removes everything drawAreaOverlays added and empties the handle lists; each polygon map
        // holds one entry, so the inner loop stops after its first.
        for (Map<String, Polygon> polygonMap : areaPolygons) {
            for (Map.Entry<String, Polygon> stringPolygonEntry : polygonMap.entrySet()) {
                stringPolygonEntry.getValue().remove();
                break;
            }
        }
        areaPolygons.clear();
        for (Polyline polyline : areaPolylines) {
            polyline.remove();
        }
        areaPolylines.clear();
        for (Marker stopPointMarker : stopPointMarkers) {
            stopPointMarker.remove();
        }
        stopPointMarkers.clear();
        for (Marker bicycleStationMarker : bicycleStationMarkers) {
            bicycleStationMarker.remove();
        }
        bicycleStationMarkers.clear();
    }

    @Override
    public void checkBluetoothEnabled() {
        // Only prompts when the adapter is off; nothing happens when it is on.
        BluetoothManager systemBluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = systemBluetoothManager.getAdapter();
        if(!adapter.isEnabled()){
            mView.hideLoadingDialog();
            mView.showOpenBle();
        }
    }

    @Override
    public void reportOrderError() {
        // Fetches the current order only so that a failure reaches handleError, which clears the
        // local ride when the server has already closed it; success is ignored.
        if (!PreferencesUtil.isLogin(mContext)){
            return;
        }
        HttpClient.builder(mContext).getCurrentOrder().compose(RxSchedulersHelper.<Order>threadIoToMain())
                .subscribe(new HttpObserver<Order>(mContext) {
                    @Override
                    public void onFailed(int code,Error error) {
                        handleError(error);
                    }
                    @Override
                    public void onSuccess(Order order) {

                    }

                });
    }

    @Override
    public void loadAreaAndLocations(final boolean showReturnDialog) {
        // Queries by city code when one is known, otherwise by latitude and longitude. Success
        // stores the data, marks the areas loaded and draws them; showReturnDialog, true when
        // called from startReturnFlow, then shows the return dialog on success or the return
        // failure otherwise.
        Map<String,String> params = new HashMap<>();
        if (MainActivity.cityCode==null||MainActivity.cityCode.equals("")){
            params.put("lat",String.valueOf(MainActivity.lat));
            params.put("lng",String.valueOf(MainActivity.lng));
        }else{
            params.put("city_code",MainActivity.cityCode);
            System_out_println.logText(MainActivity.cityCode);
        }
        HttpClient.builder(mContext).getAreaAndLocations(params)
                .compose(RxSchedulersHelper.<AreaAndLocation>threadIoToMain())
                .subscribe(new HttpObserver<AreaAndLocation>(mContext) {
                    @Override
                    protected void onSuccess(AreaAndLocation data) {
                        areaAndLocation = data;
                        areaLoaded = true;
                        drawAreaOverlays();
                        if (showReturnDialog){
                            mView.showDialogToReturn();
                        }
                    }

                    @Override
                    protected void onFailed(int code, Error error) {
                        areaLoaded = false;
                        if (showReturnDialog){
                            mView.showReturnFailed();
                        }
                        handleError(error);
                    }
                });
    }

    @Override
    public void setLocateReady(boolean ready) {
        locateReady=ready;
    }

    @Override
    public void setSharedPageFlag(boolean flag) {
        pageVisibleFlag = flag;
    }

    @Override
    public void showUnreadMessages() {
        // Reads the logged-in user's stored messages from the local database and closes it before
        // showing them; the view gets false here, while fetchUnreadMessages passes true.
        if (PreferencesUtil.isLogin(mContext)){
            DBManager dbManager = new DBManager(mContext, PreferencesUtil.getUser(mContext).getUser_id());
            List<com.oblefen.meng.bean.Message> messages = dbManager.queryMessages(true);
            dbManager.close();
            mView.showUnReadMsg(messages,false);
        }
    }

    @Override
    public void onConnected() {
        // BTListener callback for the GATT connection; it only logs, and bleConnected changes only
        // when onDataReceived sees the lock's reply.
        System_out_println.logText("connectCallBack...");
    }

    @Override
    public void startBicycleOnline(){
        // Server-only start with is_operate=1, used when BLE opening is unavailable or failed. An
        // open loading dialog is hidden before showOpening; on failure the server message is shown
        // unless the code is -1.
        double lat = MainActivity.lat;
        double lng = MainActivity.lng;
        if (lat == 0 || lng == 0) {
            mView.showLocationFailedAndOpen();
            return;
        }
        if(mView.isDialogShowing()){
            mView.hideLoadingDialog();
        }
        mView.showOpening();
        HashMap<String, String> params = new HashMap<>();
        params.put("rent_order_id", currentOrder.getOrder_id());
        params.put("bicycle_id", currentOrder.getBicycle_id());
        params.put("u_lng", lng + "");
        params.put("u_lat", lat + "");
        params.put("is_operate",String.valueOf(1));
        HttpClient.builder(mContext).startBicycle(params).compose(RxSchedulersHelper.<ResponseBody>threadIoToMain()).subscribe(new HttpObserver<ResponseBody>(mContext) {
            @Override
            protected void onSuccess(ResponseBody data) {
                bicycleStopped=false;
                mView.changeStartAndCloseUi(true);
                mView.showOpenSuccess();
            }

            @Override
            protected void onFailed(int code, Error error) {
                super.onFailed(code, error);
                mView.hideLoadingDialog();
                if(code!=-1){
                    mView.showInfo(error.getMessage());
                }
                handleError(error);
            }
        });
    }

    @Override
    public void onServicesReady() {
        // BTListener callback once GATT services are found; notifications must be on for the
        // lock's replies to reach onDataReceived.
        btManager.enableNotifications();
    }

    /**
     * 还车扫描电桩
     */
    public void scanStopPoints(boolean start){
        // The end of the scan is posted before the scan starts, so after scanDelayMs (4000 ms) the
        // scan stops whatever it has found; a stake heard in that time leads to submitReturn,
        // otherwise the area search runs. A false argument does nothing.
        if(start){
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    btManager.stopScan(stopScanCallback);
                    if (stopLocationId!=null && stopLocationHash!=null){
                        submitReturn(true);
                    }else{
                        searchStopArea();
                    }
                }
            },scanDelayMs);
            btManager.startScan(stopScanCallback);
        }

    }

    @Override
    public void searchBicycleByPlate(String plate) {
        // Applies the same deposit check as checkRentAllowed, then looks the plate up. The
        // returned position is converted from GPS to AMap coordinates with CoordinateConverter
        // before it is shown, and the bicycle becomes selectedBicycle. A 422 shows not-exist for
        // BICYCLE_NOT_EXIST and the server message otherwise; other failures show nothing here.
        User user = PreferencesUtil.getUser(mContext);
        if (user.getCertificate_state() != 2
                && user.getOnlycard_certificate_state() == 2
                && user.getDeposit() <= 0
                && !UserModel.isVipValid(mContext)) {
            mView.showCheckRentNoDeposit();
        } else {
            HttpClient.builder(mContext).bicycleSearch(plate).compose(RxSchedulersHelper.<Bicycle>threadIoToMain())
                    .subscribe(new HttpObserver<Bicycle>(mContext) {
                        @Override
                        protected void onSuccess(Bicycle data) {
                            List<String> chargeModes = data.getCharge_mode().getRent_mode_info();
                            for (int i = 0; i < chargeModes.size() - 1; i++) {
                                String text = chargeModes.get(i);
                                chargeModes.set(i, text + "\n");
                            }
                            data.getCharge_mode().setRent_mode_info(chargeModes);

                            CoordinateConverter converter = new CoordinateConverter(mContext);
                            converter.from(CoordinateConverter.CoordType.GPS);
                            LatLng convertedPoint = converter.coord(new LatLng(data.getLat(), data.getLng())).convert();
                            data.setLat(convertedPoint.latitude);
                            data.setLng(convertedPoint.longitude);

                            Marker marker = mView.showSearchedSuccess(data);
                            if (marker != null) {
                                nearbyMarkers.add(marker);
                            }
                            selectedBicycle = data;
                        }

                        @Override
                        public void onFailed(int code, Error error) {
                            if (code == 422) {
                                if (error.getCode().equals(ErrorConstant.BICYCLE_NOT_EXIST)) {
                                    mView.showBicycleNotExist();
                                } else {
                                    mView.showInfo(error.getMessage());
                                }
                            }
                        }
                    });
        }
    }

    public void setBleScan(boolean enable){
        // Resetting scanHit lets the next scan connect once more; both directions use
        // rentScanCallback, so stopping affects only the rent scan.
        scanHit = false;
        if(enable){
            btManager.startScan(rentScanCallback);
        }else{
            btManager.stopScan(rentScanCallback);
        }
    }

    @Override
    public void lockCar() {
        // Locks the rented bicycle either on its own or as part of a return (pendingLock set by
        // submitReturn), in which case the locking message is not shown. Version 1 writes a frame
        // with key "010000" and waits; onDataReceived turns a reply equal to
        // BTProperty.RESPONSES[2] into sendStopRequest. Versions 2 and 3 lock through TbitBle with
        // ConnectResultCallback and fall back to stopBicycleAndLock.
        if (!pendingLock) {
            mView.showLockingCar();
        }
        int version = currentOrder.getBicycle().getController_version();
        switch (version){
            case 1:
                //版本一的车锁
                if(bleConnected){
                    btManager.write(buildBleCommand("AA0F", "010000"));
                }else{
                    mView.hideLoadingDialog();
                    if(bluetoothTurningOff || !btManager.isBluetoothEnabled()){
                        mView.showOpenBle();
                    }else{
                        mView.showConnectingBleStatus();
                    }
                }
                break;
            case 2:
            case 3:
                //版本2或3的车锁
                if(btManager!=null && btManager.isBluetoothEnabled()){
                    //先连接车锁
                    TbitBle.connect(currentOrder.getBicycle().getController_no(), currentOrder.getBicycle().getBle_password(), result -> {
                        if(result==0){
                            //先连接成功，然后关锁
                            TbitBle.lock(new ConnectResultCallback(this));
                        }else{
                            //尝试使用网络关锁，也发蓝牙
                            stopBicycleAndLock();
                        }
                    }, null);
                }else{
                    //尝试使用网络关锁，但不发送蓝牙
                    if (pendingLock){
                        // submitReturn(false) sends the return with lock=1 and is_close=0 instead
                        // of locking again, so it does not call lockCar back in a loop.
                        submitReturn(false);
                    }else {
                        stopBicycleAndLock();
                    }

                }
                break;
        }
    }

    private byte[] buildBleCommand(String dataHex, String keyHex) {
        // The frame is dataHex, then the session key, then keyHex, then PatternUtil.checksum of
        // those three, converted from hex to bytes; bleSessionKey is set only by bindBle with a
        // password, so a frame built before that carries no key.
        String md5Data = PatternUtil.checksum(dataHex + bleSessionKey + keyHex);
        String dataToSend = dataHex + bleSessionKey + keyHex + md5Data;
        return PatternUtil.hexToBytes(dataToSend);
    }

    public void init(){
        // Can run more than once: SoundPool, Timer and BTManager are created only when missing,
        // while the overlay and marker lists are replaced with empty ones. It registers the
        // Bluetooth state and return receivers, so a repeat call must be preceded by unregistering
        // them, as setView does.
        if (soundPool==null){
            soundPool = new SoundPool(1,AudioManager.STREAM_MUSIC,0);
        }
        areaPolygons = new ArrayList<>();
        areaPolylines = new ArrayList<>();
        possibleStopAreas = new ArrayList<>();
        stopLocations = new ArrayList<>();
        stopPointMarkers = new ArrayList<>();
        bicycleStationMarkers = new ArrayList<>();
        nearbyMarkers = new ArrayList<>();
        if (rentTimer==null){
            rentTimer = new Timer();
        }

        IntentFilter bluetoothIntentFilter = new IntentFilter();
        bluetoothIntentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        mContext.registerReceiver(bluetoothStateReceiver,bluetoothIntentFilter);
        if (btManager==null||btManager.isGattNull()){
            btManager = new BTManager(mContext,this);
        }
        if(!btManager.initialize()){
            mView.showNotProvideBle();
        }

        TbitBle.initialize(mContext,new SecretProtocolAdapter());

        IntentFilter returnIntentFilter = new IntentFilter();
        returnIntentFilter.addAction(ACTION_RETURN_CHANGED);
        mContext.registerReceiver(returnReceiver,returnIntentFilter);
    }

    @Override
    public void submitReturn(final boolean forcePendLock) {
        // Final stage of a return. If the bicycle is not stopped it sets pendingLock and, when
        // forcePendLock is true, locks first; the stop's success then calls submitReturn(true)
        // again with bicycleStopped true. Otherwise it picks the target in the order stake, single
        // area, candidate areas, else reports not in area, adds the lock and is_close flags and
        // order data, and returns directly or after a coupon check.
        pendingLock=false;
        if(!bicycleStopped){
            pendingLock=true;
            if (forcePendLock){
                lockCar();
                return;
            }
        }
        final HashMap<String,Object> params = new HashMap<>();
        // Self-owned bicycles send no stake or area parameters.
        if(!isSelfOwnedBicycle()){
            if(stopLocationId!=null && stopLocationHash!=null){
                //还到电柱
                params.put("stop_location_id",stopLocationId);
                params.put("stop_location",stopLocationHash);
                params.put("pow",batteryPower);
                System_out_println.logText("returned by stake");
            }else if(stopAreaId!=null&&stopAreaHash!=null){
                //还到单围栏
                params.put("stop_area_id",stopAreaId);
                params.put("stop_area",stopAreaHash);
                System_out_println.logText("returned by single area");
            }else if(possibleStopAreas.size()>0){
                //还到多围栏
                params.put("possible_stop_areas",possibleStopAreas);
                System_out_println.logText("returned by multi areas");
            }else{
                mView.showNotInArea();
                return;
            }
        }
        // lock=1 is sent only when pendingLock is still set here, i.e. the bicycle was not stopped
        // and forcePendLock was false; is_close mirrors bicycleStopped.
        if (pendingLock){
            params.put("lock",1);
        }
        if(bicycleStopped){
            params.put("is_close",1);
        }else {
            params.put("is_close",0);
        }
        params.put("rent_order_id",currentOrder.getOrder_id());
        params.put("rent_order_no",currentOrder.getOrder_no());
        params.put("bicycle_id",currentOrder.getBicycle_id());
        params.put("u_lng",String.valueOf(MainActivity.lng));
        params.put("u_lat",String.valueOf(MainActivity.lat));
        // Owner type BICYCLE_TYPE_1 skips the coupon check entirely.
        if (currentOrder.getBicycle().getOwner_type()==BICYCLE_TYPE.BICYCLE_TYPE_1.getCode()){
            returnBicycleWith(params);
        } else {
            // A ride of at least 60 s with a coupon whose begin time has passed hands the prepared
            // params to SelectCouponActivity; every other case, including a null list or a failed
            // fetch, returns at once.
            HttpClient.builder(mContext).getCouponList().compose(RxSchedulersHelper.<List<Coupon>>threadIoToMain()).subscribe(new HttpObserver<List<Coupon>>(mContext) {
                @Override
                protected void onSuccess(List<Coupon> data) {
                    if(data!=null){
                        couponCount=data.size();
                        hasExpiringCoupon=false;
                        for(Coupon coupon:data){
                            if(DateUtil.toSeconds(coupon.getBegin_time())-DateUtil.currentSeconds()<0){
                                hasExpiringCoupon=true;
                                break;
                            }
                        }
                        // Ride length in seconds from created_at to now, e.g. an order made 90 s
                        // ago gives 90, which meets the 60 s threshold.
                        long i = DateUtil.currentSeconds()-DateUtil.parseSeconds(currentOrder.getCreated_at(),"yyyy-MM-dd HH:mm:ss");
                        if(i>=60&&hasExpiringCoupon){
                            mView.hideLoadingDialog();
                            Intent intent = new Intent();
                            intent.putExtra("coupons", (Serializable) data);
                            intent.putExtra("order",currentOrder);
                            intent.putExtra("params",params);
                            intent.setClass(mContext,SelectCouponActivity.class);
                            mContext.startActivity(intent);
                        }else{
                            returnBicycleWith(params);
                        }
                    }else{
                        returnBicycleWith(params);
                    }
                }

                @Override
                protected void onFailed(int code, Error error) {
                    super.onFailed(code, error);
                    returnBicycleWith(params);
                }
            });
        }
    }

    @Override
    public void bindUpdateService(boolean finishOnDownload) {
        // Stores whether to finish the activity after downloading and binds UpdateService with
        // BIND_AUTO_CREATE; updateServiceBound takes bindService's result, so a failed bind is
        // never unbound later.
        this.finishOnDownload = finishOnDownload;
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.GINGERBREAD){
            Intent intent = new Intent(mContext,UpdateService.class);
            updateServiceBound = mContext.bindService(intent,updateServiceConnection, Context.BIND_AUTO_CREATE);
            mView.showDownload();
        }
    }

    @Override
    public void showSearchedBicycle(Bicycle bicycle) {
        // The searched marker is kept in searchedMarker for removeSearchedMarker and also in
        // nearbyMarkers, so reloads and renting clear it as well.
        selectedBicycle = bicycle;
        searchedMarker = mView.showSearchedSuccess(selectedBicycle);
        if (searchedMarker!=null){
            nearbyMarkers.add(searchedMarker);
        }

    }

    @Override
    public void fetchUnreadMessages(final int lastMessageId) {
        // Fetches messages after lastMessageId for a logged-in user, stores them in that user's
        // local database and then shows them; a null body does nothing.
        if (PreferencesUtil.isLogin(mContext)){
            HttpClient.builder(mContext).getUnReadMessages(lastMessageId).compose(RxSchedulersHelper.<Response<List<com.oblefen.meng.bean.Message>>>threadIoToMain())
                    .subscribe(new HttpObserver<Response<List<com.oblefen.meng.bean.Message>>>(mContext) {
                        @Override
                        protected void onSuccess(Response<List<com.oblefen.meng.bean.Message>> data) {
                            List<com.oblefen.meng.bean.Message> messages = data.body();
                            if(messages!=null){
                                //准备将未读消息放到数据库里
                                DBManager dbManager = new DBManager(mContext, PreferencesUtil.getUser(mContext).getUser_id());
                                dbManager.insertMessages(messages);
                                dbManager.close();
                                mView.showUnReadMsg(messages,true);
                            }
                        }
                    });
        }
    }

    /**
     * 加载当前订单
     */
    private void applyOrder(Order order){
        // Makes an order the current ride: formats its charge-mode lines in place, shows it,
        // clears nearby markers and restarts the once-a-second ride timer. Version 1 locks then
        // bind BLE with the order's password, which sets pendingBleAction to 1.
        currentOrder = order;
        List<String> chargeModes = currentOrder.getCharge_mode().getRent_mode_info();
        for(int i=0;i<chargeModes.size()-1;i++){
            String text = chargeModes.get(i);
            chargeModes.set(i,text+"\n");
        }
        mView.showGetOrderSuccess(currentOrder);
        for (Marker marker : nearbyMarkers) {
            marker.remove();
        }
        nearbyMarkers.clear();
        if(rentTimerTask!=null){
            rentTimerTask.cancel();
        }
        rentTimer.purge();
        rentTimerTask = new TimerTask() {
            @Override
            public void run() {
                updateRentTimer();
            }
        };
        rentTimer.schedule(rentTimerTask,0,1000);
        if(order.getBicycle().getController_version()==1){
            bindBle(order.getBicycle().getBle_address(),order.getBicycle().getBle_password());
        }
    }

    @Override
    public void disconnectBle() {
        // Stops the rent scan before disconnecting, so rentScanCallback cannot reconnect right
        // afterwards; does nothing before a BTManager exists.
        if (btManager!=null){
            setBleScan(false);
            btManager.disconnect();;
        }
    }

    /**
     * Prepares and starts the BLE link to a version 1 lock; an empty address does nothing. The
     * address arrives as bare hex pairs and gets colons, e.g. AABBCCDDEEFF becomes
     * AA:BB:CC:DD:EE:FF, matching BluetoothDevice.getAddress in rentScanCallback. A password
     * (order running) derives the session key and sets pendingBleAction 1; none (rent check) sets
     * 0. With Bluetooth off the user is asked to enable it, and the state receiver starts the scan
     * once it is on.
     */
    private void bindBle(String address,String password) {
        if (TextUtils.isEmpty(address)){
            return;
        }
        bleAddress="";
        for (int i = 0; i < address.length(); i = i + 2) {
            bleAddress = bleAddress + address.substring(i, i + 2) + ":";
        }
        bleAddress = bleAddress.substring(0, bleAddress.length() - 1);
        if (password!=null){
            // The password is Base64 text whose content is read as hex; those bytes go through
            // RC4.encryptBytesToHex with the user's token, giving the hex session key used by
            // buildBleCommand.
            byte[] textHex = PatternUtil.hexToBytes(new String(Base64.decode(password, Base64.DEFAULT)));
            bleSessionKey = RC4.encryptBytesToHex(textHex, PreferencesUtil.getUser(mContext).getUser_token());
            pendingBleAction = 1;
            mView.showConnectingBleStatus();
        }else{
            pendingBleAction = 0;
            mView.showCheckingBleStatus();
        }
        if (btManager==null||btManager.isGattNull()){
            btManager = new BTManager(mContext,this);
        }
        if(!btManager.initialize()){
            mView.showNotProvideBle();
            return;
        }

        if(!btManager.isBluetoothEnabled()){
            mView.openBluetooth();
        }else{
            setBleScan(true);
        }
    }

    @Override
    public void markMessagesRead(List<com.oblefen.meng.bean.Message> messages) {
        // Sends the message ids as a JSONArray and marks them read in the local database only
        // after the server accepts; failures are ignored, so the messages stay unread locally.
        Map<String,JSONArray> params = new HashMap<>();
        JSONArray messageIds = new JSONArray();
        for(com.oblefen.meng.bean.Message message:messages){
            messageIds.put(message.getMessage_id());
        }
        params.put("message_ids",messageIds);
        HttpClient.builder(mContext).setReadMessages(params).subscribeOn(Schedulers.io()).subscribe(new HttpObserver<ResponseBody>(mContext) {
            @Override
            protected void onSuccess(ResponseBody data) {
                DBManager dbManager = new DBManager(mContext, PreferencesUtil.getUser(mContext).getUser_id());
                for(com.oblefen.meng.bean.Message message:messages){
                    dbManager.markRead(message.getMessage_id());
                }
                dbManager.close();
            }

            @Override
            public void onFailed(int code, Error error) {

            }
        });
    }

    @Override
    public void parseMarkerBicycle(Marker marker) {
        // Rebuilds a Bicycle from a marker title of ';'-separated fields: plate, left mileage,
        // lat, lng, id, charge-mode lines joined by '#', BLE address, status, rent status,
        // controller version and exclusive tips. A marker without a title makes split throw
        // NullPointerException, which reloads nearby bicycles instead. Charge-mode text a#b
        // becomes "a\n" and "b".
        String[] bicycleItem;
        try{
            bicycleItem = marker.getTitle().split(";");
        }catch (NullPointerException e){
            loadNearbyBicycles();
            return;
        }
        if(bicycleItem==null){
            loadNearbyBicycles();
            return;
        }
        Bicycle bicycle = new Bicycle();
        bicycle.setPlate(bicycleItem[0]);
        bicycle.setLeft_mileage(Double.parseDouble(bicycleItem[1]));
        bicycle.setLat(Double.parseDouble(bicycleItem[2]));
        bicycle.setLng(Double.parseDouble(bicycleItem[3]));
        bicycle.setBicycle_id(bicycleItem[4]);
        BicycleNear.ChargeModeBean chargeModeBean = new BicycleNear.ChargeModeBean();
        String[] chargeModeItems = bicycleItem[5].split("#");
        List<String> items = new ArrayList<>();
        for(int i=0;i<chargeModeItems.length;i++){
            if(i==chargeModeItems.length-1){
                items.add(chargeModeItems[i]);
            }else {
                items.add(chargeModeItems[i]+"\n");
            }
        }
        chargeModeBean.setRent_mode_info(items);
        bicycle.setCharge_mode(chargeModeBean);
        bicycle.setBle_address(bicycleItem[6]);
        bicycle.setStatus(Integer.parseInt(bicycleItem[7]));
        bicycle.setRent_status(Integer.parseInt(bicycleItem[8]));
        bicycle.setController_version(Integer.parseInt(bicycleItem[9]));
        bicycle.setExclusive_tips(bicycleItem[10]);
        mView.showSearchedSuccess(bicycle);
        selectedBicycle = bicycle;
    }

    /**
     * BTManager delivers lock replies off the UI thread, so handling moves there. The reply
     * becomes space-separated upper-case hex and is compared with BTProperty.RESPONSES.
     * RESPONSES[0] completes what pendingBleAction asked for: 0 records the checked plate for
     * checkRentAllowed, opens the rent dialog and drops the link; 1 writes a frame with key
     * "AF0000", marks the link connected and removes the bicycle marker. RESPONSES[2] reports the
     * stop to the server.
     */
    @Override
    public void onDataReceived(final byte[] data) {
        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any exception while handling a reply is caught here and at most logged, so one
                // bad reply does not crash the UI thread.
                try{
                    String result="";
                    if(data!=null&&data.length>0){
                        StringBuilder stringBuilder = new StringBuilder(data.length);
                        for(byte byteChar:data){
                            stringBuilder.append(String.format("%02X ", byteChar));
                        }
                        result = stringBuilder.toString().trim();
                    }
                    if(result.equals(BTProperty.RESPONSES[0])){
                        mView.hideLoadingDialog();
                        if (pendingBleAction ==0){
                            rentBlePending = true;
                            plateNo = selectedBicycle.getPlate();
                            mView.showDialogToRent();
                            // Resetting to -1 makes a repeated reply do nothing more.
                            pendingBleAction=-1;
                            setBleScan(false);
                            disconnectBle();
                        }else if (pendingBleAction ==1){
                            btManager.write(buildBleCommand("FA0F","AF0000"));
                            bleConnected=true;
                            setBleScan(false);
                            mView.showConnectSuccess();
                            if (bicycleMarker!=null){
                                bicycleMarker.remove();
                                System_out_println.logText("remove a Marker");
                            }
                            pendingBleAction=-1;
                        }
                    }else if(result.equals(BTProperty.RESPONSES[2])){
                        sendStopRequest();
                    }
                }catch (NullPointerException ex){

                }catch (Exception ex){
                    System_out_println.logText(ex.getMessage()+"++++++++++++++++++++");
                }

            }
        });
    }



    /**
     * Acts only on the already-returned and order-not-exist codes: the ride UI is cleared, ride
     * state reset and nearby bicycles reloaded; other errors are left to the caller. Calling
     * equals on the constants treats a null code as no match.
     */
    private void handleError(Error error){
        if(ErrorConstant.USER_ALREADY_RETURN_CAR.equals(error.getCode())||ErrorConstant.BICYCLE_ORDER_NOT_EXIST.equals(error.getCode())){
            mView.showHaveReturnedCar();
            mView.clearRentLayout();
            resetRentState();
            loadNearbyBicycles();
        }
    }

    /**
     * Sends the prepared return. Success resets the ride through onReturnSuccess, derives the ride
     * length, deducts the amount from the stored balance and opens EndCyclingActivity with the
     * figures; failure hides the dialog and goes through onReturnFailure.
     */
    void returnBicycleWith(final HashMap<String,Object> params) {
            HttpClient.builder(mContext).returnBicycle(params).compose(RxSchedulersHelper.<ReturnInfo>threadIoToMain())
                    .subscribe(new HttpObserver<ReturnInfo>(mContext) {
                        @Override
                        protected void onSuccess(ReturnInfo data) {
                            onReturnSuccess(data);
                            String rentInterval;
                            long orderCreateMill = DateUtil.parseDate(data.getCreated_at()).getTime();
                            long rentStartSeconds = orderCreateMill/1000;
                            long orderReturnMill = DateUtil.parseDate(data.getReturned_at()).getTime();
                            long rentEndSeconds = orderReturnMill/1000;
                            long rentSeconds = rentEndSeconds - rentStartSeconds;
                            long leftSeconds = rentSeconds%60;
                            // Minutes drop the seconds part when it is zero, e.g. 125 s gives
                            // 2分5秒, 120 s gives 2分 and 45 s gives 45秒.
                            int leftMinutes = (int)(rentSeconds/60);
                            if(leftMinutes>0){
                                rentInterval = leftMinutes+"分"+(leftSeconds==0?"":(leftSeconds+"秒"));
                            }else{
                                rentInterval = leftSeconds+"秒";
                            }
                            User user = PreferencesUtil.getUser(mContext);
                            // BigDecimal.valueOf uses each double's shortest decimal form, so 10.3
                            // minus 2.1 comes out as exactly 8.2 before it is turned back into a
                            // double.
                            BigDecimal leftRent = BigDecimal.valueOf(user.getLeft_rental());
                            BigDecimal currentRentFee = BigDecimal.valueOf(data.getAmount());
                            BigDecimal newLeftRent = leftRent.subtract(currentRentFee);
                            double newLeftRentFee = newLeftRent.doubleValue();
                            user.setLeft_rental(newLeftRentFee);
                            PreferencesUtil.saveUser(mContext,user);
                            //跳转还车完成页面
                            Intent intent = new Intent();
                            intent.putExtra("pay_num",data.getAmount());
                            intent.putExtra("rent_time",rentInterval);
                            intent.putExtra("deduction","");
                            intent.putExtra("coupon_num",couponCount);
                            intent.putExtra("activity",data.getActivity());
                            intent.putExtra("description",data.getRefund_description());
                            intent.putExtra("use_coupon",data.getUse_coupon());
                            intent.putExtra("insurance_amount",data.getInsurance_amount());
                            intent.setClass(mContext,EndCyclingActivity.class);
                            mContext.startActivity(intent);
                        }

                        @Override
                        public void onFailed(int code, Error error) {
                            mView.hideLoadingDialog();
                            onReturnFailure(code,error);
                        }
                    });
    }

    /**
     * Upper-cases a hex string and puts one space between byte pairs, e.g. "a1b20c" becomes "A1 B2
     * 0C", to match the scan-record form in stopScanCallback; an empty or odd-length input throws
     * StringIndexOutOfBoundsException.
     */
    public String toSpacedHex(String hexStr){
        String result = "";
        String temp = hexStr.toUpperCase();
        for(int i=0;i<temp.length();i=i+2){
            result+=temp.substring(i,i+2)+" ";
        }
        return result.substring(0,result.length()-1);
    }

    /**
     * 还车成功的处理
     */
    void onReturnSuccess(ReturnInfo returnInfo){
        // Plays the return-success clip (index 3), then runs resetRentState before telling the
        // view.
        if(soundEnabled){
            soundPool.autoPause();
            soundPool.play(loadedSoundIds.get(3),1,1,1,0,1);
        }
        resetRentState();
        mView.showReturnSuccess();
    }

    /**
     * 还车失败的处理
     */
    void onReturnFailure(int code, com.oblefen.meng.http.Error error){
        // Adjusts local area data to the server's reason before showing it. AREA_NOT_EXIST drops
        // the chosen area and the polygon at the same index, since areaPolygons follows
        // getStop_area() order; USER_NOT_IN_AREA plays clip 2; area or location expiry reloads and
        // redraws the areas, also forgetting stakes on location expiry; LOCATION_NOT_EXIST drops
        // the chosen stake and its marker by the same index rule. Each case ends with the message
        // and handleError.
        if(error.getCode().equals(ErrorConstant.AREA_NOT_EXIST)){
            List<AreaAndLocation.StopAreaBean> stopAreaBeans = areaAndLocation.getStop_area();
            for(int i=0;i<stopAreaBeans.size();i++){
                if(stopAreaId!=null && stopAreaId.equals(stopAreaBeans.get(i).getArea_id())){
                    stopAreaBeans.remove(stopAreaBeans.get(i));
                    for(Map.Entry<String,Polygon> polygonEntry:areaPolygons.get(i).entrySet()){
                        polygonEntry.getValue().remove();
                        break;
                    }
                    areaPolygons.remove(i);
                    stopAreaId=null;
                    stopAreaHash=null;
                    break;
                }
            }
        }else if(error.getCode().equals(ErrorConstant.USER_NOT_IN_AREA)){
            if(soundEnabled){
                soundPool.autoPause();
                soundPool.play(loadedSoundIds.get(2),1,1,1,0,1);
            }
        }else if(error.getCode().equals(ErrorConstant.CLIENT_AREA_EXPIRE)||error.getCode().equals(ErrorConstant.CLIENT_LOCATION_EXPIRE)){
            Map<String,String> params = new HashMap<>();
            if (MainActivity.cityCode!=null&&!MainActivity.cityCode.equals("")){
                params.put("city_code", MainActivity.cityCode);
            }
            HttpClient.builder(mContext).getAreaAndLocations(params)
                    .compose(RxSchedulersHelper.<AreaAndLocation>threadIoToMain())
                    .subscribe(new HttpObserver<AreaAndLocation>(mContext) {
                        @Override
                        protected void onSuccess(AreaAndLocation data) {
                            if(data!=null){
                                areaAndLocation = data;
                                clearAreaOverlays();
                                drawAreaOverlays();
                                // The fixed area is cleared only after fresh data arrives, so the
                                // next return searches again against the new polygons.
                                stopAreaId = null;
                                stopAreaHash = null;
                            }
                            if(error.getCode().equals(ErrorConstant.CLIENT_LOCATION_EXPIRE)){
                                stopLocations.clear();
                                stopLocationId = null;
                                stopLocationHash = null;
                                batteryPower = 0.0f;
                            }
                        }

                        @Override
                        public void onFailed(int code, Error error) {

                        }
                    });
        }else if(error.getCode().equals(ErrorConstant.LOCATION_NOT_EXIST)){
            List<AreaAndLocation.StopLocationBean> stopLocationBeans = areaAndLocation.getStop_location();
            for(int i=0;i<stopLocationBeans.size();i++){
                if(stopLocationId.equals(stopLocationBeans.get(i).getLocation_id())){
                    stopLocationBeans.remove(stopLocationBeans.get(i));
                    stopPointMarkers.remove(i).remove();
                    stopLocations.removeIf(map -> stopLocationId.equals(map.get("stop_location_id")));
                    stopLocationId = null;
                    stopLocationHash = null;
                    batteryPower = 0.0f;
                    break;
                }
            }
        }
        mView.showReturnFailed(error.getMessage());
        handleError(error);
    }
}
