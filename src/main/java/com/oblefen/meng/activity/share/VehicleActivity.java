/*
 * Hosts two tabs, earnings and vehicle condition, as fragments in one container, and switches
 * between them from the bottom tab layouts. onCreate reads "which" from the intent (0 is earnings,
 * 1 is vehicle, default 0), then calls switchFragment to show the fragment and updateTabView to
 * style the tabs. onClick repeats that same pair of calls for taps. Fragments are created lazily
 * on first show and afterwards only shown or hidden, so their state survives switching.
 */
package com.oblefen.meng.activity.share;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.githang.statusbar.StatusBarCompat;
import com.oblefen.meng.R;
import com.oblefen.meng.activity.BaseActivity;

public class VehicleActivity extends BaseActivity {

    @InjectView(R.id.tv_toolbar_title)
    TextView mTvToolbarTitle;
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.iv_vehicle)
    ImageView ivVehicle;
    @InjectView(R.id.tv_vehicle)
    TextView tvVehicle;
    @InjectView(R.id.iv_earning)
    ImageView ivEarning;
    @InjectView(R.id.tv_earning)
    TextView tvEarning;
    @InjectView(R.id.lin_vehicle)
    LinearLayout linVehicle;
    @InjectView(R.id.lin_earning)
    LinearLayout linEarning;
    @InjectView(R.id.tv_toolbar_right)
    TextView tvToolbarRight;
    /**
     * Cached fragment instances; each is null until first shown or found again by tag.
     */
    private EarningFragment earningFragment;
    private VehicleFragment vehicleFragment;
    /**
     * A fresh transaction is begun and committed on each switchFragment call.
     */
    private FragmentTransaction fragmentTransaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle);
        ButterKnife.inject(this);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.toolbarColor), true);
        mToolbar.setNavigationIcon(R.drawable.fanhui);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // After the activity is recreated, the fragment manager may still hold the fragments under
        // these tags. Picking them up here makes switchFragment show them instead of adding a
        // second copy.
        earningFragment = (EarningFragment) getSupportFragmentManager().findFragmentByTag("earning");
        vehicleFragment = (VehicleFragment) getSupportFragmentManager().findFragmentByTag("vehicle");
        int which = getIntent().getIntExtra("which", 0);
        switchFragment(which);
        updateTabView(which);
    }

    /**
     * Each case also sets the status bar color for its tab, overriding the color set in onCreate.
     * Indices other than 0 and 1 commit an empty transaction.
     */
    public void switchFragment(int i) {
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        switch (i) {
            case 0:
                StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.colorFifth), true);
                // The tag given to add must match the findFragmentByTag lookup in onCreate.
                if (earningFragment == null) {
                    earningFragment = new EarningFragment();
                    fragmentTransaction.add(R.id.frame_content, earningFragment, "earning");
                } else {
                    fragmentTransaction.show(earningFragment);
                }
                // The other fragment is hidden whenever it exists.
                if (vehicleFragment != null) {
                    fragmentTransaction.hide(vehicleFragment);
                }
                break;
            case 1:
                StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.toolbarColor), true);
                if (vehicleFragment == null) {
                    vehicleFragment = new VehicleFragment();
                    fragmentTransaction.add(R.id.frame_content, vehicleFragment, "vehicle");
                } else {
                    fragmentTransaction.show(vehicleFragment);
                }
                if (earningFragment != null) {
                    fragmentTransaction.hide(earningFragment);
                }
                break;
        }
        fragmentTransaction.commit();
    }

    /**
     * Index 0 highlights the earnings tab and any other index highlights the vehicle tab. The
     * selected tab is made unclickable, so tapping it again does nothing and only the other tab
     * can trigger a switch.
     */
    public void updateTabView(int index) {
        if (index == 0) {
            ivVehicle.setBackgroundResource(R.drawable.chekuanganniu_nor);
            tvVehicle.setTextColor(getResources().getColor(R.color.colorThird));
            ivEarning.setBackgroundResource(R.drawable.shouyianniu_pre);
            tvEarning.setTextColor(getResources().getColor(R.color.colorFifth));
            linVehicle.setClickable(true);
            linEarning.setClickable(false);
            mTvToolbarTitle.setText("收益");
        } else {
            ivVehicle.setBackgroundResource(R.drawable.chekuanganniu_pre);
            tvVehicle.setTextColor(getResources().getColor(R.color.colorFifth));
            ivEarning.setBackgroundResource(R.drawable.shouyianniu_bor);
            tvEarning.setTextColor(getResources().getColor(R.color.colorThird));
            linVehicle.setClickable(false);
            linEarning.setClickable(true);
            mTvToolbarTitle.setText("车况");
        }
    }


    /**
     * switchFragment and updateTabView are always called with the same index, so the shown
     * fragment and the highlighted tab agree.
     */
    @OnClick({R.id.tv_toolbar_right, R.id.lin_vehicle, R.id.lin_earning})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lin_earning:
                switchFragment(0);
                updateTabView(0);
                break;
            case R.id.lin_vehicle:
                switchFragment(1);
                updateTabView(1);
                break;
        }
    }
}
