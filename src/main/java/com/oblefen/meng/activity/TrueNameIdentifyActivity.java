/*
 * Shows three identity-verification options under a toolbar titled for real-name verification,
 * with the back arrow acting as the back key. onCLick routes taps on the images to the screen for
 * the chosen option.
 */
package com.oblefen.meng.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.githang.statusbar.StatusBarCompat;
import com.oblefen.meng.R;

public class TrueNameIdentifyActivity extends BaseActivity {
    @InjectView(R.id.tv_toolbar_title) TextView tvToolbarTitle;
    @InjectView(R.id.toolbar) Toolbar toolbar;
    @InjectView(R.id.iv_student) ImageView ivStudent;
    @InjectView(R.id.iv_identity) ImageView ivIdentity;
    @InjectView(R.id.iv_vip) ImageView ivVip;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_true_name_identify);
        ButterKnife.inject(this);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.toolbarColor), true);
        tvToolbarTitle.setText("实名认证");
        toolbar.setNavigationIcon(R.drawable.fanhui);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Switches on the tapped view's id: the student option opens MyIdentifierActivity, and the
     * other two open CardIdentifyActivity.
     */
    @OnClick({R.id.iv_student, R.id.iv_identity, R.id.iv_vip})
    public void onCLick(View v){
        switch (v.getId()){
            case R.id.iv_student:
                startActivity(new Intent().setClass(this, MyIdentifierActivity.class));
                break;
            case R.id.iv_identity:
                startActivity(new Intent().setClass(this, CardIdentifyActivity.class));
                break;
            case R.id.iv_vip:
                // Opens the same screen as the identity option and differs only by the "flag"
                // extra of 1; the identity option sends no extra.
                startActivity(new Intent().putExtra("flag",1).setClass(this, CardIdentifyActivity.class));
                break;
        }
    }
}
