/*
 * Wraps a Dialog that holds a title, a progress bar and a percent label. builder must run first,
 * because it creates the dialog and finds the views that every other method uses.
 */
package com.oblefen.meng.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblefen.meng.R;

/**
 * The progress of a download, in percent, under a title.
 */
public class ProgressDialog {

    private Context context;
    private Dialog dialog;
    private TextView tvTitle;
    private TextView tvProgress;
    private ProgressBar pbUpdate;

    public ProgressDialog(Context context) {
        this.context = context;
    }

    public ProgressDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_update_progress, null);
        tvTitle = (TextView) view.findViewById(R.id.tv_progress_title);
        tvProgress = (TextView) view.findViewById(R.id.tv_progress);
        pbUpdate = (ProgressBar) view.findViewById(R.id.pb_update);
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        return this;
    }

    /**
     * Passes straight to the Dialog; false keeps both Back and taps outside the dialog from
     * closing it.
     */
    public ProgressDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ProgressDialog setTitle(String title) {
        tvTitle.setText(title);
        return this;
    }

    /**
     * The label shows the raw value with a percent sign, so 42 gives "42%". The bar fills relative
     * to its max, which is 100 by default for a ProgressBar. Like the other view calls, this must
     * run on the UI thread.
     */
    public void setProgress(int progress) {
        pbUpdate.setProgress(progress);
        tvProgress.setText(progress + "%");
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
