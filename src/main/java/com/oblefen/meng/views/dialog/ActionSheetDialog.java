/*
 * Builds a bottom sheet in code. builder creates the dialog and an empty item column above a
 * cancel button, and addSheetItem appends buttons that report their position. builder must run
 * before any other method, because the later methods use dialog and items, which builder sets.
 */
package com.oblefen.meng.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.oblefen.meng.R;

/**
 * A sheet of choices at the bottom of the screen, with a cancel button under them.
 */
public class ActionSheetDialog {

    /**
     * Each constant carries a hex colour string that addSheetItem passes to Color.parseColor for
     * the item's text.
     */
    public enum SheetItemColor {
        Blue("#037BFF"), Red("#FD4A2E");

        private final String color;

        SheetItemColor(String color) {
            this.color = color;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private final Context context;
    private Dialog dialog;
    /**
     * The column that holds the choices. Its child count decides each new choice's position.
     */
    private LinearLayout items;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        LinearLayout sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(Color.WHITE);
        items = new LinearLayout(context);
        items.setOrientation(LinearLayout.VERTICAL);
        sheet.addView(items);
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        // cancel() fires any listener set through setOnCancelListener, whereas a choice closes the
        // sheet with dismiss and does not fire it.
        cancel.setOnClickListener(v -> dialog.cancel());
        sheet.addView(cancel);
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(sheet);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Takes the full screen width at the bottom, with the height following the content.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    /**
     * Adds a choice; its listener gets the choice's position, counted from 1.
     */
    public ActionSheetDialog addSheetItem(String text, SheetItemColor color, final OnSheetItemClickListener listener) {
        // Fixed when the choice is added: the first gets 0 + 1 = 1 and the third gets 3.
        final int which = items.getChildCount() + 1;
        Button item = new Button(context);
        item.setText(text);
        item.setTextColor(Color.parseColor(color.color));
        item.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(which);
            }
            // Dismisses after the listener has run, even when no listener was given.
            dialog.dismiss();
        });
        items.addView(item);
        return this;
    }

    public ActionSheetDialog setOnCancelListener(DialogInterface.OnCancelListener listener) {
        // Only the cancel button, or whatever the dialog style treats as cancelling, triggers this
        // listener, not a choice.
        dialog.setOnCancelListener(listener);
        return this;
    }

    public void show() {
        dialog.show();
    }
}
