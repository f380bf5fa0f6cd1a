/*
 * Shows toasts and builds dialogs in the app's progress style. showDelayed keeps one shared toast
 * plus a handler-posted task that cancels it, so repeated calls update that toast's text and
 * restart its five-second timer; the other toast methods create a new toast per call. The dialog
 * helpers use a transparent window background and return the dialog so the caller can dismiss it.
 */
package com.oblefen.meng.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.oblefen.meng.R;

public class MessagePop {

    private static Toast toast;
    /**
     * new Handler() binds to the looper of the thread that first initializes this class, so that
     * first use must happen on a thread with a looper, such as the main thread.
     */
    private static Handler handler = new Handler();
    private static Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs only after showDelayed has assigned toast, since that is the only place it is
            // posted.
            toast.cancel();
        }
    };

    public static void showDelayed(Context context, String msg) {
        // Removing the pending cancel first makes the five seconds count from the latest call,
        // e.g. calls at 0 s and 3 s keep the toast until 8 s. The shared toast keeps the context
        // from the first call.
        handler.removeCallbacks(dismissRunnable);
        if (toast != null) {
            toast.setText(msg);
        } else {
            toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        }
        handler.postDelayed(dismissRunnable, 5000);
        toast.show();
    }

    public static void showResToast(Context context, int rId) {
        Toast.makeText(context, rId, Toast.LENGTH_SHORT).show();
    }

    public static void showTextToast(Context context, String msg, int time) {
        Toast.makeText(context, msg, time).show();
    }

    public static void showResToast(Context context, int rId, int time) {
        Toast.makeText(context, rId, time).show();
    }

    public static Dialog showProgressDialog(Context context, String msg, boolean cancelable) {
        final Dialog dialog = new Dialog(context, R.style.progress_dialog);
        // When cancelable is false, back presses do not close it; the caller must dismiss the
        // returned dialog.
        dialog.setCancelable(cancelable);
        dialog.setContentView(R.layout.dialog_progress);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView loadingMsg = (TextView) dialog.findViewById(R.id.id_tv_loadingmsg);
        loadingMsg.setText(msg);
        dialog.show();
        return dialog;
    }

    public static Dialog showProgressDialogWithCancel(Context context, String msg,
                                                      final View.OnClickListener listener) {
        final Dialog dialog = new Dialog(context, R.style.progress_dialog);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_progress2);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView loadingMsg = (TextView) dialog.findViewById(R.id.id_tv_loadingmsg);
        loadingMsg.setText(msg);

        Button btnHide = (Button) dialog.findViewById(R.id.btn_hide);
        btnHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses first, then runs the listener; the dialog is not cancelable, so this
                // button is the user's way to close it.
                dialog.dismiss();
                listener.onClick(view);
            }
        });

        dialog.show();
        return dialog;
    }

    public static Dialog createLoadingDialog(Context context) {
        final Dialog dialog = new Dialog(context, R.style.progress_dialog);
        dialog.setContentView(R.layout.dialog_loading);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setCancelable(false);
        // Returned without being shown; the caller must call show() and later dismiss().
        return dialog;
    }

}
