/*
 * Shows the riding-record screen: a toolbar with a back arrow and two tab rows, each putting one
 * of two list fragments into the content frame. onCreate sets the layout, injects the views, tints
 * the status bar and then calls initView. That order matters because initView uses the injected
 * fields. initView creates both fragments once and shows the first. A tab click in onClick flips
 * which row is enabled and calls switchFragment, which replaces the fragment and toggles the two
 * indicator views.
 */
package com.oblefen.meng.activity.record;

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

/**
 * 骑行记录页面
 */
public class RecordActivity extends BaseActivity {
    @InjectView(R.id.tv_toolbar_title)
    TextView mTvToolbarTitle;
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
    @InjectView(R.id.tv_msg)
    TextView tvMsg;
    @InjectView(R.id.tv_action)
    TextView tvAction;

    /**
     * Both fragments are created once in initView and reused on every tab switch, so switching
     * back puts the same instance into the frame again.
     */
    private RecordFragment couponFragment;
    private ShareRecordFragment shareFragment;

    private void initView() {
        mToolbar.setNavigationIcon(R.drawable.fanhui);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTvToolbarTitle.setText("骑行记录");
        tvMsg.setText("我的行程");
        tvAction.setText("真共享行程");
        couponFragment = new RecordFragment();
        shareFragment = new ShareRecordFragment();
        switchFragment(0);
    }

    /**
     * The tapped row is disabled and the other enabled, so the selected tab ignores further taps
     * until the other one is chosen. At start both rows are enabled, because initView sets
     * neither.
     */
    @OnClick({R.id.lin_msg, R.id.lin_action})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lin_msg:
                linMsg.setEnabled(false);
                linAction.setEnabled(true);
                switchFragment(0);
                break;
            case R.id.lin_action:
                linMsg.setEnabled(true);
                linAction.setEnabled(false);
                switchFragment(1);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        // This must follow setContentView, since the views are looked up in the layout just set.
        ButterKnife.inject(this);
        //设置状态栏颜色
        StatusBarCompat.setStatusBarColor(RecordActivity.this, getResources().getColor(R.color.toolbarColor), true);
        initView();
    }

    /**
     * Type 0 puts the RecordFragment in under tag "coupon" and shows vMessage. Type 1 puts the
     * ShareRecordFragment in under tag "card" and shows vAction. Any other value changes nothing
     * but still commits an empty transaction.
     */
    public void switchFragment(int type) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        switch (type) {
            case 0:   //我的行程
                fragmentTransaction.replace(R.id.frame_content, couponFragment, "coupon");
                vMessage.setVisibility(View.VISIBLE);
                vAction.setVisibility(View.GONE);
                break;
            case 1:  //真共享记录
                fragmentTransaction.replace(R.id.frame_content, shareFragment, "card");
                vMessage.setVisibility(View.GONE);
                vAction.setVisibility(View.VISIBLE);
                break;
        }
        // commit schedules the replacement to run later on the main thread rather than
        // immediately.
        fragmentTransaction.commit();
    }
}
