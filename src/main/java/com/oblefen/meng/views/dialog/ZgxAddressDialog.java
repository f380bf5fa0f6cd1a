/*
 * Bottom-sheet picker that walks the user through province, city and area from a JSONArray of
 * regions, then hands the three chosen names to a listener. Call build() first, since it creates
 * the dialog and the RecyclerView. Then call setRegions() to attach a ZgxRegionAdapter, and then
 * show(). The field level is shared between the three header texts and onRegionClick: tapping a
 * header sets level and pushes it to the adapter, and each adapter tap is stored as province, city
 * or area according to the current level. A pick made while level is 2 ends the flow: the listener
 * is called and the sheet is dismissed.
 */
package com.oblefen.meng.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.oblefen.meng.R;
import com.oblefen.meng.adapter.ZgxRegionAdapter;

import org.json.JSONArray;

/**
 * 地址选择Dialog
 *
 */

public class ZgxAddressDialog implements ZgxRegionAdapter.OnItemClickListener {
    private Context context;
    private Dialog dialog;
    private Display display;

    private TextView provinceText, cityText, areaText;
    private RecyclerView recyclerView;
    private Button cancelButton;

    /**
     * Tier being picked. Only the header click handlers change it in this class; onRegionClick
     * just reads it.
     */
    private int level = 0;//0 省份  1 城市  2 区县

    public ZgxAddressDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public void show() {
        dialog.show();
    }

    public ZgxAddressDialog build() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_zgx_address, null);
        // Stretches the content to the full display width, matching the MATCH_PARENT window width
        // set below, so the sheet spans the bottom of the screen.
        view.setMinimumWidth(display.getWidth());

        cancelButton = (Button) view.findViewById(R.id.btn_cancel);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        provinceText = (TextView) view.findViewById(R.id.tv_select_province);
        cityText = (TextView) view.findViewById(R.id.tv_select_city);
        areaText = (TextView) view.findViewById(R.id.tv_select_area);

        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        // Outside taps are ignored, so the sheet closes through the cancel button or a completed
        // area pick.
        dialog.setCanceledOnTouchOutside(false);

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);

        provinceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header is made unclickable and re-enabled 1500 ms later by a Handler on the
                // calling thread's looper, so rapid repeat taps are ignored.
                provinceText.setClickable(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        provinceText.setClickable(true);
                    }
                }, 1500);
                // Going back to the province tier clears the chosen city and restores the city
                // header's prompt text, colour and clickability; the area is left as it was. The
                // adapter must already exist here, so setRegions has to run before any header is
                // tapped.
                level = 0;
                city = null;
                adapter.setLevel(level);
                cityText.setClickable(true);
                cityText.setText(context.getString(R.string.zgx_xzcs));
                cityText.setTextColor(context.getResources().getColor(R.color.colorSecond));
            }
        });
        cityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disables the city header and re-enables the area header, so the next step
                // forward is the area tier.
                cityText.setClickable(false);
                areaText.setClickable(true);
                level = 1;
                adapter.setLevel(level);
            }
        });
        areaText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                areaText.setClickable(false);
                level = 2;
                adapter.setLevel(level);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        return this;
    }

    ZgxRegionAdapter  adapter;

    /**
     * Needs build() to have run, because recyclerView is assigned there. Registers this dialog as
     * the adapter's click listener, so region taps reach onRegionClick.
     */
    public ZgxAddressDialog setRegions(final JSONArray array) {
        adapter = new ZgxRegionAdapter(context, array);
        adapter.setOnItemClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager((context)));
        recyclerView.setAdapter(adapter);
        return this;
    }


    public interface OnClickListener {
        void onClick(String province, String city, String area);
    }

    OnClickListener listener;

    public ZgxAddressDialog setListener(OnClickListener listener) {
        this.listener = listener;
        return this;
    }


    /**
     * Filled by onRegionClick. city is reset to null when the province header is tapped.
     */
    String province, city, area;


    @Override
    public void onRegionClick(String region) {
        // Stores and shows the tapped region in the slot for the current tier and turns its header
        // to the chosen colour. Any level other than 0 or 1 falls into the final branch.
        if (level == 0) {
            province = region;
            provinceText.setText(region);
            provinceText.setTextColor(context.getResources().getColor(R.color.colorFifth));
        } else if (level == 1) {
            city = region;
            cityText.setText(region);
            cityText.setTextColor(context.getResources().getColor(R.color.colorFifth));
        } else {
            area = region;
            areaText.setText(region);
            areaText.setTextColor(context.getResources().getColor(R.color.colorFifth));
            // Reports all three stored names and then closes. province or city may still be null
            // if their tiers were never picked, and the listener must have been set through
            // setListener before this point.
            listener.onClick(province, city, area);
            dialog.dismiss();
        }

    }
}
