/*
 * Lists purchase orders, with a rounded thumbnail, title, unit price times quantity, creation time
 * and a two-way status label on each row. Tapping a row opens OrderDetailActivity and passes the
 * whole order as the "buy_order" extra. The adapter holds the list given to its constructor rather
 * than a copy. The add, append and clear methods therefore change that same list and then redraw
 * every row.
 */
package com.oblefen.meng.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblefen.meng.R;
import com.oblefen.meng.activity.share.OrderDetailActivity;
import com.oblefen.meng.bean.ZgxBuyOrder;
import com.oblefen.meng.util.DensityUtil;
import com.oblefen.meng.views.RoundedTransformation;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ZgxBuyRecordAdapter extends RecyclerView.Adapter<ZgxBuyRecordAdapter.ViewHolder> {

    private Context context;
    private List<ZgxBuyOrder> orders;

    public ZgxBuyRecordAdapter(Context context, List<ZgxBuyOrder> records) {
        this.context = context;
        this.orders = records;
    }

    @Override
    public ZgxBuyRecordAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_buy_record, parent, false));
    }


    @Override
    public void onBindViewHolder(ZgxBuyRecordAdapter.ViewHolder holder, int position) {
        final ZgxBuyOrder order = orders.get(position);

        // The thumbnail is a fixed 89dp square converted to pixels for this screen, with 5dp
        // rounded corners, and mrtp is shown while it loads and when loading fails.
        int pxSize = DensityUtil.dip2px(context, 89.0F);
        Picasso.with(context).load(order.getThumb()).transform(new RoundedTransformation(DensityUtil.dip2px(context, 5.0F))).resize(pxSize, pxSize).placeholder(R.drawable.mrtp).error(R.drawable.mrtp).into(holder.pic);

        holder.emType.setText(order.getTitle());
        // Values are joined as returned, so a pay_money of 12.5 and an amount of 2 show as "￥12.5
        // x 2".
        holder.fee.setText("￥" + order.getPay_money() + " x " + order.getAmount());
        holder.time.setText(order.getCreated_at());
        // The status string is parsed as an int, so a non-numeric value throws
        // NumberFormatException here. A value of 2 picks zgx_dfh in text_second, and any other
        // number gets zgx_yfh in text_third. Each branch sets both the text and the color so a
        // recycled row keeps no stale style.
        if (Integer.parseInt(order.getStatus()) == 2) {
            holder.status.setText(context.getString(R.string.zgx_dfh));
            holder.status.setTextColor(context.getResources().getColor(R.color.text_second));
        } else {
            holder.status.setText(context.getString(R.string.zgx_yfh));
            holder.status.setTextColor(context.getResources().getColor(R.color.text_third));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent().putExtra("buy_order", order).setClass(context, OrderDetailActivity.class));
            }
        });
    }

    /**
     * Does exactly what appendOrders does: both add to the end of the held list and redraw all
     * rows.
     */
    public void addOrders(List<ZgxBuyOrder> orders) {
        this.orders.addAll(orders);
        notifyDataSetChanged();
    }
    public void appendOrders(List<ZgxBuyOrder> orders) {
        this.orders.addAll(orders);
        notifyDataSetChanged();
    }

    public void clearOrders() {
        this.orders.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView pic;
        TextView emType, fee, time, status;

        public ViewHolder(View itemView) {
            super(itemView);
            pic = (ImageView) itemView.findViewById(R.id.iv_pic);
            emType = (TextView) itemView.findViewById(R.id.tv_em_type);
            fee = (TextView) itemView.findViewById(R.id.tv_fee);
            time = (TextView) itemView.findViewById(R.id.tv_time);
            status = (TextView) itemView.findViewById(R.id.tv_status);
        }
    }
}
