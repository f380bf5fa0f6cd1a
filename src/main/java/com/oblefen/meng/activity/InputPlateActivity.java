/*
 * Lets the user key a five-digit vehicle code on an on-screen keypad, look the vehicle up over
 * HTTP and hand it back to the caller as a result. It also offers camera scanning, a torch toggle
 * and a voice-broadcast toggle. onCreate binds the views and builds five square boxes in linBox.
 * add fills the first empty box and delete clears the last filled one, and the search button is
 * enabled only while the fifth box holds a digit. searchBicycle checks the response, converts its
 * coordinates and finishes with RESULT_OK; a scanned result arriving in onActivityResult is passed
 * on the same way.
 */
package com.oblefen.meng.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.githang.statusbar.StatusBarCompat;
import com.google.zxing.activity.CaptureActivity;
import com.oblefen.meng.R;
import com.oblefen.meng.activity.main.MainActivity;
import com.oblefen.meng.bean.Bicycle;
import com.oblefen.meng.bean.User;
import com.oblefen.meng.http.HttpClient;
import com.oblefen.meng.http.HttpObserver;
import com.oblefen.meng.http.RxSchedulersHelper;
import com.oblefen.meng.preference.PreferencesUtil;
import com.oblefen.meng.util.DensityUtil;
import com.oblefen.meng.util.MessagePop;
import com.oblefen.meng.views.dialog.AlertDialog;

import java.util.ArrayList;
import java.util.List;

public class InputPlateActivity extends BaseActivity {
    /**
     * Request code sent with the camera permission request and matched in
     * onRequestPermissionsResult.
     */
    private static final int cameraRequestCode = 10000;

    /**
     * Set only by turnOnFlash. It is non-null while the torch is lit and is released and nulled by
     * turnOffFlash.
     */
    private Camera camera;

    private boolean flashOn = false;
    /**
     * Read from the "flag" extra. When true, openScanner closes this screen instead of launching
     * the scanner.
     */
    private boolean finishOnBack = false;

    private int boxWidth;
    private Display display;

    /**
     * The five digit boxes in left-to-right order. Their joined text is the code that gets
     * searched.
     */
    private List<TextView> plateBoxes;

    @InjectView(R.id.lin_box)
    LinearLayout linBox;
    @InjectView(R.id.btn_search)
    Button btnSearch;
    @InjectView(R.id.btn_1)
    Button btn1;
    @InjectView(R.id.btn_2)
    Button btn2;
    @InjectView(R.id.btn_3)
    Button btn3;
    @InjectView(R.id.btn_4)
    Button btn4;
    @InjectView(R.id.btn_5)
    Button btn5;
    @InjectView(R.id.btn_6)
    Button btn6;
    @InjectView(R.id.btn_7)
    Button btn7;
    @InjectView(R.id.btn_8)
    Button btn8;
    @InjectView(R.id.btn_9)
    Button btn9;
    @InjectView(R.id.btn_0)
    Button btn0;
    @InjectView(R.id.btn_d)
    ImageButton btnD;
    @InjectView(R.id.iv_flash)
    ImageView ivFlash;
    @InjectView(R.id.tv_flash)
    TextView tvFlash;
    @InjectView(R.id.iv_broadcast)
    ImageView ivBroadcast;

    private Dialog loadingDialog;

    /**
     * When camera is null, as when openScanner calls this with the torch off, the first call
     * throws. The catch then leaves flashOn and both views unchanged.
     */
    private void turnOffFlash() {
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
            // The camera is released after the torch mode is cleared and then nulled, so the next
            // turnOnFlash opens it again.
            camera.release();
            camera = null;
            flashOn = false;
            tvFlash.setText(getResources().getText(R.string.open_flash));
            ivFlash.setBackgroundResource(R.drawable.diantongguan);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void turnOnFlash() {
        try {
            // Preview is started before the torch mode is applied. If any step fails, the catch
            // releases a camera that was already opened so it is not left held.
            camera = Camera.open();
            camera.startPreview();
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(parameters);
            flashOn = true;
            tvFlash.setText(getResources().getText(R.string.close_flash));
            ivFlash.setBackgroundResource(R.drawable.diantongkai);
        } catch (Exception e) {
            e.printStackTrace();
            if (camera != null) {
                camera.release();
                camera = null;
            }
        }
    }

    @OnClick({R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_d, R.id.btn_9, R.id.btn_8, R.id.iv_flash, R.id.iv_scan, R.id.btn_search, R.id.iv_broadcast, R.id.btn_cancel})
    public void onClick(View view) {
        // Dispatches on the clicked view's id. The digit cases pass their value to add, e.g. btn_7
        // appends 7.
        switch (view.getId()) {
            case R.id.btn_1:
                add(1);
                break;
            case R.id.btn_2:
                add(2);
                break;
            case R.id.btn_3:
                add(3);
                break;
            case R.id.btn_4:
                add(4);
                break;
            case R.id.btn_5:
                add(5);
                break;
            case R.id.btn_6:
                add(6);
                break;
            case R.id.btn_7:
                add(7);
                break;
            case R.id.btn_8:
                add(8);
                break;
            case R.id.btn_9:
                add(9);
                break;
            case R.id.btn_0:
                add(0);
                break;
            case R.id.btn_d:
                delete();
                break;
            case R.id.iv_flash:
                // flashOn alone decides the direction of the toggle.
                if (flashOn)
                    turnOffFlash();
                else
                    turnOnFlash();
                break;
            case R.id.iv_broadcast:
                // The flag is toggled between 1 and 0, and any value other than 1 counts as off
                // and becomes 1. The user is saved back so that onResume shows the same state
                // later.
                User user = PreferencesUtil.getUser(this);
                if (PreferencesUtil.getUser(this).getIs_broadcast() == 1) {
                    user.setIs_broadcast(0);
                    ivBroadcast.setBackgroundResource(R.drawable.yuyinguan);
                } else {
                    user.setIs_broadcast(1);
                    ivBroadcast.setBackgroundResource(R.drawable.yuyinkai);
                }
                PreferencesUtil.saveUser(this, user);
                break;
            case R.id.iv_scan:
                checkCameraAndScan();
                break;
            case R.id.btn_search:
                // The search button is enabled only when the last box is filled, so this normally
                // sends five digits.
                searchBicycle(jointPlate(plateBoxes));
                break;
            case R.id.btn_cancel:
                // Opens MainActivity without finishing this screen.
                startActivity(new Intent().setClass(InputPlateActivity.this, MainActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_plate);
        ButterKnife.inject(this);

        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.colorFirst), false);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Kept for initBox, which sizes the boxes from the display width.
        display = wm.getDefaultDisplay();

        this.initBox();

        finishOnBack = getIntent().getBooleanExtra("flag", false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Turns the torch off and releases the camera whenever the screen leaves the foreground.
        if (flashOn)
            turnOffFlash();
    }

    @Override
    protected void onActivityResult(int req, int res, Intent intent) {
        super.onActivityResult(req, res, intent);
        // 1000 is the request code openScanner uses. The scanned bicycle is forwarded unchanged as
        // this screen's result; a null intent leaves the screen open.
        if (res == RESULT_OK && req == 1000) {
            if (intent != null) {
                Bicycle bicycle = (Bicycle) intent.getSerializableExtra("bicycle");
                Intent i = new Intent();
                i.putExtra("bicycle", bicycle);
                setResult(RESULT_OK, i);
                finish();
            }
        }
    }

    public void initBox() {
        // Five boxes share the width left after the two dip2px amounts. For example, with a 1080
        // px display and those calls returning 240 and 120, each box is (1080 - 240 - 120) / 5 =
        // 144 px. Integer division truncates any remainder.
        boxWidth = (display.getWidth()
                - DensityUtil.dip2px(this, 80)
                - DensityUtil.dip2px(this, 40)) / 5;
        plateBoxes = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            TextView plateBox = new TextView(this);
            plateBox.setGravity(Gravity.CENTER);
            plateBox.setPadding(0, 0, 0, 0);
            plateBox.setWidth(boxWidth);
            plateBox.setHeight(boxWidth);
            plateBox.setTextColor(getResources().getColor(R.color.colorFourth));
            plateBox.setTextSize(25);
            plateBox.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            plateBox.setBackgroundResource(R.drawable.shape_corner_keyboard_gray);
            // Only the first four boxes get a right margin, so the row has no trailing gap. The
            // last box keeps default layout params, and its size comes from setWidth and
            // setHeight.
            if (i != 4) {
                LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(boxWidth, boxWidth);
                layoutParam.setMargins(0, 0, DensityUtil.dip2px(this, 10), 0);
                plateBox.setLayoutParams(layoutParam);
            }
            plateBoxes.add(plateBox);
            linBox.addView(plateBox);
        }
        linBox.setGravity(Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Concatenates the texts in list order. Empty boxes add nothing, so a partly filled row gives
     * a shorter string.
     */
    public String jointPlate(List<TextView> plates) {
        String plateStr = "";
        for (TextView plate : plates) {
            plateStr = plateStr + plate.getText().toString();
        }
        return plateStr;
    }

    /**
     * Writes the digit into the first empty box. Filling the last box enables search. When all
     * five boxes are full, no box matches and the digit is ignored.
     */
    public void add(int i) {
        for (int index = 0; index < plateBoxes.size(); index++) {
            if (plateBoxes.get(index).getText().equals("")) {
                plateBoxes.get(index).setText(String.valueOf(i));
                if (index == plateBoxes.size() - 1) {
                    btnSearch.setBackgroundResource(R.color.colorFifth);
                    btnSearch.setEnabled(true);
                }
                break;
            } else {
                continue;
            }
        }
    }

    /**
     * Clears the last non-empty box. Afterwards search is disabled whenever the fifth box is
     * empty, which also holds when every box was already empty.
     */
    public void delete() {
        for (int index = plateBoxes.size() - 1; index >= 0; index--) {
            if (!plateBoxes.get(index).getText().equals("")) {
                plateBoxes.get(index).setText("");
                break;
            }
        }
        if (plateBoxes.get(plateBoxes.size() - 1).getText().equals("")) {
            btnSearch.setBackgroundResource(R.color.button_gray_color);
            btnSearch.setEnabled(false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == cameraRequestCode) {
            // Only one permission is requested, so only grantResults[0] is checked. A denial shows
            // a message instead of scanning.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                openScanner();
            else
                MessagePop.showDelayed(this, "请去设置页面开启相机权限");
        } else
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the broadcast icon from the saved user each time the screen resumes.
        if (PreferencesUtil.getUser(this).getIs_broadcast() == 1)
            ivBroadcast.setBackgroundResource(R.drawable.yuyinkai);
        else
            ivBroadcast.setBackgroundResource(R.drawable.yuyinguan);
    }

    private void searchBicycle(String bicycleCode) {
        // The progress dialog is dismissed in both onSuccess and onFailed.
        loadingDialog = MessagePop.showProgressDialog(this, "查找车辆...", true);
        HttpClient.builder(this)
                .bicycleSearch(bicycleCode)
                .compose(RxSchedulersHelper.<Bicycle>threadIoToMain())
                .subscribe(new HttpObserver<Bicycle>(this) {
                    @Override
                    protected void onSuccess(Bicycle data) {
                        loadingDialog.dismiss();
                        // Three checks run in order: a status of 1, a rent_status of 1, and left
                        // mileage of zero or less. Each shows an error dialog and keeps the user
                        // on the keypad.
                        if (data.getStatus() == 1) {
                            showErrorDialog("车辆已经停用");
                            return;
                        }
                        if (data.getRent_status() == 1) {
                            showErrorDialog("车辆被出租");
                            return;
                        }
                        if (data.getLeft_mileage() <= 0) {
                            showErrorDialog("洪荒之力已用完...等待充能");
                            return;
                        }
                        List<String> modes = data.getCharge_mode().getRent_mode_info();
                        // Appends a newline to every entry except the last, e.g. ["a","b","c"]
                        // becomes ["a\n","b\n","c"]. An empty list gives a bound of -1, so the
                        // loop does not run.
                        for (int i = 0; i < modes.size() - 1; i++) modes.set(i, modes.get(i) + "\n");
                        data.getCharge_mode().setRent_mode_info(modes);

                        //坐标配转
                        CoordinateConverter converter = new CoordinateConverter(InputPlateActivity.this);
                        // Converts the returned position from GPS coordinates into the AMap
                        // coordinate system before it is stored back on the bicycle.
                        converter.from(CoordinateConverter.CoordType.GPS);
                        LatLng destLatLng = converter.coord(new LatLng(data.getLat(), data.getLng())).convert();
                        data.setLat(destLatLng.latitude);
                        data.setLng(destLatLng.longitude);
                        // An empty exclusive_tips value is replaced with "&" before the bicycle is
                        // returned.
                        if (data.getExclusive_tips().equals(""))
                            data.setExclusive_tips("&");

                        Intent i = new Intent();
                        i.putExtra("bicycle", data);
                        // Sets MainActivity's static rentType to 0 before returning the found
                        // bicycle to the caller.
                        MainActivity.rentType = 0;
                        setResult(RESULT_OK, i);
                        finish();
                    }

                    @Override
                    protected void onFailed(int code, com.oblefen.meng.http.Error error) {
                        super.onFailed(code, error);
                        loadingDialog.dismiss();
                        // Only code 422 shows the server's message. Other failures are left to the
                        // superclass onFailed.
                        if (code == 422)
                            showErrorDialog(error.getMessage());
                    }
                });
    }

    private void showErrorDialog(String message) {
        // The button's listener does nothing itself, so the screen stays open for the code to be
        // entered again.
        new AlertDialog(this).builder().setMsg(message).setPositiveButton("重新输入", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    void openScanner() {
        // With finishOnBack set, this screen closes instead of opening the scanner.
        if (finishOnBack)
            finish();
        else {
            Intent intent = new Intent(this, CaptureActivity.class);
            intent.putExtra("flag", true);
            // Request code 1000 is what onActivityResult matches to forward the scanned bicycle.
            startActivityForResult(intent, 1000);
            // Releases this screen's camera if the torch was on. With the torch off, the call
            // fails inside turnOffFlash and is caught.
            turnOffFlash();
        }
    }

    void checkCameraAndScan() {
        // Runtime permission checks apply only from API 23; on older versions the scanner opens
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasPermission = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA);
            if (hasPermission != PackageManager.PERMISSION_GRANTED)
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CAMERA},
                        cameraRequestCode);
            else
                openScanner();
        } else
            openScanner();
    }
}
