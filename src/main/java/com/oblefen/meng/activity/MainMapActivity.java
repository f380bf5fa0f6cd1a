/*
 * Shows the main map screen: it tracks the device position, draws nearby bicycles as markers, and
 * routes the menu buttons to other screens. Position fixes arrive in onLocationChanged, which
 * stores them in public static fields. The first successful fix triggers refreshBicycles. Bicycle
 * markers carry their data packed in the marker title, and getInfoWindow unpacks it when a marker
 * is tapped. On resume the push token is uploaded once the user is logged in, and on create the
 * server version is compared with the installed one to offer or force an update.
 */
package com.oblefen.meng.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.CoordinateConverter;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.oblefen.meng.R;
import com.oblefen.meng.activity.login.LoginActivity;
import com.oblefen.meng.bean.Bicycle;
import com.oblefen.meng.bean.BicycleNear;
import com.oblefen.meng.bean.Gps;
import com.oblefen.meng.bean.Order;
import com.oblefen.meng.bean.Version;
import com.oblefen.meng.http.HttpClient;
import com.oblefen.meng.http.ResponseHandler;
import com.oblefen.meng.preference.PreferencesUtil;
import com.oblefen.meng.service.UpdateService;
import com.oblefen.meng.util.LatLngUtil;
import com.oblefen.meng.util.MessagePop;
import com.oblefen.meng.util.PatternUtil;
import com.oblefen.meng.util.PositionUtil;
import com.oblefen.meng.util.System_out_println;
import com.oblefen.meng.util.VersionUtil;
import com.oblefen.meng.views.dialog.AlertDialog;
import com.umeng.message.PushAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

/**
 * The class serves as its own location source, info window adapter, and map and marker click
 * listener. initMap registers it for each of these roles.
 */
public class MainMapActivity extends BaseActivity implements
		AMapLocationListener, AMap.InfoWindowAdapter, AMap.OnMapClickListener,
		AMap.OnMarkerClickListener, LocationSource {
	private AMap aMap;
	private UiSettings uiSettings;
	private Marker locationMarker, selectedMarker;
	@InjectView(R.id.search_text)
	EditText searchText;
	@InjectView(R.id.map_view)
	MapView mapView;
	@InjectView(R.id.gray_view)
	View grayView;

	private List<Bicycle> bicycles;
	/**
	 * Because the field starts at 0, the first back press always exceeds the 2000 ms window and
	 * shows the prompt instead of exiting.
	 */
	private Long lastBackPressTime = Long.valueOf(0L);

	
	LocationSource.OnLocationChangedListener locationChangedListener;
	AMapLocationClientOption locationOption = null;
	AMapLocationClient locationClient = null;

	/**
	 * Cleared after the first successful fix, so centering the camera and loading bicycles happen
	 * only once per activity instance.
	 */
	private boolean firstLocate = true;
	/**
	 * Holds the markers from the last refresh so the next refresh can remove them before adding
	 * new ones.
	 */
	private List<Marker> bicycleMarkers = new ArrayList<Marker>();
	HttpClient httpClient;
	Observable call;
	MarkerOptions markerOptions;

	/**
	 * A value of -1 on both coordinates means no fix yet; the location button checks for this
	 * pair. Being static, the values outlive this instance and stay set after a later failed fix.
	 */
	public static double latitude = -1d;
	public static double longitude = -1d;
	/**
	 * Set true on each successful fix and false on each failed one.
	 */
	public static boolean located = false;
	public static String cityCode, cityName;
	/**
	 * Set true in onCreate and back to false only on the double-back exit path.
	 */
	public static boolean active = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_map);
		ButterKnife.inject(this);
		super.initStatusBar(null, -1);
		active = true;

		// Only the search action is handled. Blank or whitespace-only input shows a message and
		// returns false; any other input opens CarDetailActivity with the raw text as "plate".
		searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String plate = searchText.getText().toString();
					if (PatternUtil.stripSpacesAndNewlines(plate).equals("")) {
						MessagePop.showDelayed(MainMapActivity.this,getString(R.string.no_search_text));
					} else {
						startActivity(new Intent().putExtra("plate", plate).setClass(
										MainMapActivity.this, CarDetailActivity.class));
						handled = true;
					}
				}
				return handled;
			}

		});

		// The MapView has to receive onCreate before getMap is used. The null check keeps initMap
		// to a single run for this instance.
		mapView.onCreate(savedInstanceState);
		if (aMap == null) {
			aMap = mapView.getMap();
			uiSettings = aMap.getUiSettings();
			initMap();
		}
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT)
			grayView.setVisibility(View.GONE);

		checkVersion();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		// upload the push token to the server once the user is logged in
		uploadDeviceToken();
	}

	/**
	 * Runs on every resume and does nothing unless the user is logged in and the token is not yet
	 * marked uploaded. A null registration id returns early, and a failed request leaves the flag
	 * unset, so both cases retry on the next resume.
	 */
	public void uploadDeviceToken() {
		boolean isLogin = PreferencesUtil.isLogin(this);
		boolean isUploaded = PreferencesUtil.isUploadDeviceToken(this);
		if (isLogin && !isUploaded) {
			String token = PushAgent.getInstance(this).getRegistrationId();
			if (token == null) {
				return;
			}
			// Created on first use and then shared with refreshBicycles; each request replaces the
			// call field.
			if (httpClient == null) {
				httpClient = new HttpClient(this);
			}

			call = httpClient.service().updateDeviceToken(token);

			httpClient.request(call, new ResponseHandler() {

				@Override
				public void onSuccess(Object obj) {
					PreferencesUtil.setUploadDeviceToken(MainMapActivity.this, true);
				}

				@Override
				public void onFailure(int errorCode,
						com.oblefen.meng.http.Error error) {
				}

			});
		}
	}

	private void checkVersion() {
		HttpClient httpClient = new HttpClient(this);
		Observable call = httpClient.service().getVersion();
		httpClient.request(call, new ResponseHandler() {
			@Override
			public void onFailure(int errorCode,
					com.oblefen.meng.http.Error error) {
			}

			@Override
			public void onSuccess(Object obj) {
				Version version = (Version) obj;
				handleVersion(version);
			}

			// Uploads only when the server's version is newer than the installed versionName. An
			// is_coerce of 0 shows a dialog with a cancel button. Any other value shows a
			// non-cancelable dialog whose single button starts the download and closes this
			// activity.
			public void handleVersion(final Version version) {
				String localVersion = VersionUtil.getVersionName(MainMapActivity.this);
				if (VersionUtil.isNewer(version.getLast_version().getVersion_no(),
						localVersion)) {
					if (version.getIs_coerce() == 0) {
						new AlertDialog(MainMapActivity.this)
								.builder()
								.setTitle("发现新版本,是否更新?")
								.setMsg(version.getLast_version().getIntro())
								.setPositiveButton("立即更新", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										try {
											downloadUpdate(version
													.getLast_version()
													.getUrl());
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								})
								.setNegativeButton("取消",
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
											}
										}).show();
					} else {
						new AlertDialog(MainMapActivity.this)
								.builder()
								.setTitle("发现新版本")
								.setMsg(version.getLast_version().getIntro())
								.setCancelable(false)
								.setPositiveButton("立即更新", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										try {
											downloadUpdate(version
													.getLast_version()
													.getUrl());
											MessagePop.showDelayed(MainMapActivity.this,
													"正在下载，请稍后");
											// If downloadUpdate throws, the catch skips both the
											// message and finish.
											MainMapActivity.this.finish();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}).show();
					}
				}
			}
		});

	}

	/**
	 * 初始化AMap对象
	 */
	private void initMap() {
		// Registering this as the location source makes the map call activate and deactivate,
		// which start and stop the location client.
		aMap.setLocationSource(this);// 设置定位监听
		uiSettings.setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
		aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
		aMap.setInfoWindowAdapter(this);
		aMap.setOnMapClickListener(this);
		aMap.setOnMarkerClickListener(this);

		// The options are kept in a field and applied only when activate first creates the client,
		// so they must be ready before the location layer is enabled.
		locationOption = new AMapLocationClientOption();
		locationOption
				.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// Asks for a fix every 5000 ms in high-accuracy mode.
		locationOption.setInterval(5000);
		uiSettings.setZoomControlsEnabled(false);
		aMap.setMyLocationEnabled(true);
	}

	/**
	 * Static and single: a later setOnLocateListener replaces the previous listener. It is
	 * notified after every successful fix.
	 */
	private static OnLocateListener locateListener ;
	
	public interface OnLocateListener {
		public void onLocated(double lat, double lng);
	}

	public static void setOnLocateListener(OnLocateListener locateListener) {
		MainMapActivity.locateListener = locateListener;
	}

	/**
	 * An error code of 0 updates the static position and city fields, replaces the location
	 * marker, and notifies locateListener. On the first fix it also centers the camera and loads
	 * bicycles. Any other code only sets located to false and logs the error, keeping the last
	 * coordinates. A null location is ignored.
	 */
	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		if (aMapLocation != null) {
			if (aMapLocation.getErrorCode() == 0) {
				latitude = aMapLocation.getLatitude();
				longitude = aMapLocation.getLongitude();
				cityCode = aMapLocation.getCityCode();
				cityName = aMapLocation.getCity();
				MarkerOptions markerOption = new MarkerOptions();
				markerOption.position(new LatLng(latitude, longitude));
				markerOption.draggable(false);
				markerOption.icon(BitmapDescriptorFactory
						.fromBitmap(BitmapFactory.decodeResource(
								getResources(), R.drawable.grwz)));
				// The old marker is destroyed first so that only one position marker is ever on
				// the map.
				if(locationMarker!=null){
					locationMarker.destroy();
				}
				locationMarker = aMap.addMarker(markerOption);
				located = true;
				if(locateListener!=null){
					locateListener.onLocated(latitude, longitude);
				}
				// 第一次定位,刷新周边车辆
				if (firstLocate) {
					aMap.moveCamera(CameraUpdateFactory
							.changeLatLng(new LatLng(latitude, longitude)));
					firstLocate = false;
					refreshBicycles();
				}
			} else {
				/* 定位失败 */
				located = false;
				System_out_println.logText("ErrCode:" + aMapLocation.getErrorCode()
						+ ",errInfo:" + aMapLocation.getErrorInfo());
			}
		}
	}

	/**
	 * The map position is converted from GCJ-02 to WGS-84 before it is sent as u_lat/u_lng, and
	 * the returned bicycle positions are converted back from GPS coordinates for display. Called
	 * before any fix, it sends the initial -1 values through the same conversion.
	 */
	public void refreshBicycles() {
		Map<String, String> params = new HashMap<String, String>();
		Gps gps = PositionUtil.gcj02ToWgs84(latitude, longitude);
		params.put("u_lat", "" + gps.getWgLat());
		params.put("u_lng", "" + gps.getWgLon());
		if (httpClient == null) {
			httpClient = new HttpClient(this);
		}
		call = httpClient.service().getNearBicycle(params);
		httpClient.request(call, new ResponseHandler() {
			@Override
			public void onFailure(int errorCode,
					com.oblefen.meng.http.Error error) {

			}

			@Override
			public void onSuccess(Object obj) {
				BicycleNear bicycleNear = (BicycleNear) obj;
				handleBicycles(bicycleNear);
			}

			public void handleBicycles(BicycleNear bicycleNear) {
				// Old markers are removed even when the response is null, so an empty result
				// clears the map.
				for (Marker marker : bicycleMarkers) {
					marker.remove();
				}
				bicycleMarkers.clear();

				if (bicycleNear != null) {
					List<Bicycle> bicycles = bicycleNear
							.getBicycles();
					// The list is kept for the list button, which passes it to CarListActivity.
					MainMapActivity.this.bicycles = bicycles;
					CoordinateConverter converter = new CoordinateConverter();
					converter.from(CoordinateConverter.CoordType.GPS);

					if (bicycles != null) {
						for (int i = 0; i < bicycles.size(); i++) {
							markerOptions = new MarkerOptions();

							LatLng glatlng = converter.coord(
									new LatLng(bicycles.get(i).getLat(),
											bicycles.get(i)
													.getLng())).convert();
							// Each bicycle's coordinates are overwritten with the converted
							// values, so the list handed to CarListActivity holds map coordinates,
							// not the server's.
							MainMapActivity.this.bicycles.get(i).setLat(glatlng.latitude);
							MainMapActivity.this.bicycles.get(i).setLng(glatlng.longitude);
							markerOptions.position(glatlng);
							// The title packs five fields in order: plate, left mileage, latitude,
							// longitude and id. For example, "A123,56,39.9,116.4,7" becomes
							// parts[0]="A123", parts[1]="56", parts[2]="39.9" and parts[3]="116.4"
							// in getInfoWindow, which depends on this order.
							markerOptions.title(bicycles.get(i)
									.getPlate()
									+ ","
									+ bicycles.get(i)
											.getLeft_mileage()
									+ ","
									+ glatlng.latitude
									+ ","
									+ glatlng.longitude
									+ ","
									+ bicycles.get(i)
											.getBicycle_id());
							markerOptions.draggable(false);
							markerOptions.icon(BitmapDescriptorFactory
									.fromBitmap(BitmapFactory
											.decodeResource(
													getResources(),
													R.drawable.wzd)));
							Marker markerTemp = aMap
									.addMarker(markerOptions);
							bicycleMarkers.add(markerTemp);
						}
					}
				}
				// The success message is shown even when the response body was null.
				MessagePop.showDelayed(MainMapActivity.this, "刷新成功");
			}

		});

	}

	@Override
	public View getInfoWindow(final Marker marker) {
		View infoWindow = getLayoutInflater().inflate(
				R.layout.custom_info_window, null);

		TextView tv_no = (TextView) infoWindow.findViewById(R.id.tv_no);
		TextView tv_distance = (TextView) infoWindow
				.findViewById(R.id.tv_distance);
		TextView tv_mileage = (TextView) infoWindow
				.findViewById(R.id.tv_mileage);

		final String[] parts = marker.getTitle().split(",");// "京B23456,56,124,23,id"
		tv_no.setText("萌" + parts[0]);
		tv_mileage.setText("可行驶" + parts[1] + "km");
		tv_distance.setText(LatLngUtil.formatDistance(
				Double.parseDouble(parts[2]),
				Double.parseDouble(parts[3]), latitude, longitude));
		infoWindow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {// 点击弹出框中的车辆信息，跳转到车辆详情
				MainMapActivity.this.startActivity(new Intent().putExtra("plate", parts[0]).setClass(
								MainMapActivity.this, CarDetailActivity.class));
			}
		});

		return infoWindow;
	}

	/**
	 * Returning null here leaves the map using the complete view built by getInfoWindow.
	 */
	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

	/**
	 * 激活定位
	 */
	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		locationChangedListener = listener;
		if (locationClient == null) {
			locationClient = new AMapLocationClient(this);
			locationClient.setLocationListener(this);
			locationClient.setLocationOption(locationOption);
		}
		locationClient.startLocation();
	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		locationChangedListener = null;
		if (locationClient != null) {
			locationClient.stopLocation();
			locationClient.onDestroy();
		}
		locationClient = null;
	}

	/**
	 * 菜单事件响应
	 */
	@OnClick({ R.id.btn_refresh, R.id.btn_location,
			R.id.btn_control, R.id.btn_purse, R.id.info_btn, R.id.btn_help,
			R.id.liebiao_btn })
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.btn_help:
			startActivity(new Intent().putExtra("flag", 2).setClass(this,
					ShowWebActivity.class));
			break;
		// 点击进入车辆列表
		case R.id.liebiao_btn:
			intent = new Intent();
			// The list is null until a refresh has returned data.
			intent.putExtra("carList", (Serializable) bicycles);
			intent.setClass(this, CarListActivity.class);
			startActivity(intent);
			break;
		// 点击开始掌控车辆事件
		case R.id.btn_control:
			// Only a certificate state of 2 proceeds to the order request; any other state opens
			// MyIdentifierActivity. Users who are not logged in go to LoginActivity.
			if (PreferencesUtil.isLogin(this)) {
				if (PreferencesUtil.getUser(this).getCertificate_state() != 2) {
					intent = new Intent();
					intent.setClass(this, MyIdentifierActivity.class);
					startActivity(intent);
				} else {
					// Fetches the current order and opens CarControlActivity with it in the
					// extras; a failed request opens nothing.
					HttpClient httpClient = new HttpClient(this);
					Observable call = httpClient.service().getCurrentOrder();
					httpClient.request(call, new ResponseHandler() {
						@Override
						public void onFailure(int errorCode,
								com.oblefen.meng.http.Error error) {
						}

						@Override
						public void onSuccess(Object obj) {
							Order order = (Order) obj;
							handleOrder(order);
						}

						public void handleOrder(final Order order) {
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putSerializable("order", order);
							intent.putExtras(bundle);
							intent.setClass(MainMapActivity.this,
									CarControlActivity.class);
							startActivity(intent);
						}
					});
				}

			} else {// 未登陆，提示登录
				intent = new Intent();
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
			}
			break;
		// 点击进入钱包事件
		case R.id.btn_purse:
			// The target screen is chosen by login and certificate state, and the intent is
			// started once after the choice.
			intent = new Intent();
			if (!PreferencesUtil.isLogin(this)) {
				intent.setClass(this, LoginActivity.class);
			} else {
				if (PreferencesUtil.getUser(this).getCertificate_state() != 2) {
					intent.setClass(this, MyIdentifierActivity.class);
					MessagePop.showDelayed(MainMapActivity.this, "认证后才能使用该功能");
				} else {
					intent.setClass(this, MyPurseActivity.class);
				}
			}
			startActivity(intent);
			break;
		// 点击进入个人信息事件
		case R.id.info_btn:
			intent = new Intent();
			intent.setClass(this, MineActivity.class);
			startActivity(intent);
			break;
		// 点击刷新车辆信息事件
		case R.id.btn_refresh:
			refreshBicycles();
			break;
		// 点击定位按钮
		case R.id.btn_location:
			// Location is re-requested while both coordinates are still the initial -1. Any other
			// value moves the camera there.
			if (latitude == -1d && longitude == -1d) {
				// When the map has never activated the source, the listener is null and the press
				// does nothing.
				if (locationChangedListener != null) {
					activate(locationChangedListener);
				}
			} else {
				aMap.moveCamera(CameraUpdateFactory
						.changeLatLng(new LatLng(latitude, longitude)));
			}
			break;
		default:
			break;
		}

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
		deactivate();// 释放定位资源
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {// 如果监听到了返回键
		// Example: a press at t=10000 sets the timestamp; a press at 11500 is 1500 ms later,
		// within 2000, so the app finishes and exits. A press at 12500 instead is 2500 ms later,
		// so it shows the prompt again and resets the timestamp.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
		     //双击返回事件  
		    if((System.currentTimeMillis() - lastBackPressTime) > 2000){
		    	 MessagePop.showDelayed(this, "再按一次退出");
		    	 lastBackPressTime = System.currentTimeMillis();  
		    }else{
		    	active = false;
		    	finish();  
		    	System.exit(0) ;
		    }
			// Returning true consumes the back key, so the default back handling never closes the
			// activity.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onMapClick(LatLng latLng) {
		// Only the marker tapped last is tracked, so a map tap hides just its info window.
		if (selectedMarker != null && selectedMarker.isInfoWindowShown()) {
			selectedMarker.hideInfoWindow();
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// Returning true marks the tap as handled, so the map does no default marker handling
		// beyond showing this window.
		marker.showInfoWindow();
		selectedMarker = marker;
		return true;
	}

	private void downloadUpdate(String url) throws Exception {
		// From GINGERBREAD on, UpdateService is started with the url extra; older systems open the
		// URL with a VIEW intent.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
			Intent updateIntent = new Intent(this, UpdateService.class);
			updateIntent.putExtra("url", url);
			startService(updateIntent);
		} else {
			startActivity(new Intent(
					"android.intent.action.VIEW", Uri.parse(url)));
		}
	}
}
