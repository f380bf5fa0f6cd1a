/*
 * Lists invitation income records: a circular avatar, the income amount with a plus sign, the
 * number of vehicles bought, a phone number and a time. It wraps the caller's list directly, and
 * addRecords, appendRecords and clearRecords change that list and refresh all rows; rows have no
 * click handling.
 */
package com.oblefen.meng.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblefen.meng.R;
import com.oblefen.meng.bean.ZgxInviteIncomeRecord;
import com.oblefen.meng.util.DensityUtil;
import com.oblefen.meng.views.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ZgxEarningsRecordInviteAdapter extends RecyclerView.Adapter<ZgxEarningsRecordInviteAdapter.ViewHolder> {

    private Context context;
    private List<ZgxInviteIncomeRecord> records;

    public ZgxEarningsRecordInviteAdapter(Context context, List<ZgxInviteIncomeRecord> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public ZgxEarningsRecordInviteAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_earnings_record_invite, parent, false));
    }


    @Override
    public void onBindViewHolder(ZgxEarningsRecordInviteAdapter.ViewHolder holder, int position) {
        // The avatar is a 70dp square converted to pixels and cropped to a circle by
        // CircleTransform, with mrtp as the placeholder and error image.
        int pxSize = DensityUtil.dip2px(context, 70.0F);
        ZgxInviteIncomeRecord record = records.get(position);
        Picasso.with(context).load(record.getPortrait()).transform(new CircleTransform()).placeholder(R.drawable.mrtp).error(R.drawable.mrtp).resize(pxSize, pxSize).into(holder.head);
        // Numbers are joined as returned with no formatting; for example, money 3 and amount 2
        // show "+3元" and "购买2辆车".
        holder.money.setText("+" + record.getMoney() + "元");
        holder.buyNum.setText("购买" + record.getAmount() + "辆车");
        holder.phone.setText(record.getPhone());
        holder.time.setText(record.getCreated_at());
    }

    /**
     * Identical to appendRecords.
     */
    public void addRecords(List<ZgxInviteIncomeRecord> records) {
        this.records.addAll(records);
        notifyDataSetChanged();
    }

    public void appendRecords(List<ZgxInviteIncomeRecord> records) {
        this.records.addAll(records);
        notifyDataSetChanged();
    }

    /**
     * Clears the list passed to the constructor, so the caller sees it emptied as well.
     */
    public void clearRecords() {
        this.records.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView head;
        TextView money, phone, buyNum, time;

        public ViewHolder(View itemView) {
            super(itemView);
            head = (ImageView) itemView.findViewById(R.id.iv_head);
            phone = (TextView) itemView.findViewById(R.id.tv_phone);
            money = (TextView) itemView.findViewById(R.id.tv_money);
            buyNum = (TextView) itemView.findViewById(R.id.tv_buy_num);
            time = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }
}
