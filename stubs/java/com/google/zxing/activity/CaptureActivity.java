// Stand-in for the QR scanner screen com.google.zxing.activity.CaptureActivity (camera device):
// instead of reading a code through the camera it takes the scanned plate from the intent extra
// "result" or, when absent, the system property meng.scan.result; it looks the bike up with the
// app's request (api/bicycle/search) and returns it as the Serializable extra "bicycle", its
// position converted from GPS to the map's coordinates, each rent mode on its own line and an
// empty tip as "&", as the keypad screen hands it on. No plate, or a failed look-up, finishes
// with RESULT_CANCELED and shows the server's message.
package com.google.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.oblefen.meng.bean.Bicycle;
import com.oblefen.meng.http.Error;
import com.oblefen.meng.http.HttpClient;
import com.oblefen.meng.http.HttpObserver;
import com.oblefen.meng.http.RxSchedulersHelper;
import com.oblefen.meng.util.MessagePop;

import java.util.List;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText("scanning");
        setContentView(view);
        String plate = getIntent().getStringExtra("result");
        if (plate == null) {
            plate = System.getProperty("meng.scan.result");
        }
        if (plate == null || plate.isEmpty()) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        HttpClient.builder(this).bicycleSearch(plate).compose(RxSchedulersHelper.<Bicycle>threadIoToMain())
                .subscribe(new HttpObserver<Bicycle>(this) {
                    @Override
                    protected void onSuccess(Bicycle data) {
                        CoordinateConverter converter = new CoordinateConverter(CaptureActivity.this);
                        converter.from(CoordinateConverter.CoordType.GPS);
                        LatLng latLng = converter.coord(new LatLng(data.getLat(), data.getLng())).convert();
                        data.setLat(latLng.latitude);
                        data.setLng(latLng.longitude);
                        List<String> modes = data.getCharge_mode().getRent_mode_info();
                        for (int i = 0; i < modes.size() - 1; i++) modes.set(i, modes.get(i) + "\n");
                        if ("".equals(data.getExclusive_tips())) data.setExclusive_tips("&");
                        setResult(RESULT_OK, new Intent().putExtra("bicycle", data));
                        finish();
                    }

                    @Override
                    protected void onFailed(int code, Error error) {
                        if (error != null) {
                            MessagePop.showDelayed(CaptureActivity.this, error.getMessage());
                        }
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                });
    }
}
