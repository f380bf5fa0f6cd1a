/*
 * Sets up a toolbar screen. onCreate sets the layout, colors the status bar, injects the three
 * toolbar views, then sets the title, a back arrow and a right-hand text entry.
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

public class MyEMActivity extends BaseActivity {

    @InjectView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @InjectView(R.id.tv_toolbar_right)
    TextView tvToolbarRight;
    @InjectView(R.id.toolbar)
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_sub_account);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.toolbarColor), true);
        // Must follow setContentView, because the views are looked up in the activity's content;
        // the fields are null before this call.
        ButterKnife.inject(this);

        tvToolbarTitle.setText("车况管理");

        // Views are used only after the inject above has filled them.
        toolbar.setNavigationIcon(R.drawable.fanhui);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow behaves like the system back key.
                onBackPressed();
            }
        });

        tvToolbarRight.setText("开电瓶锁记录");
        tvToolbarRight.setTextColor(getResources().getColor(R.color.colorFirst));
        tvToolbarRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }
}
