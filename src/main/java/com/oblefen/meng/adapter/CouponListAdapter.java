/*
 * Renders a read-only list of Coupon rows with no selection or click handling. onBindViewHolder
 * builds the value text from the type code and the validity text from the use-type code and
 * begin/end times. It shows a start icon for coupons whose begin time is still ahead and spaces
 * the rows with margins. clearCoupons and addCoupons change the list passed to the constructor in
 * place and redraw every row.
 */
package com.oblefen.meng.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblefen.meng.R;
import com.oblefen.meng.bean.Coupon;
import com.oblefen.meng.util.DateUtil;
import com.oblefen.meng.util.DensityUtil;

import java.text.SimpleDateFormat;
import java.util.List;

public class CouponListAdapter extends RecyclerView.Adapter<CouponListAdapter.ViewHolder> {

    /**
     * Besides the text views, this holds the start icon and the container whose margins set the
     * row spacing.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        TextView feeText;
        TextView deductionText;
        TextView moneyText;
        TextView timeText;
        ImageView startIcon;
        RelativeLayout container;
        public ViewHolder(View itemView) {
            super(itemView);
            feeText = (TextView) itemView.findViewById(R.id.tv_fee);
            deductionText = (TextView) itemView.findViewById(R.id.tv_deduction);
            moneyText = (TextView) itemView.findViewById(R.id.tv_money);
            startIcon = (ImageView) itemView.findViewById(R.id.iv_start);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            container = (RelativeLayout) itemView.findViewById(R.id.rel_container);
        }
    }

    /**
     * 优惠券类型(0 金额 1 折扣 2 时长)
     */
    public enum CouponTypeENUM {
        COUPON_TYPE_MONEY,
        COUPON_TYPE_DISCOUNT,
        COUPON_TYPE_TIME
    }

    /**
     * 优惠券使用类型(0 永久 1 时长 2 有效期)
     */
    public enum CouponUseTypeENUM {
        COUPON_USE_TYPE_FOREVER,
        COUPON_USE_TYPE_DURATION,
        COUPON_USE_TYPE_DAY
    }

    private Context context;
    private List<Coupon> coupons;
    /**
     * All binds share this formatter, and begin and end times are formatted as year-month-day.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public CouponListAdapter(Context context, List<Coupon> coupons) {
        this.context = context;
        this.coupons = coupons;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The type code picks the enum constant by ordinal, so only 0, 1 and 2 are valid. Other
        // codes throw ArrayIndexOutOfBoundsException.
        CouponTypeENUM type = CouponTypeENUM.values()[coupons.get(position).getType()];
        switch (type) {
            case COUPON_TYPE_MONEY:
                holder.moneyText.setVisibility(View.VISIBLE);
                holder.moneyText.setText("\uffe5");
                holder.timeText.setVisibility(View.GONE);
                holder.feeText.setVisibility(View.VISIBLE);
                holder.feeText.setText(coupons.get(position).getValue());
                break;
            case COUPON_TYPE_DISCOUNT:
                holder.moneyText.setVisibility(View.VISIBLE);
                holder.moneyText.setText("折");
                holder.timeText.setVisibility(View.GONE);
                holder.feeText.setVisibility(View.VISIBLE);
                // A discount value is multiplied by ten and shown as a double, so "0.8" is
                // displayed as 8.0.
                holder.feeText.setText(String.valueOf(Double.parseDouble(coupons.get(position).getValue()) * 10));
                break;
            case COUPON_TYPE_TIME:
                holder.moneyText.setVisibility(View.GONE);
                holder.feeText.setVisibility(View.GONE);
                holder.timeText.setVisibility(View.VISIBLE);
                // Seconds become whole minutes, then the count is shown in the largest unit it
                // fits. For example, "1800" is 30 minutes, "7200" gives 2 hours and "259200" gives
                // 3 days. Each step divides as integers and drops the remainder.
                int minutes = (int) (Double.parseDouble(coupons.get(position).getValue()) / 60);
                if (minutes < 60) {
                    holder.timeText.setText("限免" + minutes + "分钟");
                } else if (minutes < 60 * 24) {
                    holder.timeText.setText("限免" + minutes/60 + "小时");
                } else {
                    holder.timeText.setText("限免" + minutes/(60*24) + "天");
                }
                break;
        }
        // The use-type string is parsed and used as an ordinal. DURATION and DAY both show a
        // begin–end range, while FOREVER shows the begin date followed by 永久.
        CouponUseTypeENUM useType = CouponUseTypeENUM.values()[Integer.parseInt(coupons.get(position).getUse_type())];
        switch (useType) {
            case COUPON_USE_TYPE_DURATION:
            case COUPON_USE_TYPE_DAY:
                holder.deductionText.setText(dateFormat.format(DateUtil.parseDate(coupons.get(position).getBegin_time())) + " - "
                        + dateFormat.format(DateUtil.parseDate((coupons.get(position).getEnd_time()))));
                break;
            case COUPON_USE_TYPE_FOREVER:
                holder.deductionText.setText(dateFormat.format(DateUtil.parseDate(coupons.get(position).getBegin_time())) + " - " + "永久");
                break;
        }
        // The icon shows only while the begin time is later than now as DateUtil measures them. At
        // or after the begin time it is hidden.
        if (DateUtil.parseTime(coupons.get(position).getBegin_time()) - DateUtil.currentMillis() > 0) {
            holder.startIcon.setVisibility(View.VISIBLE);
        } else {
            holder.startIcon.setVisibility(View.GONE);
        }
        // Both branches set all four margins because a recycled container keeps the margins of its
        // previous row.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.container.getLayoutParams();
        // Every row gets 15 dp above it, and only the final row also gets 15 dp below. With three
        // coupons, only position 2 has the bottom margin.
        if (position == coupons.size()-1) {
            layoutParams.setMargins(0, DensityUtil.dip2px(context, 15), 0, DensityUtil.dip2px(context, 15));
        } else {
            layoutParams.setMargins(0, DensityUtil.dip2px(context, 15), 0, 0);
        }
        holder.container.setLayoutParams(layoutParams);
    }

    @Override
    public int getItemCount() {
        return coupons.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_coupon, parent, false));
    }

    /**
     * Empties the caller's list and redraws, which leaves an empty RecyclerView.
     */
    public void clearCoupons() {
        this.coupons.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends the given coupons to the list passed to the constructor and redraws every row.
     */
    public void addCoupons(List<Coupon> coupons) {
        this.coupons.addAll(coupons);
        notifyDataSetChanged();
    }
}
