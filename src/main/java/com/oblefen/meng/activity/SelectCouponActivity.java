/*
 * Shows the running cost of an active rental and lets the rider pick a coupon before returning the
 * vehicle. A one-second Timer measures elapsed time from the order's creation and passes it
 * through the main-thread Handler to updateRentTime. updateRentTime prices the ride with the
 * order's calculation script, adds insurance per started hour and refreshes the amount to pay. The
 * coupon list's listener records the choice in couponNo, freeSeconds, discountRate and
 * deductionAmount, and each later tick reads these back, so a choice survives the refresh. The pay
 * button sends the return request with the chosen coupon number, broadcasts the outcome and, on
 * success, opens the end-of-ride screen.
 */
package com.oblefen.meng.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.githang.statusbar.StatusBarCompat;
import com.oblefen.meng.R;
import com.oblefen.meng.activity.main.MainPresenter;
import com.oblefen.meng.adapter.CouponDialogAdapter;
import com.oblefen.meng.adapter.CouponSelectListAdapter;
import com.oblefen.meng.bean.Coupon;
import com.oblefen.meng.bean.Order;
import com.oblefen.meng.bean.ReturnInfo;
import com.oblefen.meng.bean.User;
import com.oblefen.meng.http.HttpClient;
import com.oblefen.meng.http.HttpObserver;
import com.oblefen.meng.http.RxSchedulersHelper;
import com.oblefen.meng.preference.PreferencesUtil;
import com.oblefen.meng.util.DateUtil;
import com.oblefen.meng.util.JsUtil;
import com.oblefen.meng.util.MessagePop;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SelectCouponActivity extends BaseActivity {

    @InjectView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    @InjectView(R.id.tv_drive_time)
    TextView tvDriveTime;
    @InjectView(R.id.tv_rent_fee)
    TextView tvRentFee;
    @InjectView(R.id.tv_insurance_fee)
    TextView tvInsuranceFee;
    @InjectView(R.id.tv_select_coupon)
    TextView tvSelectCoupon;
    @InjectView(R.id.tv_deduction)
    TextView tvDeduction;
    @InjectView(R.id.recycler_view)
    RecyclerView recyclerView;
    @InjectView(R.id.v_line)
    View vLine;
    @InjectView(R.id.tv_will_pay)
    TextView tvWillPay;
    @InjectView(R.id.btn_pay)
    Button btnPay;
    @InjectView(R.id.lin_show_coupon)
    LinearLayout linShowCoupon;
    /**
     * Latest elapsed seconds from the timer. While a time coupon is active, updateRentTime leaves
     * it holding elapsed time minus the free seconds until the next tick.
     */
    private long rentSeconds;
    /**
     * Rent, insurance and deduction start at zero in initView, so a coupon chosen before the first
     * tick past 60 seconds is priced against zero.
     */
    private BigDecimal rentFee;
    private BigDecimal insuranceFee;
    /**
     * Holds a money coupon's value, or the rent still payable for discount and time coupons.
     * updateRentTime subtracts it only when neither freeSeconds nor discountRate is set.
     */
    private BigDecimal deductionAmount;
    Order order;
    TimerTask timerTask;
    Timer timer;
    CouponSelectListAdapter couponAdapter;
    /**
     * Null when no coupon is chosen, and the pay request then carries no coupon_no.
     */
    String couponNo;
    Dialog loadingDialog;
    /**
     * Size of the whole coupons extra, including coupons not yet begun and therefore not listed.
     */
    int couponCount;

    /**
     * Created on the main thread together with the activity, so handleMessage runs there and may
     * touch views. Only messages with what 1, posted by pushElapsedTime, are acted on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                String show = msg.getData().getString("show");
                long totalSecond = msg.getData().getLong("total_second");
                updateRentTime(show, totalSecond);
            }

        }
    };
    /**
     * Script taken from the order and passed to JsUtil as the pricing rule for rentalCalculate.
     */
    private String calculateWay;
    /**
     * Text sent to the end-of-ride screen describing the applied coupon; empty when there is none.
     */
    private String deductionText = "";
    /**
     * -1 means no time coupon is active; otherwise it holds the coupon's free seconds.
     */
    private int freeSeconds = -1;
    /**
     * Null unless a discount coupon is active; otherwise the multiplier applied to the rent.
     */
    private BigDecimal discountRate;

    /**
     * Requires the launching intent to carry the order extra, because calculateWay and every tick
     * read it.
     */
    void initView() {
        loadingDialog = MessagePop.createLoadingDialog(this);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        rentFee = new BigDecimal(String.valueOf(0.0));
        insuranceFee = new BigDecimal(String.valueOf(0.0));
        deductionAmount = new BigDecimal(String.valueOf(0.0));
        btnPay.setOnClickListener(payClickListener);
        order = (Order) getIntent().getSerializableExtra("order");
        calculateWay = order.getCalculate_way();
        timer = new Timer();
        // Cancels an earlier tick task if one exists, so a repeated call does not leave it
        // running.
        if (timerTask != null) {
            timerTask.cancel();
        }
        timer.purge();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                pushElapsedTime();
            }
        };
        // The first tick runs at once and then every 1000 ms on the Timer's own thread, which is
        // why pushElapsedTime posts to the handler instead of updating views.
        timer.schedule(timerTask, 0, 1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_coupon);
        // Binds the @InjectView fields that initView and loadCoupons use, so it must come before
        // them.
        ButterKnife.inject(this);
        StatusBarCompat.setStatusBarColor(this, this.getResources().getColor(R.color.toolbarColor), true);
        tvToolbarTitle.setText("选择优惠券");
        toolbar.setNavigationIcon(R.drawable.fanhui);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectCouponActivity.this.onBackPressed();
            }
        });

        // initView runs before loadCoupons so the coupon listener finds rent and insurance set to
        // zero rather than null.
        initView();
        loadCoupons();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the clock so pushElapsedTime posts no more ticks. Removing queued messages keeps a
        // tick that was already posted from updating views after destruction.
        if (timer != null) {
            timer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
    }

    View.OnClickListener payClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Replaces the loading dialog field with a progress dialog, which both result
            // callbacks dismiss.
            loadingDialog = MessagePop.showProgressDialog(SelectCouponActivity.this, "还车中...", false);
            // The request body comes from the launching intent's params extra; the coupon number
            // is added only when a coupon is chosen.
            HashMap params = (HashMap) getIntent().getSerializableExtra("params");
            if (couponNo != null) {
                params.put("coupon_no", couponNo);
            }
            // The request runs on an IO thread and its callbacks run on the main thread.
            HttpClient.builder(SelectCouponActivity.this).returnBicycle(params)
                    .compose(RxSchedulersHelper.threadIoToMain())
                    .subscribe(new HttpObserver<ReturnInfo>(SelectCouponActivity.this) {
                        @Override
                        protected void onSuccess(ReturnInfo returnInfo) {
                            loadingDialog.dismiss();
                            Intent intent = new Intent();
                            intent.setAction(MainPresenter.ACTION_RETURN_CHANGED);
                            intent.putExtra("return_info", returnInfo);
                            intent.putExtra("flag", 0);
                            sendBroadcast(intent);
                            // 租车时长
                            long created_at = DateUtil.parseDate(returnInfo.getCreated_at()).getTime() / 1000;
                            long returned_at = DateUtil.parseDate(returnInfo.getReturned_at()).getTime() / 1000;
                            long rentedSecond = returned_at - created_at;
                            int minute = (int) (rentedSecond / 60);
                            int second = (int) (rentedSecond % 60);
                            String text;
                            if (minute > 0) {
                                text = minute + "分" + (second == 0 ? "" : second + "秒");
                            } else {
                                text = second + "秒";
                            }
                            // Subtracts the charged amount from the stored balance so later reads
                            // of the cached user reflect it. For example, 10.0 minus 1.6 stores
                            // 8.4, because BigDecimal.valueOf keeps the decimal form of each
                            // double.
                            User user = PreferencesUtil.getUser(SelectCouponActivity.this);
                            BigDecimal balance = BigDecimal.valueOf(user.getLeft_rental());
                            BigDecimal amount = BigDecimal.valueOf(returnInfo.getAmount());
                            BigDecimal newBalance = balance.subtract(amount);
                            user.setLeft_rental(newBalance.doubleValue());
                            PreferencesUtil.saveUser(SelectCouponActivity.this, user);

                            // Passes the charge, ride time, coupon text, coupon count and
                            // server-provided details to EndCyclingActivity, then closes this
                            // screen.
                            Intent i = new Intent();
                            i.putExtra("pay_num", returnInfo.getAmount());
                            i.putExtra("rent_time", text);
                            i.putExtra("deduction", deductionText);
                            i.putExtra("coupon_num", couponCount);
                            i.putExtra("activity", returnInfo.getActivity());
                            i.putExtra("description", returnInfo.getRefund_description());
                            i.putExtra("use_coupon", returnInfo.getUse_coupon());
                            i.putExtra("insurance_amount", returnInfo.getInsurance_amount());
                            i.setClass(SelectCouponActivity.this, EndCyclingActivity.class);
                            startActivity(i);
                            finish();
                        }

                        @Override
                        public void onFailed(int code, com.oblefen.meng.http.Error error) {
                            loadingDialog.dismiss();
                            Intent intent = new Intent();
                            intent.setAction(MainPresenter.ACTION_RETURN_CHANGED);
                            intent.putExtra("code", code);
                            intent.putExtra("error", error);
                            intent.putExtra("flag", 1);
                            sendBroadcast(intent);
                            finish();
                        }
                    });
        }
    };


    /**
     * Nothing is priced until more than 60 seconds have passed; before that only the time text
     * changes. tvRentFee shows the fee for the full time, while rentFee keeps the fee after any
     * free seconds. With no coupon, 90 s priced at 1.5 gives rentFee 1.50, insurance 0.1 and a
     * total of 1.60. With a money coupon of 2 the rent goes negative, so only 0.1 is shown.
     */
    public void updateRentTime(String time, long totalSecond) {
        tvDriveTime.setText(time);
        rentSeconds = totalSecond;
        if (rentSeconds > 60) {
            String rentFeeString = JsUtil.callScriptFunction(calculateWay, "rentalCalculate", new Integer[]{(int) rentSeconds}, this, "SelectCouponActivity");
            tvRentFee.setText("￥" + String.format("%.2f", Double.parseDouble(rentFeeString)));
            // Insurance is 0.1 per started hour. ROUND_DOWN truncates the hours before adding one:
            // 3599 s gives 0.1, 3600 s gives 0.2, 5400 s gives 0.2.
            BigDecimal fullHours = new BigDecimal(String.valueOf(rentSeconds)).divide(new BigDecimal("3600"), 0, BigDecimal.ROUND_DOWN);
            BigDecimal startedHours = fullHours.add(new BigDecimal("1"));
            BigDecimal baseFee = new BigDecimal("0.1");
            insuranceFee = baseFee.multiply(startedHours);
            if (freeSeconds != -1) {
                // Prices the shortened time. The reduced value stays in rentSeconds, which the
                // listener's time-coupon branch reads.
                rentSeconds = rentSeconds - freeSeconds;
                rentFeeString = JsUtil.callScriptFunction(calculateWay, "rentalCalculate", new Integer[]{(int) rentSeconds}, this, "SelectCouponActivity");
            }
            rentFee = new BigDecimal(rentFeeString).setScale(2, BigDecimal.ROUND_HALF_UP);
            tvInsuranceFee.setText("￥" + insuranceFee);
            // A discount coupon charges rentFee times its rate. With a time coupon the free seconds
            // are already priced into rentFee, so nothing is subtracted again.
            BigDecimal actuallyNum = discountRate != null ? rentFee.multiply(discountRate).setScale(2, BigDecimal.ROUND_HALF_UP)
                    : freeSeconds == -1 ? rentFee.subtract(deductionAmount) : rentFee;
            // When the coupon covers all the rent, only insurance is charged.
            tvWillPay.setText("￥" + (actuallyNum.doubleValue() <= 0 ? insuranceFee : actuallyNum.add(insuranceFee)));
        }
    }

    /**
     * Elapsed time runs from the order's created_at, parsed with the given pattern, to now. 125 s
     * reads 2分5秒, 120 s reads 2分, and zero or negative elapsed time reads 1秒.
     */
    private void pushElapsedTime() {
        long secondAgo = DateUtil.currentSeconds() - DateUtil.parseSeconds(order.getCreated_at(), "yyyy-MM-dd HH:mm:ss");
        int min = (int) (secondAgo / 60);
        int second = (int) (secondAgo % 60);
        String text;
        if (min > 0) {
            text = min + "分" + (second == 0 ? "" : second + "秒");
        } else {
            if (second > 0) {
                text = second + "秒";
            } else {
                text = "1秒";
            }
        }
        // The text and the raw seconds travel in a Bundle because this runs on the Timer thread;
        // the handler applies them on the main thread.
        Message msg = new Message();
        msg.what = 1;
        Bundle bundle = new Bundle();
        bundle.putString("show", text);
        bundle.putLong("total_second", secondAgo);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }


    /**
     * Lists coupons from the intent's coupons extra whose begin time has passed. If there are
     * none, linShowCoupon keeps its layout visibility, no listener is attached and couponNo stays
     * null.
     */
    void loadCoupons() {
        List<Coupon> coupons = (List<Coupon>) getIntent().getSerializableExtra("coupons");
        if (coupons != null && coupons.size() > 0) {
            couponCount = coupons.size();
            List<Coupon> showCoupons = new ArrayList<>();
            for (Coupon coupon : coupons) {
                // A coupon is usable only once its begin time is strictly before now.
                if ((DateUtil.toSeconds(coupon.getBegin_time()) - DateUtil.currentSeconds()) < 0) {
                    showCoupons.add(coupon);
                }
            }
            if (showCoupons.size() > 0) {
                linShowCoupon.setVisibility(View.VISIBLE);
                // Clears any earlier selection flags, then marks the first usable coupon as
                // selected in the data.
                for (Coupon coupon : showCoupons) {
                    coupon.setIs_select(false);
                }
                showCoupons.get(0).setIs_select(true);
                couponAdapter = new CouponSelectListAdapter(this, showCoupons);
                couponAdapter.setOnViewClickListener(new CouponSelectListAdapter.OnViewClickListener() {
                    @Override
                    public void onCouponSelected(Coupon coupon) {
                        freeSeconds = -1;
                        discountRate = null;
                        // A null coupon means deselection: the full rent plus insurance is shown
                        // and the money deduction returns to zero.
                        if (coupon == null) {
                            couponNo = null;
                            tvWillPay.setText("￥" + rentFee.add(insuranceFee));
                            tvDeduction.setText("");
                            deductionText = "";
                            deductionAmount = new BigDecimal(String.valueOf(0.00));
                        } else {
                            couponNo = coupon.getCoupon_no();
                            // The coupon's type is used as an ordinal into CouponTypeENUM, and a
                            // value outside its range throws.
                            CouponDialogAdapter.CouponTypeENUM couponTypeENUM = CouponDialogAdapter.CouponTypeENUM.values()[coupon.getType()];
                            switch (couponTypeENUM) {
                                case COUPON_TYPE_MONEY: {
                                    deductionAmount = new BigDecimal(coupon.getValue());
                                    tvDeduction.setText("抵扣" + coupon.getValue() + "元");
                                    // For example, a rent of 3.00 and a coupon of 5 gives -2, so
                                    // only insurance is shown.
                                    BigDecimal actuallyPay = rentFee.subtract(deductionAmount);
                                    if (actuallyPay.doubleValue() <= 0) {
                                        tvWillPay.setText("￥" + String.valueOf(insuranceFee));
                                    } else {
                                        tvWillPay.setText("￥" + String.format("%.2f", actuallyPay.add(insuranceFee)));
                                    }
                                    deductionText = "萌劵抵扣" + coupon.getValue() + "元";
                                    break;
                                }
                                case COUPON_TYPE_DISCOUNT:
                                    // Here deductionAmount holds the rent still payable, not the
                                    // saving: a rent of 2.00 at 0.8 shows 1.60 plus insurance. The
                                    // label multiplies the rate by 10, so 0.8 reads 8.0折.
                                    discountRate = new BigDecimal(coupon.getValue());
                                    deductionAmount = rentFee.multiply(new BigDecimal(coupon.getValue()));
                                    tvDeduction.setText(Double.parseDouble(coupon.getValue()) * 10 + "折萌券");
                                    tvWillPay.setText("￥" + String.format("%.2f", deductionAmount.add(insuranceFee)));
                                    deductionText = "已使用" + Double.parseDouble(coupon.getValue()) * 10 + "折萌劵";
                                    break;
                                case COUPON_TYPE_TIME:
                                    // The value counts seconds, and the labels use integer
                                    // division, so 5400 free seconds read as 1 hour and 90
                                    // minutes. deductionAmount becomes the fee for the remaining
                                    // seconds.
                                    freeSeconds = Integer.parseInt(coupon.getValue());
                                    int actuallyNumSecond = (int) (rentSeconds - freeSeconds);
                                    String actuallyString = JsUtil.callScriptFunction(calculateWay, "rentalCalculate", new Integer[]{actuallyNumSecond}, SelectCouponActivity.this, "SelectCouponActivity");
                                    tvDeduction.setText("限免" + freeSeconds / 3600 + "小时");
                                    deductionAmount = new BigDecimal(actuallyString).setScale(2, BigDecimal.ROUND_HALF_UP);
                                    // If the free time is longer than the ride, only insurance is
                                    // shown.
                                    if (actuallyNumSecond < 0) {
                                        tvWillPay.setText("￥" + String.valueOf(insuranceFee));
                                    } else {
                                        tvWillPay.setText("￥" + (rentFee.doubleValue() <= 0 ? insuranceFee : deductionAmount.add(insuranceFee)));
                                    }
                                    deductionText = "萌劵已免" + freeSeconds / 60 + "分钟";
                                    break;
                            }
                        }
                    }
                });
                recyclerView.setAdapter(couponAdapter);
            }
        }

    }
}
