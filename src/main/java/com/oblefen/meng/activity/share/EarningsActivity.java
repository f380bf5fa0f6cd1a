/*
 * Shows a screen whose toolbar carries the title 收益 and a navigation icon that acts as the back
 * button; it loads no data of its own.
 */
package com.oblefen.meng.activity.share;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.githang.statusbar.StatusBarCompat;
import com.oblefen.meng.R;
import com.oblefen.meng.activity.BaseActivity;

public class EarningsActivity extends BaseActivity {

    @InjectView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;

    @InjectView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_sub_account);

        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.toolbarColor), true);
        // Injection has to follow setContentView because the views are looked up in the inflated
        // layout; until it runs, both injected fields are null.
        ButterKnife.inject(this);

        tvToolbarTitle.setText("收益");
        toolbar.setNavigationIcon(R.drawable.fanhui);
        // Tapping the navigation icon goes through onBackPressed, so it behaves like the system
        // back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
