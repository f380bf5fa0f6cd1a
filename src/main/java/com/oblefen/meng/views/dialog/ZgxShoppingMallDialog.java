/*
 * Bottom-sheet purchase form for one item described by ZgxEmBasicInfo. It shows a bicycle's image,
 * price and description, a quantity stepper, a row of type buttons with one per bicycle entry, and
 * a row of mode buttons with one per type entry. build() inflates and wires the views, and
 * setInfo() must follow it, because it fills those views and adds the buttons; show() then
 * displays the sheet. Picking a type changes the shown bicycle and selectedType, picking a mode
 * changes selectedMode, and buy hands the info, the quantity and both indexes to
 * CreateOrderActivity.
 */
package com.oblefen.meng.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblefen.meng.R;
import com.oblefen.meng.activity.ShowWebActivity;
import com.oblefen.meng.activity.share.CreateOrderActivity;
import com.oblefen.meng.bean.ZgxEmBasicInfo;
import com.oblefen.meng.util.DensityUtil;
import com.oblefen.meng.views.SwitchButton;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 购物车的 Dialog
 *
 */

public class ZgxShoppingMallDialog {
    private Context context;
    private Dialog dialog;
    private Display display;

    private RelativeLayout modeInfoLayout;
    private Button cancelButton, minusButton, addButton, buyButton;
    private TextView numberText, priceText, descriptionText;
    private ImageView iconImage;
    private LinearLayout typeLayout, modeLayout;

    /**
     * Set by setInfo and read by the buy and mode-info handlers, so those taps need setInfo to
     * have run.
     */
    private ZgxEmBasicInfo emInfo;
    /**
     * 接收类型
     */
    private int selectedType;
    /**
     * 接收模式
     */
    private int selectedMode;

    public ZgxShoppingMallDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public ZgxShoppingMallDialog build() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_zgx_buy_car, null);
        view.setMinimumWidth(display.getWidth());

        cancelButton = (Button) view.findViewById(R.id.btn_cancel);
        minusButton = (Button) view.findViewById(R.id.ib_minus);
        addButton = (Button) view.findViewById(R.id.ib_add);
        numberText = (TextView) view.findViewById(R.id.tv_number);
        buyButton = (Button) view.findViewById(R.id.btn_buy);
        iconImage = (ImageView) view.findViewById(R.id.iv_em_icon);
        priceText = (TextView) view.findViewById(R.id.tv_price);
        descriptionText = (TextView) view.findViewById(R.id.tv_description);
        typeLayout = (LinearLayout) view.findViewById(R.id.lin_type);
        modeLayout = (LinearLayout) view.findViewById(R.id.lin_mode);
        modeInfoLayout = (RelativeLayout) view.findViewById(R.id.rel_mode_info);

        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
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
        /**
         * 减少
         */
        minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The quantity lives only in numberText and is parsed on each tap, so the layout's
                // initial text must be an integer. Stepping from 2 to 1 disables minus and swaps
                // its drawable, so further minus taps stop at 1; stepping from 3 to 2 changes
                // nothing else.
                int number = Integer.parseInt(numberText.getText().toString());
                if (number == 2) {
                    minusButton.setBackground(context.getResources().getDrawable(R.drawable.jian_qian));
                    minusButton.setEnabled(false);
                }
                numberText.setText(String.valueOf(number - 1));
            }
        });
        /**
         * 增加
         */
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving 1 re-enables minus and restores its drawable. For example, 1 → 2
                // re-enables it, while 2 → 3 only updates the number.
                int number = Integer.parseInt(numberText.getText().toString());
                if (number == 1) {
                    minusButton.setBackground(context.getResources().getDrawable(R.drawable.jian_shen));
                    minusButton.setEnabled(true);
                }
                numberText.setText(String.valueOf(number + 1));
            }
        });
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the sheet, then writes the chosen quantity into emInfo before it goes
                // into the Intent, so CreateOrderActivity receives it along with the type and mode
                // indexes.
                dialog.dismiss();
                emInfo.setBuy_num(Integer.parseInt(numberText.getText().toString()));
                Intent intent = new Intent();
                intent.setClass(context, CreateOrderActivity.class);
                intent.putExtra("emBasicInfo", emInfo);
                intent.putExtra("type", selectedType);
                intent.putExtra("mode", selectedMode);
                context.startActivity(intent);
            }
        });

        // Opens ShowWebActivity with the URL from getType_info and flag 10; the sheet is not
        // dismissed, so it is still there on return.
        modeInfoLayout.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.putExtra("url", emInfo.getType_info());
            intent.putExtra("flag", 10);
            intent.setClass(context, ShowWebActivity.class);
            context.startActivity(intent);
        });

        return this;
    }

    public void show() {
        dialog.show();
    }

    private void showBicycle(ZgxEmBasicInfo.BicycleBean bicycle) {
        // Converts 80 dp to pixels so Picasso resizes the thumbnail to a square of that size,
        // showing mrtp while loading and on error. The price is shown with a ￥ prefix.
        int iconSize = DensityUtil.dip2px(context, 80F);

        Picasso.with(context)
                .load(bicycle.getThumb())
                .resize(iconSize, iconSize)
                .placeholder(R.drawable.mrtp)
                .error(R.drawable.mrtp)
                .into(iconImage);

        priceText.setText("￥" + bicycle.getPrice());
        descriptionText.setText(String.valueOf(bicycle.getDescribe()));
    }

    /**
     * Expects at least one bicycle entry, because index 0 is read directly. The first bicycle is
     * shown before the buttons are built, and again when the first type button is created.
     */
    public ZgxShoppingMallDialog setInfo(ZgxEmBasicInfo info) {
        emInfo = info;

        showBicycle(emInfo.getBicycle().get(0));

        ZgxEmBasicInfo.BicycleBean bicycle = info.getBicycle().get(0);

        int iconSize = DensityUtil.dip2px(context, 80F);

        Picasso.with(context)
                .load(bicycle.getThumb())
                .resize(iconSize, iconSize)
                .placeholder(R.drawable.mrtp)
                .error(R.drawable.mrtp)
                .into(iconImage);

        priceText.setText("￥" + bicycle.getPrice());
        descriptionText.setText(String.valueOf(bicycle.getDescribe()));

        // Sizes are in pixels. Every button is 20 dp high. Type buttons are 68 dp wide with a 13
        // dp right margin, and mode buttons wrap their text with 20 dp side padding and a 10 dp
        // bottom margin.
        int height = DensityUtil.dip2px(context, 20F);
        int normalPadding = DensityUtil.dip2px(context, 20F);
        int bottomPadding = DensityUtil.dip2px(context, 10F);
        int rightPadding = DensityUtil.dip2px(context, 13F);
        LinearLayout.LayoutParams params;

        // One LayoutParams object is shared by every type button. It is replaced before the mode
        // loop so the mode buttons get their own.
        params = new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 68F), height);
        params.setMargins(0, 0, rightPadding, 0);
        List<ZgxEmBasicInfo.BicycleBean> bicycles = info.getBicycle();

        // 类型
        for (int i = 0; i < bicycles.size(); i++) {
            SwitchButton typeView = new SwitchButton(context);
            typeView.setLayoutParams(params);
            typeView.setTextSize(14);
            typeView.setPadding(0, 0, 0, 0);
            typeView.setText(bicycles.get(i).getType());
            // The first button starts selected, which matches selectedType's default of 0.
            if (i == 0) {
                typeView.setSelected(true);
                showBicycle(bicycles.get(i));
            } else {
                typeView.setSelected(false);
            }

            // Effectively final copy of i for the lambda, so each button keeps its own position.
            int index = i;
            typeView.setOnClickListener(view -> {
                // Single selection: every child of typeLayout is cleared before the tapped one is
                // selected. The tapped position then becomes selectedType, and its bicycle is
                // shown.
                for (int j = 0; j < typeLayout.getChildCount(); j++) {
                    typeLayout.getChildAt(j).setSelected(false);
                }
                view.setSelected(true);
                selectedType = index;
                showBicycle(bicycles.get(index));
            });

            typeLayout.addView(typeView);
        }

        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
        params.setMargins(0, 0, 0, bottomPadding);

        // Mode buttons come from the type list, and their positions become selectedMode. It starts
        // at 0, matching the preselected first button.
        List<ZgxEmBasicInfo.TypeBean> types = info.getType();

        // 模式
        for (int i = 0; i < types.size(); i++) {
            SwitchButton typeView = new SwitchButton(context);
            typeView.setLayoutParams(params);
            typeView.setTextSize(12);
            typeView.setPadding(normalPadding, 0, normalPadding, 0);
            typeView.setText(types.get(i).getInfo());
            if (i == 0) {
                typeView.setSelected(true);
            } else {
                typeView.setSelected(false);
            }

            int index = i;
            // Same single-selection pattern as the type row, but only selectedMode changes; the
            // shown bicycle stays as it was.
            typeView.setOnClickListener(view -> {
                for (int j = 0; j < modeLayout.getChildCount(); j++) {
                    modeLayout.getChildAt(j).setSelected(false);
                }
                view.setSelected(true);
                selectedMode = index;
            });

            modeLayout.addView(typeView);
        }

        return this;
    }
}
