/*
 * Builds an update prompt in a Dialog. builder inflates the layout and finds the views, setMessage
 * fills in the version, setForce decides whether the user may skip, and the two button setters
 * wire the clicks. builder must run before every other call, since they all use the views or the
 * dialog it creates.
 */
package com.oblefen.meng.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.oblefen.meng.R;
import com.oblefen.meng.bean.Version;

/**
 * Offers a new version: its number and notes, a tip, "update" and "later". A forced update has no
 * "later" and can't be cancelled. Either button closes it after its listener.
 */
public class UpdateDialog {

    private Context context;
    private Dialog dialog;
    private TextView tvTitle;
    private TextView tvIntro;
    private TextView tvTip;
    private Button btnNow;
    private Button btnLater;

    public UpdateDialog(Context context) {
        this.context = context;
    }

    public UpdateDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_update, null);
        tvTitle = (TextView) view.findViewById(R.id.tv_update_title);
        tvIntro = (TextView) view.findViewById(R.id.tv_update_intro);
        tvTip = (TextView) view.findViewById(R.id.tv_update_tip);
        btnNow = (Button) view.findViewById(R.id.btn_update_now);
        btnLater = (Button) view.findViewById(R.id.btn_update_later);
        // The tip starts hidden, and only a setMessage call with a non-null tip makes it visible.
        tvTip.setVisibility(View.GONE);
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        return this;
    }

    /** The version offered and a tip under its notes (none when null). */
    public UpdateDialog setMessage(String tip, Version version) {
        // version.getLast_version() must be non-null; its version number is formatted into the
        // update_found string.
        tvTitle.setText(context.getString(R.string.update_found, version.getLast_version().getVersion_no()));
        tvIntro.setText(version.getLast_version().getIntro());
        if (tip != null) {
            tvTip.setText(tip);
            tvTip.setVisibility(View.VISIBLE);
        }
        return this;
    }

    /**
     * With force set to true, the later button is gone and setCancelable(false) stops Back and
     * outside taps. Once it is bound, the update button is then the only way to close the dialog.
     */
    public UpdateDialog setForce(boolean force) {
        btnLater.setVisibility(force ? View.GONE : View.VISIBLE);
        dialog.setCancelable(!force);
        return this;
    }

    public UpdateDialog setPositiveButton(final View.OnClickListener listener) {
        return bindButton(btnNow, listener);
    }

    public UpdateDialog setNegativeButton(final View.OnClickListener listener) {
        return bindButton(btnLater, listener);
    }

    /**
     * The caller's listener runs first, while the dialog is still showing, and the dismiss follows
     * it. A null listener just dismisses.
     */
    private UpdateDialog bindButton(Button button, final View.OnClickListener listener) {
        button.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
            dialog.dismiss();
        });
        return this;
    }

    public void show() {
        dialog.show();
    }
}
