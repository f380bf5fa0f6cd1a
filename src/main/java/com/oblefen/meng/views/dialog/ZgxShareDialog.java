/*
 * Bottom sheet of four share targets that reports which one was tapped as an index. build()
 * inflates the layout, wires the cancel button and each target layout, and must run before show().
 * Tapping a target closes the sheet and then calls the listener. The index is 0 for lin_qq_friend,
 * 1 for lin_qq_zone, 2 for lin_weixin_friend and 3 for lin_weixin_zone.
 */
package com.oblefen.meng.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.oblefen.meng.R;

/**
 * 分享dialog
 *
 */

public class ZgxShareDialog {

    private Context context;
    private Dialog dialog;
    private Display display;

    private Button cancelButton;

    LinearLayout qqFriendLayout, qqZoneLayout, weixinFriendLayout, weixinZoneLayout;

    public ZgxShareDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }


    public void show() {
        dialog.show();
    }

    public ZgxShareDialog build() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_share, null);
        view.setMinimumWidth(display.getWidth());
        cancelButton = (Button) view.findViewById(R.id.btn_cancel);

        qqFriendLayout = (LinearLayout) view.findViewById(R.id.lin_qq_friend);
        qqZoneLayout = (LinearLayout) view.findViewById(R.id.lin_qq_zone);
        weixinFriendLayout = (LinearLayout) view.findViewById(R.id.lin_weixin_friend);
        weixinZoneLayout = (LinearLayout) view.findViewById(R.id.lin_weixin_zone);


        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        // Outside taps don't close the sheet; it closes through cancel or by picking a target.
        dialog.setCanceledOnTouchOutside(false);

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        qqFriendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes first, then reports index 0. selectListener is called without a check, so
                // setListener must have run before any target is tapped.
                dialog.dismiss();
                selectListener.onClick(0);
            }
        });

        qqZoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                selectListener.onClick(1);
            }
        });

        weixinFriendLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                selectListener.onClick(2);
            }
        });

        weixinZoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                selectListener.onClick(3);
            }
        });


        return this;
    }

    public interface OnSelectListener {
        /**
         * position is always one of 0 to 3, matching the four target layouts wired in build().
         */
        void onClick(int position);
    }

    /**
     * Read only when a target is tapped, not when build() runs, so setListener may come before or
     * after build().
     */
    ZgxShareDialog.OnSelectListener selectListener;

    public ZgxShareDialog setListener(OnSelectListener listener) {
        this.selectListener = listener;
        return this;
    }

}
