/*
 * Confirms a completed payment and offers two ways onward. onCreate sets the layout, tints the
 * status bar, binds the views and sets the title. The back arrow opens MyCenterActivity, and the
 * button opens BuyEMRecordActivity. Neither handler finishes this screen.
 */
package com.oblefen.meng.activity.share;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.githang.statusbar.StatusBarCompat;
import com.oblefen.meng.R;
import com.oblefen.meng.activity.BaseActivity;

/**
 * Description: 支付成功
 */

public class PaySuccessActivity extends BaseActivity {

    @InjectView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    @InjectView(R.id.btn_look_my_order)
    Button btnLookMyOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.toolbarColor), true);
        // Binding has to follow setContentView, because the fields are found in that layout.
        ButterKnife.inject(this);
        tvToolbarTitle.setText("订单支付成功");
        toolbar.setNavigationIcon(R.drawable.fanhui);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other screens, the back arrow starts a new MyCenterActivity instead
                // of calling onBackPressed, and leaves this activity on the stack.
                startActivity(new Intent().setClass(PaySuccessActivity.this,MyCenterActivity.class));
            }
        });
        btnLookMyOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the purchase record list; this screen stays open beneath it.
                startActivity(new Intent().setClass(PaySuccessActivity.this, BuyEMRecordActivity.class));

            }
        });
    }
}
