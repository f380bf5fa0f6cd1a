/*
 * Bottom sheet showing a grid of cars through GridViewSelectAdapter; tapping a car passes its
 * plate string to the listener and closes the sheet. build() creates the dialog and grid,
 * setCars() fills the grid, and show() needs build() to have run.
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
import android.widget.GridView;

import com.oblefen.meng.R;
import com.oblefen.meng.adapter.GridViewSelectAdapter;
import com.oblefen.meng.bean.ZgxBicycle;

import java.util.List;

/**
 * Bottom sheet with a grid of cars. Tapping one reports its plate and closes the sheet.
 */
public class ZgxSelectCarDialog {
    private Context context;
    private Dialog dialog;
    private Display display;
    GridView gridView;
    GridViewSelectAdapter adapter;

    public ZgxSelectCarDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public ZgxSelectCarDialog build() {

        View view = LayoutInflater.from(this.context).inflate(R.layout.dialog_zgx_select_car, null);
        // The full display width here, together with the MATCH_PARENT window width below, makes
        // the sheet span the bottom of the screen.
        view.setMinimumWidth(this.display.getWidth());

        gridView = (GridView) view.findViewById(R.id.grid_view);

        this.dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        this.dialog.setContentView(view);
        // Outside taps don't close the sheet, so it stays up until a car is picked with a listener
        // set.
        this.dialog.setCanceledOnTouchOutside(false);

        Window dialogWindow = this.dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;

        dialogWindow.setAttributes(lp);

        return this;
    }

    /**
     * Call after build, since gridView is assigned there. The selected plate is passed to the
     * adapter unchanged.
     */
    public ZgxSelectCarDialog setCars(List<ZgxBicycle> zgxBicycles, String selectedPlate) {
        adapter = new GridViewSelectAdapter(context, zgxBicycles, selectedPlate);
        // With no listener set, a tap does nothing and the sheet stays open. An
        // IndexOutOfBoundsException thrown by the listener is dropped, and dismiss is skipped in
        // that case.
        adapter.setOnItemClickListener(selected -> {
            try {
                if (listener != null) {
                    listener.onItemClick(selected);
                    dialog.dismiss();
                }
            } catch (IndexOutOfBoundsException e) {
            }
        });
        this.gridView.setAdapter(adapter);
        return this;
    }

    public void show() {
        this.dialog.show();
    }


    public interface OnItemClickListener {
        void onItemClick(String plate);
    }

    /**
     * The click lambda reads this field on each tap, so setListener can be called before or after
     * setCars.
     */
    OnItemClickListener listener = null;

    public ZgxSelectCarDialog setListener(OnItemClickListener listener) {
        this.listener = listener;
        return this;
    }
}
