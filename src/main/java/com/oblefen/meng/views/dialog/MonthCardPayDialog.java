/*
 * Shows a bottom sheet with two payment choices and a cancel button, and reports the choice
 * through OnClickListener. Calls go constructor, then optional setOnClickListener, then build,
 * then show; show before build fails because dialog is still null. The listener field is read only
 * when a choice is tapped, so it can be set before or after build.
 */
package com.oblefen.meng.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.oblefen.meng.R;

/**
 * 月卡支付方式dialog: Alipay or WeChat Pay, chosen from the bottom of the screen. The choice goes
 * to the listener after the dialog is dismissed.
 */
public class MonthCardPayDialog {

    public interface OnClickListener {
        /** alipay is true for Alipay and false for WeChat Pay. */
        void onClick(boolean alipay);
    }

    private Context context;
    private Dialog dialog;
    private OnClickListener listener;

    public MonthCardPayDialog(Context context) {
        this.context = context;
    }

    public MonthCardPayDialog setOnClickListener(OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Must run before show.
     */
    public MonthCardPayDialog build() {
        // Inflating with a null root drops the layout params of the layout's root view, so the
        // window settings below decide the sheet's size instead.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_month_card_pay, null);
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);

        Window dialogWindow = dialog.getWindow();
        // Bottom gravity plus MATCH_PARENT width makes the sheet span the screen along its bottom
        // edge. The attributes are written back with setAttributes so that they take effect.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);

        view.findViewById(R.id.tv_pay_alipay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(true);
            }
        });
        view.findViewById(R.id.tv_pay_wechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(false);
            }
        });
        // Cancel only dismisses the dialog and does not call the listener.
        view.findViewById(R.id.btn_pay_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return this;
    }

    public void show() {
        dialog.show();
    }

    private void choose(boolean alipay) {
        dialog.dismiss();
        if (listener != null) {
            listener.onClick(alipay);
        }
    }
}
