/*
 * Shows the user's vehicle as plate, rent status and remaining mileage above a map marker.
 * onCreateView inflates and binds the layout, sets up the map in initView and then calls
 * loadVehicle, which both refresh buttons also call; the request runs on the IO scheduler and its
 * callbacks update the views on the main thread. The MapView's lifecycle calls are forwarded from
 * the fragment's own. onDestroyView clears aMap and rootView, so a response that arrives after the
 * view is gone only dismisses the dialog.
 */
package com.oblefen.meng.activity.share;

import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.oblefen.meng.R;
import com.oblefen.meng.bean.MyVehicle;
import com.oblefen.meng.http.HttpClient;
import com.oblefen.meng.http.HttpObserver;
import com.oblefen.meng.http.RxSchedulersHelper;
import com.oblefen.meng.util.AppUtil;
import com.oblefen.meng.util.CheckUtil;
import com.oblefen.meng.util.MessagePop;
import com.oblefen.meng.util.ScreenUtil;

public class VehicleFragment extends Fragment {

	@InjectView(R.id.tv_plate)
	TextView tvPlate;
	@InjectView(R.id.tv_vehicle_rent_status)
	TextView tvVehicleRentStatus;
	@InjectView(R.id.tv_left_mileage)
	TextView tvLeftMileage;
	@InjectView(R.id.map_view)
	MapView mapView;
	@InjectView(R.id.rel_net_error)
	RelativeLayout relNetError;
	@InjectView(R.id.btn_refresh_map)
	Button btnRefreshMap;
	@InjectView(R.id.btn_refresh)
	Button btnRefresh;
	@InjectView(R.id.lin_container)
	LinearLayout linContainer;
	@InjectView(R.id.lin_box)
	LinearLayout linBox;

	/**
	 * Fetched once per view from mapView and nulled in onDestroyView, so a recreated view gets the
	 * map of its new MapView.
	 */
	private AMap aMap;

	/**
	 * Replaced on every loadVehicle call; both callbacks dismiss the one stored last.
	 */
	private Dialog loadingDialog;

	/**
	 * Set when the view is inflated and cleared when it is destroyed. The success callback checks it
	 * before touching any views.
	 */
	View rootView;

	public VehicleFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_vehicle, container, false);
		// Binding must come before initView and loadVehicle, because both read the injected
		// fields.
		ButterKnife.inject(this, rootView);

		initView(savedInstanceState);
		loadVehicle();

		return rootView;
	}

	public void initView(Bundle savedInstanceState) {
		// Only decides the starting layout; a later successful load hides the error panel again.
		if (!AppUtil.isNetworkAvailable(getActivity())) {
			relNetError.setVisibility(View.VISIBLE);
			linContainer.setVisibility(View.GONE);
		}

		ViewGroup.LayoutParams linBoxParams = linBox.getLayoutParams();
		// Multiplying before dividing keeps integer precision: a 1920-pixel screen gives 1920 * 2
		// / 5 = 768.
		int height = ScreenUtil.getScreenHeight(getActivity()) * 2 / 5;
		linBoxParams.height = height;
		linBox.setLayoutParams(linBoxParams);

		// The MapView must receive onCreate with the saved state before getMap is called.
		mapView.onCreate(savedInstanceState);
		if (aMap == null) {
			aMap = mapView.getMap();
			aMap.getUiSettings().setMyLocationButtonEnabled(false);
			aMap.getUiSettings().setZoomControlsEnabled(false);
			aMap.getUiSettings().setTiltGesturesEnabled(false);
		}

		btnRefreshMap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadVehicle();
			}
		});

		btnRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadVehicle();
			}
		});

	}

	public void loadVehicle() {
		// Shown before the request starts and dismissed in both onSuccess and onFailed.
		loadingDialog = MessagePop.showProgressDialog(getActivity(), "\u52a0\u8f7d\u4e2d...", false);

		HttpClient.builder(getActivity())
				.getMyVehicle()
				.compose(RxSchedulersHelper.threadIoToMain())
				.subscribe(new HttpObserver(getActivity()) {
					@Override
					protected void onSuccess(Object o) {
						showVehicle((MyVehicle) o);
					}

					protected void showVehicle(MyVehicle vehicle) {
						// Dismissed before the rootView check so the dialog closes even when the
						// view is already destroyed.
						loadingDialog.dismiss();
						if (CheckUtil.isNull(rootView)) {
							return;
						}
						relNetError.setVisibility(View.GONE);
						linContainer.setVisibility(View.VISIBLE);
						tvPlate.setText(vehicle.getPlate());
						// Any rent status other than 0, including negative values, takes the else
						// branch.
						if (vehicle.getRent_status() == 0) {
							tvVehicleRentStatus.setText("\u672a\u51fa\u79df");
						} else {
							tvVehicleRentStatus.setText("\u5df2\u51fa\u79df");
						}
						float left_mileage = vehicle.getLeft_mileage();
						tvLeftMileage.setText(String.valueOf(left_mileage));

						//GPS坐标系转换为高德坐标系
						CoordinateConverter converter  = new CoordinateConverter(getActivity());
						// The source type must be set before coord and convert, otherwise the
						// marker is placed with unconverted coordinates.
						converter.from(CoordinateConverter.CoordType.GPS);

						MarkerOptions markerOptions = new MarkerOptions();
						LatLng carPosition=converter.coord(new LatLng(vehicle.getLat(),vehicle.getLng())).convert();
						markerOptions.position(carPosition);
						markerOptions.draggable(false);
						// Three bands: above 30 gets the first icon, below 15 the second, and 15
						// to 30 inclusive the third; for example 20 and 30 both take the last
						// branch.
						if (left_mileage > 30.0F) {
							markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.mangedian)));
						} else if (left_mileage < 15.0) {
							markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.yigedian)));
						} else {
							markerOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.lianggedian)));
						}
						// Clearing first keeps one marker on the map however often the user
						// refreshes.
						aMap.clear();
						// Zoom is set first, then the camera is centred on the converted position.
						aMap.moveCamera(CameraUpdateFactory.zoomTo(18.0F));
						aMap.moveCamera(CameraUpdateFactory.changeLatLng(carPosition));
						aMap.addMarker(markerOptions);

					}

					@Override
					protected void onFailed(int code, com.oblefen.meng.http.Error error) {
						// Runs the base handling before the fragment-specific handling below.
						super.onFailed(code, error);
						loadingDialog.dismiss();
						// Code -1 switches to the error panel whose button retries through
						// loadVehicle.
						if (code == -1) {
							relNetError.setVisibility(View.VISIBLE);
							linContainer.setVisibility(View.GONE);
						}
						// For 422 the error's message is shown to the user; other codes get only
						// the base handling.
						if (code == 422) {
							MessagePop.showDelayed(getActivity(), error.getMessage());
						}
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Releases the map before aMap is cleared, so the next initView fetches the map of the new
		// MapView.
		mapView.onDestroy();
		aMap = null;
		rootView = null;
	}
}
