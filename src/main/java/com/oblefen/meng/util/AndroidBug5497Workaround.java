package com.oblefen.meng.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * - 监听软件盘弹出和隐藏
 * - 根据监听修改界面高度便于展示
 */
public class AndroidBug5497Workaround {

    // To use this class, simply invoke install() on an Activity that already has its content view set.

    public static void install(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private View contentView;
    private int lastVisibleBottom;
    private FrameLayout.LayoutParams contentParams;

    private AndroidBug5497Workaround(Activity activity) {
        // 获取activity的根视图
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);
        // step 1
        // 监听视图树中全局布局发生改变或者视图树中某个视图的可视状态发生改变
        // 调整视图高度逻辑
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                adjustContentHeight();
            }
        });
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    private void adjustContentHeight() {
        int visibleBottom = getVisibleFrameBottom();
        // step 3
        // 比对是否和上一次可视化高度相同，若不同则需要重新调整
        if (visibleBottom != lastVisibleBottom) {
            // step 4
            // 获取根布局的高度
            int screenHeight = contentView.getRootView().getHeight();
            // 计算软键盘所占高度
            int keypadHeight = screenHeight - visibleBottom;

            // 一般情况下软键盘所占高度都会大于屏幕高度的1/4，
            // 因此认为当这个高度大于屏幕高度1/4时才是软键盘弹出
            if (keypadHeight > screenHeight / 4) {
                // step 5
                // keyboard probably just became visible
                // 计算可视区域高度
                contentParams.height = screenHeight - keypadHeight;
            } else {
                // step 6
                // keyboard probably just became hidden
                // 使用屏幕高度，从而撑满布局
                contentParams.height = screenHeight;
            }
            // step 7
            // 通知布局重新摆布所有布局对象
            contentView.requestLayout();
            // step 8
            // 设置上一次可视高度为当前的可视高度
            lastVisibleBottom = visibleBottom;
        }
    }

    // step 2
    // 获取当前界面的可视高度
    // 可视高度包括屏幕中可以显示的高度
    private int getVisibleFrameBottom() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return r.bottom;
    }

}
