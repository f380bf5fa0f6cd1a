/*
 * Shows a centered fee summary for a finished ride and lets the user pick a coupon before paying.
 * build inflates the views and must run first. setCoupons stores the fee script and fills the
 * coupon list, and setDuration runs that script through JsUtil to price the ride. The adapter's
 * selection callback and setDuration both write baseFee, couponFee, insuranceFee, deductedSeconds
 * and discountRate, and both redraw the payable amount. The pay button hands the chosen coupon
 * number and a memo to OnClickListener.
 */
package com.oblefen.meng.views.dialog;

import android.app.Dialog;
import android.content.Context;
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
import com.oblefen.meng.adapter.CouponDialogAdapter;
import com.oblefen.meng.bean.Coupon;
import com.oblefen.meng.util.DensityUtil;
import com.oblefen.meng.util.JsUtil;

import java.math.BigDecimal;
import java.util.List;

public class CouponDialog {

    private TextView payAmountView;
    private TextView deductionView;
    private TextView insuranceView;
    private TextView feeView;
    private TextView timeView;
    private TextView couponCountView;
    private RecyclerView couponList;

    private BigDecimal baseFee;//基本费用
    /**
     * Its meaning depends on the selected coupon: the amount taken off for a money coupon, the
     * already-discounted price for a discount coupon, and the fee recalculated over the shortened
     * time for a time coupon; zero when no coupon is chosen.
     */
    private BigDecimal couponFee;//优惠金额
    private BigDecimal insuranceFee;//保险费

    /**
     * Memo passed to onConfirm together with the coupon number; reset to empty when the selection
     * is cleared.
     */
    private String couponDesc="";
    private long duration;//骑行时长
    /**
     * Script source handed to JsUtil.callScriptFunction whenever rentalCalculate is run; assigned
     * by setCoupons.
     */
    private String calculateWay;
    private Button payButton;
    private Button cancelButton;
    private Dialog dialog;
    private Context context;
    private Coupon selectedCoupon;

    private OnClickListener listener;

    //限时券减免的秒数，-1表示未使用限时券
    private int deductedSeconds=-1;
    /**
     * Multiplier of a selected discount coupon, e.g. 0.8; null otherwise, which makes setDuration
     * fall back to subtracting couponFee.
     */
    private BigDecimal discountRate;

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    public interface OnClickListener{
        /**
         * uid is the selected coupon number, or null when none is chosen; memo is couponDesc.
         */
        void onConfirm(String uid, String memo);
    }

    public CouponDialog(Context context) {
        this.context = context;
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        @SuppressWarnings("deprecation")
        Display display = wm.getDefaultDisplay();
    }

    public void show() {
        dialog.show();
    }

    /**
     * Has to run before show, setDuration, setCoupons and setCancelable, since they all use the
     * views and the dialog created here.
     */
    public CouponDialog build() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_coupon,
                null);
        view.setMinimumWidth(DensityUtil.dip2px(context, 270));
        feeView = (TextView) view.findViewById(R.id.tv_fee);
        timeView = (TextView) view.findViewById(R.id.tv_time);
        couponCountView = (TextView) view.findViewById(R.id.tv_coupon_num);
        insuranceView = (TextView) view.findViewById(R.id.tv_insurance_fee);
        deductionView = (TextView) view.findViewById(R.id.tv_deduction);
        couponList = (RecyclerView) view.findViewById(R.id.recyclerView);
        payButton = (Button) view.findViewById(R.id.btn_pay);
        cancelButton = (Button) view.findViewById(R.id.btn_cancel);
        payAmountView = (TextView) view.findViewById(R.id.tv_pay_num);
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //设置偏移 x y
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then notifies; the listener is called without a null check, so
                // setOnClickListener has to be used before the user can tap pay.
                dialog.dismiss();
                listener.onConfirm(selectedCoupon==null?null:selectedCoupon.getCoupon_no(),couponDesc);

            }
        });

        // Fees start at zero so that a coupon chosen before setDuration prices against 0 rather
        // than null.
        baseFee=new  BigDecimal(String.valueOf(0.0));
        insuranceFee=new  BigDecimal(String.valueOf(0.0));
        couponFee=new  BigDecimal(String.valueOf(0.0));

        return this;
    }

    /**
     * calculateWay is only set in setCoupons, so calling this first passes a null script to the fee
     * calculation. Nothing is calculated unless the duration is above 60 seconds.
     */
    public CouponDialog setDuration(String timeText, long seconds) {
        timeView.setText(timeText);
        duration=seconds;
        // Rides of 60 seconds or less leave the fee fields at their previous values and the total
        // text untouched.
        if(duration>(1*60)){

            // The script receives the duration as an int and returns the fee as a numeric string;
            // feeView shows this full-time fee even when a time coupon shortens the charged time
            // below.
            String calResult = JsUtil.callScriptFunction(calculateWay,"rentalCalculate",new Integer[]{(int) duration},context,"MainActivity");
            feeView.setText("￥" + String.format("%.2f", Double.parseDouble(calResult)));

            //保险费：每小时0.1元，按整小时数加一计算
            BigDecimal hour=new BigDecimal(String.valueOf(duration)).divide(new BigDecimal("3600"),0, BigDecimal.ROUND_DOWN).add(new BigDecimal("1"));
            // Worked example: 5400 seconds divides to 1 after rounding down, plus 1 gives 2 hours,
            // so insuranceFee is 0.1 × 2 = 0.2; 3599 seconds gives 1 hour and 0.1.
            insuranceFee=new BigDecimal("0.1").multiply(hour);

            // Only taken when a time coupon was selected earlier. The duration field itself is
            // lowered by the coupon seconds and the script result is replaced, so baseFee is the
            // shortened-ride fee.
            if(deductedSeconds!=-1){
                //若当前使用的是限时券，按减免后的时长计费
                duration-=deductedSeconds;
                calResult=JsUtil.callScriptFunction(calculateWay,"rentalCalculate",new Integer[]{(int) duration},context,"MainActivity");
            }
            //基本费用：保留两位小数（四舍五入）
            baseFee=new BigDecimal(calResult).setScale(2, BigDecimal.ROUND_HALF_UP);

            //保险费显示
            insuranceView.setText(String.valueOf(insuranceFee));

            //合计金额：若使用了限时券，则无需减免优惠金额
            BigDecimal totalFee=discountRate!=null? baseFee.multiply(discountRate).setScale(2, BigDecimal.ROUND_HALF_UP)
                    :deductedSeconds==-1? baseFee.subtract(couponFee):baseFee;
            // Discount coupon: baseFee × rate rounded half up, e.g. 10.00 × 0.8 = 8.00; money
            // coupon or none: baseFee − couponFee; time coupon: baseFee unchanged. A total of zero
            // or less shows insurance only, so a coupon of 5 on a 3.00 fare shows just the
            // insurance.
            payAmountView.setText("￥" + (totalFee.doubleValue()<=0?insuranceFee:totalFee.add(insuranceFee)));

        }

        return this;
    }

    public CouponDialog setCancelable(boolean flag) {
        dialog.setCancelable(flag);
        return this;
    }

    /**
     * coupons must not be empty: the first entry is marked selected, and get(0) throws
     * IndexOutOfBoundsException on an empty list.
     */
    public CouponDialog setCoupons(String calculateWay,final List<Coupon> coupons) {
        couponCountView.setText("(共" + coupons.size() + "张)");
        this.calculateWay=calculateWay;
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        couponList.setLayoutManager(layoutManager);
        // Clears every flag so that only the first coupon ends up selected; this method does not
        // itself run onCouponSelected, so the fee fields stay unchanged until the adapter reports
        // a choice.
        for (Coupon c : coupons) {
            c.setIs_select(false);
        }

        coupons.get(0).setIs_select(true);
        CouponDialogAdapter adapter = new CouponDialogAdapter(context, coupons);
        adapter.setOnViewClickListener(new CouponDialogAdapter.OnViewClickListener() {
            @Override
            public void onCouponSelected(Coupon coupon) {
                // Clearing both markers first means switching between coupons keeps only the new
                // coupon's effect on setDuration.
                deductedSeconds=-1;
                discountRate=null;
                if(coupon==null){
                    selectedCoupon=null;
                    // No coupon: pays baseFee plus insurance, shown without two-decimal
                    // formatting.
                    payAmountView.setText("￥" + (baseFee.add(insuranceFee)));
                    deductionView.setText("");
                    couponDesc="";
                    couponFee=new  BigDecimal(String.valueOf(0.0));
                }
                else{
                    selectedCoupon=coupon;
                    // getType is used as an ordinal into CouponTypeENUM; a value outside its range
                    // throws ArrayIndexOutOfBoundsException.
                    CouponDialogAdapter.CouponTypeENUM couponType=CouponDialogAdapter.CouponTypeENUM.values()[coupon.getType()];
                    switch (couponType){
                        case COUPON_TYPE_DISCOUNT:
                            // The value is a fraction: with 0.8 and baseFee 10.00, couponFee
                            // becomes 8.00, the label reads 0.8折萌券, the pay text is 8.00 plus
                            // insurance, and the memo shows 8.0.
                            discountRate=new BigDecimal(coupon.getValue());
                            couponFee=baseFee.multiply(new BigDecimal(coupon.getValue()));
                            deductionView.setText(coupon.getValue()+"折萌券");
                            payAmountView.setText("￥" + String.format("%.2f",couponFee.add(insuranceFee)));
                            couponDesc="已使用"+ Double.parseDouble(coupon.getValue())*10+"折萌劵";
                            break;
                        case COUPON_TYPE_MONEY:
                            couponFee=new  BigDecimal(coupon.getValue());
                            deductionView.setText("抵扣"+coupon.getValue()+"元");
                            // A remainder of zero or less, e.g. 3.00 − 5, means the coupon covers
                            // the fare and only insurance is charged.
                            BigDecimal cashFee=baseFee.subtract(couponFee);
                            if(cashFee.doubleValue()<=0){
                                payAmountView.setText("￥" + String.valueOf(insuranceFee));
                            }
                            else{
                                payAmountView.setText("￥" + String.format("%.2f",cashFee.add(insuranceFee)));
                            }

                            couponDesc="萌劵抵扣"+coupon.getValue()+"元";
                            break;
                        case COUPON_TYPE_TIME:
                            //限时券：按减免后的骑行时长重新计费
                            deductedSeconds=Integer.parseInt(coupon.getValue());
                            // The value is a count of seconds: 3600 labels 1 hour and a memo of 60
                            // minutes, while 1800 labels 0 hours through integer division. If the
                            // coupon exceeds the ride, a negative actualTime still goes to the
                            // script, but the pay text then shows insurance only.
                            int actualTime=(int) (duration-deductedSeconds);
                            String calFee=JsUtil.callScriptFunction(calculateWay,"rentalCalculate",new Integer[]{actualTime},context,"CouponDialog");
                            deductionView.setText("限免"+(deductedSeconds/3600)+"小时");
                            couponFee=new  BigDecimal(calFee).setScale(2, BigDecimal.ROUND_HALF_UP);
                            if(actualTime<0){
                                payAmountView.setText("￥" + String.valueOf(insuranceFee));
                            }
                            else {
                                // A baseFee of zero or less, as before setDuration has priced the
                                // ride, also leaves insurance only.
                                payAmountView.setText("￥" + String.valueOf(baseFee.doubleValue()<=0?insuranceFee:couponFee.add(insuranceFee)));
                            }
                            couponDesc="萌劵已免"+deductedSeconds/60+"分钟";
                            break;
                    }

                }
            }
        });

        couponList.setAdapter(adapter);
        return this;
    }
}
