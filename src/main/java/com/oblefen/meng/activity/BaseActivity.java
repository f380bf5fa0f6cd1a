package com.oblefen.meng.activity;

import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * Base of every screen: a support FragmentActivity that draws under a translucent status bar.
 */
public class BaseActivity extends FragmentActivity {

    /**
     * Makes the status bar translucent and sizes the layout's own status-bar view to it, coloured
     * with colorRes (-1 keeps the view's background).
     */
    protected void initStatusBar(View statusBar, int colorRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (statusBar == null) {
            return;
        }
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        ViewGroup.LayoutParams params = statusBar.getLayoutParams();
        params.height = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
        statusBar.setLayoutParams(params);
        if (colorRes != -1) {
            statusBar.setBackgroundColor(getResources().getColor(colorRes));
        }
    }
}
