/*
 * Shows the user's coupons and month cards as two tabs sharing the frame_content container, under
 * a toolbar whose right-hand text opens ShowWebActivity. onCreate sets the layout, injects the
 * views and calls initView, which builds both fragments once and opens the coupon tab. Taps on the
 * tab rows then go through onClick to switchFragment, which swaps the fragment and shows exactly
 * one of vMessage and vAction.
 */
package com.oblefen.meng.activity.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.githang.statusbar.StatusBarCompat;
import com.oblefen.meng.R;
import com.oblefen.meng.activity.BaseActivity;
import com.oblefen.meng.activity.ShowWebActivity;

public class CouponActivity extends BaseActivity {


    @InjectView(R.id.tv_toolbar_title)
    TextView mTvToolbarTitle;
    @InjectView(R.id.tv_toolbar_right)
    TextView mTvToolbarRight;
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.v_message)
    View vMessage;
    @InjectView(R.id.lin_msg)
    LinearLayout linMsg;
    @InjectView(R.id.v_action)
    View vAction;
    @InjectView(R.id.lin_action)
    LinearLayout linAction;


    /**
     * Relies on the injected fields, so it can only run after ButterKnife.inject. Both fragments
     * are created here once and reused on every tab switch, so switchFragment needs initView to
     * have run first.
     */
    private void initView() {
        mToolbar.setNavigationIcon(R.drawable.fanhui);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mTvToolbarTitle.setText("我的卡券");
        mTvToolbarRight.setText("使用说明");
        mTvToolbarRight.setTextColor(getResources().getColor(R.color.colorFirst));
        couponFragment = new CouponFragment();
        monthCardFragment = new MonthCardFragment();
        switchFragment(0);
    }

    CouponFragment couponFragment;
    MonthCardFragment monthCardFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must exist before inject looks up the views, and the fields must be set
        // before initView touches them.
        setContentView(R.layout.activity_coupon);
        ButterKnife.inject(this);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.toolbarColor), true);
        initView();
    }



    @OnClick({R.id.lin_msg, R.id.lin_action, R.id.tv_toolbar_right})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_toolbar_right:
                // Passes the int extra "issue" with the value 7 to ShowWebActivity.
                startActivity(new Intent().putExtra("issue", 7).setClass(this, ShowWebActivity.class));
                break;
            case R.id.lin_msg:
                // The chosen tab's row is disabled and the other is enabled, so tapping the active
                // tab again does nothing until the other tab is chosen.
                linMsg.setEnabled(false);
                linAction.setEnabled(true);
                switchFragment(0);
                break;
            case R.id.lin_action:
                linMsg.setEnabled(true);
                linAction.setEnabled(false);
                switchFragment(1);
                break;
            default:
        }
    }

    /**
     * 0 shows couponFragment under tag "coupon" together with vMessage, and 1 shows
     * monthCardFragment under tag "card" together with vAction. Any other value commits an empty
     * transaction. No back stack entry is added, so Back leaves the activity rather than returning
     * to the earlier tab.
     */
    public void switchFragment(int i) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        switch (i) {
            case 0:
                fragmentTransaction.replace(R.id.frame_content, couponFragment, "coupon");
                vMessage.setVisibility(View.VISIBLE);
                vAction.setVisibility(View.GONE);
                break;
            case 1:
                fragmentTransaction.replace(R.id.frame_content, monthCardFragment, "card");
                vMessage.setVisibility(View.GONE);
                vAction.setVisibility(View.VISIBLE);
                break;
            default:
        }
        fragmentTransaction.commit();
    }
}
