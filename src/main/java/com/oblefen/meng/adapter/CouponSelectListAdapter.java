/*
 * Renders coupon rows with a check button, through which the user selects at most one coupon.
 * Binding fills the value and validity text from the coupon's type, value, use-type and date
 * fields, sets margins, and draws the button from the coupon's is_select flag. A button tap
 * changes the flags on the list passed to the constructor, reports the chosen coupon or null to
 * OnViewClickListener, and rebinds every row. Binding a selected row also reports that coupon, so
 * the listener must be set before such a row is bound.
 */
package com.oblefen.meng.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblefen.meng.R;
import com.oblefen.meng.bean.Coupon;
import com.oblefen.meng.util.DateUtil;
import com.oblefen.meng.util.DensityUtil;

import java.text.SimpleDateFormat;
import java.util.List;

public class CouponSelectListAdapter extends RecyclerView.Adapter<CouponSelectListAdapter.ViewHolder> {

    /**
     * Only selectButton takes clicks, and the row itself has no listener.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        TextView feeText;
        TextView deductionText;
        TextView moneyText;
        TextView timeText;
        RelativeLayout container;
        Button selectButton;
        public ViewHolder(View itemView) {
            super(itemView);
            feeText = (TextView) itemView.findViewById(R.id.tv_fee);
            deductionText = (TextView) itemView.findViewById(R.id.tv_deduction);
            moneyText = (TextView) itemView.findViewById(R.id.tv_money);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            container = (RelativeLayout) itemView.findViewById(R.id.rel_container);
            selectButton = (Button) itemView.findViewById(R.id.btn_select);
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
    /**
     * This is the caller's own list. Selection taps, clearCoupons and addCoupons all change it in
     * place.
     */
    private List<Coupon> coupons;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public CouponSelectListAdapter(Context context, List<Coupon> coupons) {
        this.context = context;
        this.coupons = coupons;
    }

    @Override
    public int getItemCount() {
        return coupons.size();
    }

    /**
     * This must be non-null before a selected coupon is bound or a button is tapped, because both
     * paths call it directly.
     */
    public OnViewClickListener viewClickListener;

    public void setOnViewClickListener(OnViewClickListener listener) {
        this.viewClickListener = listener;
    }


    /**
     * Each bind sets every view state it touches in both branches, because holders are reused
     * across positions.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Type codes 0, 1 and 2 map to the enum by ordinal. Any other code throws
        // ArrayIndexOutOfBoundsException.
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
                // Discount values are multiplied by ten for display, so "0.8" shows as 8.0.
                holder.feeText.setText(String.valueOf(Double.parseDouble(coupons.get(position).getValue()) * 10));
                break;
            case COUPON_TYPE_TIME:
                holder.moneyText.setVisibility(View.GONE);
                holder.feeText.setVisibility(View.GONE);
                holder.timeText.setVisibility(View.VISIBLE);
                // Seconds are truncated to whole minutes, then shown in minutes below 60, in hours
                // below 1440 minutes, and otherwise in days, all by integer division. For example,
                // "5400" is 90 minutes and shows 限免1小时.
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
        // The use-type string must parse to 0, 1 or 2. DURATION and DAY show the begin and end
        // dates, and FOREVER shows the begin date and 永久.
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
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.container.getLayoutParams();
        // 15 dp is converted to pixels once and used for the left and top margins, and for the
        // bottom margin on the final row. Other rows reset the bottom to 0, so a recycled
        // container loses a margin it had as a last row.
        int size = DensityUtil.dip2px(context, 15);
        if (position == coupons.size() - 1) {
            layoutParams.setMargins(size, size, 0, size);
        } else {
            layoutParams.setMargins(size, size, 0, 0);
        }
        holder.container.setLayoutParams(layoutParams);
        // A selected coupon is reported on every bind, including the full rebind after each tap.
        if (coupons.get(position).is_select()) {
            holder.selectButton.setBackgroundResource(R.drawable.gou_pre);
            viewClickListener.onCouponSelected(coupons.get(position));
        } else {
            holder.selectButton.setBackgroundResource(R.drawable.gou_nor);
        }
        // The click listener captures the bound position. The notifyDataSetChanged at the end of a
        // tap rebinds every row, which refreshes these captured positions.
        holder.selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping an already selected coupon clears its flag and reports null, so nothing
                // stays selected.
                if (coupons.get(position).is_select()) {
                    holder.selectButton.setBackgroundResource(R.drawable.gou_nor);
                    coupons.get(position).setIs_select(false);
                    viewClickListener.onCouponSelected(null);
                } else {
                    holder.selectButton.setBackgroundResource(R.drawable.gou_pre);
                    // All flags are cleared before this coupon is flagged, which keeps the
                    // single-selection rule.
                    for (Coupon coupon : coupons) {
                        coupon.setIs_select(false);
                        holder.selectButton.setBackgroundResource(R.drawable.gou_nor);
                    }
                    coupons.get(position).setIs_select(true);
                    viewClickListener.onCouponSelected(coupons.get(position));
                }
                // Redraws every button from the updated flags, which also resets the buttons of
                // rows that lost their selection.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_coupon_select, parent, false));
    }

    /**
     * Empties the caller's list and redraws, which also drops any selection.
     */
    public void clearCoupons() {
        this.coupons.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends to the caller's list without touching existing flags, then redraws.
     */
    public void addCoupons(List<Coupon> coupons) {
        this.coupons.addAll(coupons);
        notifyDataSetChanged();
    }

    /**
     * Called with the selected coupon after a bind or a selecting tap, and with null after a
     * deselecting tap.
     */
    public interface OnViewClickListener {
        void onCouponSelected(Coupon coupon);
    }
}
