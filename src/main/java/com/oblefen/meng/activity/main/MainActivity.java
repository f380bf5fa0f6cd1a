package com.oblefen.meng.activity.main;

import android.content.Intent;
import android.os.Bundle;

import com.oblefen.meng.R;
import com.oblefen.meng.activity.BaseActivity;
import com.oblefen.meng.activity.GuideActivity;
import com.oblefen.meng.preference.PreferencesUtil;

/**
 * The home screen and the launcher; on the first run it shows the guide, whose last page comes
 * back here.
 */
public class MainActivity extends BaseActivity {
    public static double lat;
    public static double lng;
    public static String cityCode;
    public static String address;
    public static int rentType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!PreferencesUtil.isGuide(this)) {
            startActivity(new Intent(this, GuideActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
    }
}
