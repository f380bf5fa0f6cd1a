/*
 * Builds its layout in code, with a centred title above a banner image. setActivity fills both
 * from an activity, and a tap on the layout or outside it closes the dialog. builder must run
 * first, because the other methods use the views and the dialog it creates.
 */
package com.oblefen.meng.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblefen.meng.R;
import com.oblefen.meng.bean.ReturnInfo;
import com.oblefen.meng.util.DensityUtil;
import com.squareup.picasso.Picasso;

/**
 * 还车后的抽奖活动弹窗：活动标题与横幅，点击关闭。
 */
public class AwardDialog {
    private Context context;
    private Dialog dialog;
    private TextView tvTitle;
    private ImageView ivBanner;

    public AwardDialog(Context context) {
        this.context = context;
    }

    public AwardDialog builder() {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        // 16dp of padding converted to pixels, for example 48px at density 3.
        int padding = DensityUtil.dip2px(context, 16);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundResource(R.color.white);
        tvTitle = new TextView(context);
        tvTitle.setGravity(Gravity.CENTER);
        layout.addView(tvTitle);
        ivBanner = new ImageView(context);
        ivBanner.setAdjustViewBounds(true);
        // Full width with adjustViewBounds, so the banner's height follows its aspect ratio.
        layout.addView(ivBanner, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(layout);
        // A touch outside the content closes the dialog.
        dialog.setCanceledOnTouchOutside(true);
        // The listener sits on the whole layout, so a tap on the title or the banner also closes
        // the dialog.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return this;
    }

    public AwardDialog setActivity(ReturnInfo.Activity activity) {
        tvTitle.setText(activity.getTitle());
        // Without a banner address nothing is loaded and the image stays empty. Picasso loads the
        // image asynchronously, so the banner may appear after the dialog is already showing.
        if (!TextUtils.isEmpty(activity.getApp_banner())) {
            Picasso.with(context).load(activity.getApp_banner()).into(ivBanner);
        }
        return this;
    }

    public void show() {
        dialog.show();
    }

}
