/*
 * Shows the summary after a ride ends. The amount paid, rent time, coupon use, coupon count and
 * refund note come from intent extras, and the remaining balance comes from the stored user.
 * onCreate sets the layout, injects the views and sets up the toolbar with a back action and a
 * repair entry, then calls initView. initView fills the texts, may open an AwardDialog, sizes the
 * container and finally calls loadAdvertisement. That request fills up to two advertisement slots
 * once its response reaches the main thread.
 */
package com.oblefen.meng.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.githang.statusbar.StatusBarCompat;
import com.oblefen.meng.R;
import com.oblefen.meng.bean.Advertisement;
import com.oblefen.meng.bean.ReturnInfo;
import com.oblefen.meng.http.HttpClient;
import com.oblefen.meng.http.HttpObserver;
import com.oblefen.meng.http.RxSchedulersHelper;
import com.oblefen.meng.preference.PreferencesUtil;
import com.oblefen.meng.util.DensityUtil;
import com.oblefen.meng.util.ScreenUtil;
import com.oblefen.meng.views.dialog.AwardDialog;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.List;

public class EndCyclingActivity extends BaseActivity {
    @InjectView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @InjectView(R.id.tv_toolbar_right)
    TextView tvToolbarRight;
    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    @InjectView(R.id.tv_pay_num)
    TextView tvPayNum;
    @InjectView(R.id.tv_coupon_deduction)
    TextView tvCouponDeduction;
    @InjectView(R.id.lin_coupon_deduction)
    LinearLayout linCouponDeduction;
    @InjectView(R.id.tv_refund_description)
    TextView tvRefundDescription;
    @InjectView(R.id.lin_refund_description)
    LinearLayout linRefundDescription;
    @InjectView(R.id.rel_top)
    RelativeLayout relTop;
    @InjectView(R.id.tv_rent_time)
    TextView tvRentTime;
    @InjectView(R.id.tv_extra_money)
    TextView tvExtraMoney;
    @InjectView(R.id.tv_coupon_num)
    TextView tvCouponNum;
    @InjectView(R.id.lin_middle)
    LinearLayout linMiddle;
    @InjectView(R.id.v_space)
    View vSpace;
    @InjectView(R.id.iv_advertisement)
    ImageView ivAdvertisement;
    @InjectView(R.id.iv_advertisement2)
    ImageView ivAdvertisement2;
    @InjectView(R.id.lin_ad)
    LinearLayout linAd;
    @InjectView(R.id.rel_bottom)
    RelativeLayout relBottom;
    @InjectView(R.id.lin_container)
    LinearLayout linContainer;
    @InjectView(R.id.scroll_view)
    ScrollView scrollView;
    /**
     * Ad slot size in pixels. Both values are computed only inside the advertisement response and
     * stay 0 until it arrives.
     */
    private int adWidth;
    private int adHeight;

    public void initView() {

        Intent intent = getIntent();
        // A missing extra falls back to 0, which shows as "0.0". A double is concatenated in its
        // Java form, so 3.5 becomes "￥3.5元" and 2 becomes "￥2.0元".
        tvPayNum.setText("￥" + intent.getDoubleExtra("pay_num", 0) + "元");
        tvRentTime.setText(intent.getStringExtra("rent_time"));
        tvExtraMoney.setText(PreferencesUtil.getUser(this).getLeft_rental() + "元");
        // When the extra is missing it reads as 0, so the deduction row is hidden. The same value
        // later decides whether one coupon is subtracted from the count.
        int use_coupon = intent.getIntExtra("use_coupon", 0);
        if (use_coupon == 0) {
            linCouponDeduction.setVisibility(View.GONE);
        } else {
            String Deduction = intent.getStringExtra("deduction");
            linCouponDeduction.setVisibility(View.VISIBLE);
            tvCouponDeduction.setText(Deduction);
        }
        String description = intent.getStringExtra("description");
        // Only an exact empty string hides the row. A missing extra is null, which
        // TextUtils.equals does not treat as equal to "", so the row stays visible with no text.
        if (TextUtils.equals(description, "")) {
            linRefundDescription.setVisibility(View.GONE);
        } else {
            linRefundDescription.setVisibility(View.VISIBLE);
            tvRefundDescription.setText(description);
        }
        // Zero or a negative count shows "0张". An unused coupon shows the count as given. A used
        // coupon subtracts one, so 3 becomes "2张" and 1 becomes "0张".
        int coupon_num = intent.getIntExtra("coupon_num", 0);
        if (coupon_num <= 0) {
            tvCouponNum.setText("0张");
        } else if (use_coupon == 0) {
            tvCouponNum.setText(coupon_num + "张");
        } else {
            int remainingCoupons = coupon_num - 1;

            if (remainingCoupons == 0) {
                tvCouponNum.setText("0张");
            } else {
                tvCouponNum.setText(remainingCoupons + "张");
            }
        }
        //领取抽奖码
        ReturnInfo.Activity ad_warp = (ReturnInfo.Activity) intent.getSerializableExtra("activity");
        // The award dialog opens only when an activity object was passed and its draw_prize value
        // is above 0.
        if (ad_warp != null) {
            if (ad_warp.getDraw_prize() > 0) {  //领取抽奖码
                new AwardDialog(this).builder().setActivity(ad_warp).show();
            }
        }
        TypedValue typedValue = new TypedValue();
        // resolveAttribute returns false when the theme defines no actionBarSize, and in that case
        // the height counts as 0 pixels.
        int actionBarHeight = !getTheme().resolveAttribute(android.R.attr.actionBarSize,
                typedValue, true) ? 0 : TypedValue.complexToDimensionPixelSize(
                typedValue.data, getResources().getDisplayMetrics());
        int statusBarHeight = ScreenUtil.getStatusBarHeight(this);
        // The container is made at least as tall as the screen minus the status bar and action
        // bar, so it fills the visible area even when the content is short. For example, 1920 − 72
        // − 168 gives 1680 pixels.
        int minHeight = ScreenUtil.getScreenHeight(this) - statusBarHeight - actionBarHeight;
        linContainer.setMinimumHeight(minHeight);
        // Runs last, after every text view has been filled from the intent.
        loadAdvertisement();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_end_of_cycling);
        ButterKnife.inject(this);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.toolbarColor), true);
        tvToolbarTitle.setText("骑行结束");
        toolbar.setNavigationIcon(R.drawable.fanhui);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvToolbarRight.setText("报修");
        tvToolbarRight.setTextColor(getResources().getColor(R.color.colorFirst));
        tvToolbarRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the web screen with issue 2. finish() then closes this summary, so going
                // back from that screen does not return here.
                startActivity(new Intent().putExtra("issue", 2).setClass(EndCyclingActivity.this, ShowWebActivity.class));
                finish();
            }
        });
        initView();
    }

    /**
     * Requests advertisements with argument 3. threadIoToMain moves delivery to the main thread,
     * which onSuccess relies on because it changes views directly.
     */
    void loadAdvertisement() {

        HttpClient.builder(this)
                .getAdvertisement(3)
                .compose(RxSchedulersHelper.threadIoToMain())
                .subscribe(new HttpObserver<List<Advertisement>>(this) {
                    @Override
                    protected void onSuccess(final List<Advertisement> advertisements) {

                        int width = ScreenUtil.getScreenWidth(EndCyclingActivity.this);

                        // The screen width minus 45dp is split between two slots, and the height
                        // keeps a 9:11 ratio. On a 1080-pixel screen at density 3, 45dp is 135
                        // pixels, so the width is (1080 − 135) / 2 = 472 and the height is 472 × 9
                        // / 11 = 386 after integer division.
                        adWidth = (width - DensityUtil.dip2px(EndCyclingActivity.this, 45.0F)) / 2;
                        adHeight = adWidth * 9 / 11;
                        // Both images share one LayoutParams instance. It is applied even when the
                        // list is empty and the row is then hidden.
                        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(adWidth, adHeight);
                        ivAdvertisement.setLayoutParams(linearParams);
                        ivAdvertisement2.setLayoutParams(linearParams);

                        // An empty list hides the whole ad row. Otherwise the first entry always
                        // fills the first slot.
                        if (advertisements.size() == 0) {
                            linAd.setVisibility(View.GONE);
                        } else {
                            // The same drawable serves as both placeholder and error image. The
                            // download is resized to the computed slot size.
                            Picasso.with(EndCyclingActivity.this)
                                    .load(advertisements.get(0).getThumb())
                                    .placeholder(R.drawable.qixingjieshu_bg)
                                    .error(R.drawable.qixingjieshu_bg)
                                    .resize(adWidth, adHeight)
                                    .into(ivAdvertisement);
                            ivAdvertisement.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The cast to Serializable selects the putExtra overload that
                                    // stores the advertisement object in the intent for
                                    // ShowWebZHActivity.
                                    startActivity(new Intent()
                                            .putExtra("ad", (Serializable) advertisements.get(0))
                                            .setClass(EndCyclingActivity.this, ShowWebZHActivity.class));
                                }
                            });
                            // A list of two or more fills the second slot. A single entry leaves it
                            // without an image or a listener.
                            if (advertisements.size() >= 2) {
                                Picasso.with(EndCyclingActivity.this)
                                        .load(advertisements.get(1).getThumb())
                                        .placeholder(R.drawable.qixingjieshu_bg)
                                        .error(R.drawable.qixingjieshu_bg)
                                        .resize(adWidth, adHeight)
                                        .into(ivAdvertisement2);
                                ivAdvertisement2.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        startActivity(new Intent()
                                                .putExtra("ad", (Serializable) advertisements.get(1))
                                                .setClass(EndCyclingActivity.this, ShowWebZHActivity.class));
                                    }
                                });
                            }
                        }
                    }
                });
    }
}
