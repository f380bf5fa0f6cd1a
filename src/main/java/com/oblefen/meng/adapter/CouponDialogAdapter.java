/*
 * Renders a list of Coupon objects as RecyclerView rows, and the user picks at most one coupon by
 * tapping its row. onBindViewHolder fills each row from the coupon's type code, value, use-type
 * code and begin/end times, and colours the row by its is_select flag. A tap changes the flags on
 * the shared coupon list, reports the chosen coupon or null through OnViewClickListener, and
 * rebinds every row. Binding a selected row also reports that coupon, so the listener must be set
 * before such a row is bound.
 */
package com.oblefen.meng.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblefen.meng.R;
import com.oblefen.meng.bean.Coupon;
import com.oblefen.meng.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.List;

public class CouponDialogAdapter extends RecyclerView.Adapter<CouponDialogAdapter.ViewHolder> {

    /**
     * Caches the four text views of item_coupon_dialog so that binding does not repeat
     * findViewById.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        TextView feeText;
        TextView deductionText;
        TextView moneyText;
        TextView timeText;

        public ViewHolder(View itemView) {
            super(itemView);
            feeText = (TextView) itemView.findViewById(R.id.tv_fee);
            deductionText = (TextView) itemView.findViewById(R.id.tv_deduction);
            moneyText = (TextView) itemView.findViewById(R.id.tv_money);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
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
     * This is the caller's list itself, not a copy. addCoupons and the selection clicks change it
     * in place, so the caller sees those changes.
     */
    private List<Coupon> coupons;
    /**
     * One formatter serves every bind of this adapter, and begin and end times are shown as
     * year-month-day.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public CouponDialogAdapter(Context context, List<Coupon> coupons) {
        this.context = context;
        this.coupons = coupons;
    }

    @Override
    public int getItemCount() {
        return coupons.size();
    }

    public OnViewClickListener viewClickListener;

    public void setOnViewClickListener(OnViewClickListener listener) {
        this.viewClickListener = listener;
    }

    /**
     * Every bind rebuilds the whole row because holders are recycled. Each type branch sets the
     * visibility of every view it shows or hides, and both selection branches set the background.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The type code picks the enum constant by ordinal, so it must be 0, 1 or 2. Any other
        // value throws ArrayIndexOutOfBoundsException.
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
                holder.feeText.setText(coupons.get(position).getValue());
                break;
            case COUPON_TYPE_TIME:
                holder.moneyText.setVisibility(View.GONE);
                holder.feeText.setVisibility(View.GONE);
                holder.timeText.setVisibility(View.VISIBLE);
                // The value is read as seconds and truncated to whole minutes, then shown in the
                // largest unit that fits, using integer division. For example, "7200" gives 120
                // minutes, which is not under 60 but is under 1440, so the text is 限免2小时. "172800"
                // gives 2880 minutes and so 2 days.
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
        // This uses the use-type enum declared in CouponListAdapter, whose constants are in the
        // same order as this class's own. The code string is parsed as an int, so it must be "0",
        // "1" or "2".
        CouponListAdapter.CouponUseTypeENUM useType = CouponListAdapter.CouponUseTypeENUM.values()[Integer.parseInt(coupons.get(position).getUse_type())];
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
        // A coupon already marked selected is reported to the listener each time its row is bound,
        // including the full rebind after every click, so the listener may receive the same coupon
        // several times.
        if (coupons.get(position).is_select()) {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.colorNinth));
            viewClickListener.onCouponSelected(coupons.get(position));
        } else {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.colorFourth));
        }

        // The click listener captures the bound position. The notifyDataSetChanged at the end of
        // each click rebinds all rows, which refreshes every captured position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the selected coupon clears its flag and reports null, which leaves
                // nothing selected.
                if (coupons.get(position).is_select()) {
                    holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.colorFourth));
                    coupons.get(position).setIs_select(false);
                    viewClickListener.onCouponSelected(null);
                } else {
                    holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.colorNinth));
                    // Every flag is cleared before this one is set, which keeps at most one coupon
                    // selected in the list.
                    for (Coupon coupon : coupons) {
                        coupon.setIs_select(false);
                        holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.colorFourth));
                    }
                    coupons.get(position).setIs_select(true);
                    viewClickListener.onCouponSelected(coupons.get(position));
                }
                // Rebinding all rows repaints the row that lost its selection and reports the new
                // selection again through the bind path.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // The row is inflated against the parent without being attached, because RecyclerView
        // attaches rows itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_coupon_dialog, parent, false));
    }

    /**
     * Appends to the list passed to the constructor and redraws all rows. Existing is_select flags
     * are kept.
     */
    public void addCoupons(List<Coupon> coupons) {
        this.coupons.addAll(coupons);
        notifyDataSetChanged();
    }

    /**
     * Receives the selected Coupon after each bind or tap of a selected row, or null when the user
     * deselects.
     */
    public interface OnViewClickListener {
        void onCouponSelected(Coupon coupon);
    }
}
