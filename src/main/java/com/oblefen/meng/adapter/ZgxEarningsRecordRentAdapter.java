/*
 * Lists rental income records with the return time, income, amount paid, plate and ride duration.
 * The duration comes from parsing created_at and returned_at with DateUtil.parseDate and
 * subtracting them in whole seconds. The result is then split into days, hours and minutes, and
 * any spare seconds round up to a minute. The list methods change the caller's list and redraw all
 * rows.
 */
package com.oblefen.meng.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblefen.meng.R;
import com.oblefen.meng.bean.ZgxRentIncomeRecord;
import com.oblefen.meng.util.DateUtil;

import java.util.List;

public class ZgxEarningsRecordRentAdapter extends RecyclerView.Adapter<ZgxEarningsRecordRentAdapter.ViewHolder> {

    private Context context;
    private List<ZgxRentIncomeRecord.OrderBean> records;

    public ZgxEarningsRecordRentAdapter(Context context, List<ZgxRentIncomeRecord.OrderBean> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public ZgxEarningsRecordRentAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_earnings_record_rent, parent, false));
    }


    @Override
    public void onBindViewHolder(ZgxEarningsRecordRentAdapter.ViewHolder holder, int position) {
        ZgxRentIncomeRecord.OrderBean bean = records.get(position);
        holder.time.setText(bean.getReturned_at());
        holder.money.setText("+" + bean.getIncome() + "元");
        holder.useMoney.setText(bean.getAmount() + "元");
        holder.plate.setText(bean.getBicycle_plate());

        // Both timestamps must parse, because getTime is called on the result straight away;
        // dividing by 1000 drops milliseconds before the subtraction.
        long startSeconds = DateUtil.parseDate(bean.getCreated_at()).getTime() / 1000;
        long endSeconds = DateUtil.parseDate(bean.getReturned_at()).getTime() / 1000;
        long seconds = endSeconds - startSeconds;
        // Hours and minutes come from the full span. For example, 5415 seconds gives 1 hour, (5415
        // - 3600) / 60 = 30 minutes and 15 seconds left over.
        int hoursInt = (int) (seconds / 3600);
        int minutesInt = (int) ((seconds - hoursInt * 60 * 60) / 60);
        int secondsInt = (int) (seconds % 60);
        int dayInt = 0;
        // Only a span of 24 hours or more produces days; for example, 90061 seconds is 25 hours,
        // which becomes 1 day and 1 hour. The middle branch leaves the hours as computed with days
        // at 0, and under an hour both stay 0.
        if (hoursInt >= 24) {
            dayInt = hoursInt / 24;
            hoursInt %= 24;
        } else if (hoursInt > 0) {
            dayInt = hoursInt % 24;
            hoursInt = dayInt == 0 ? 0 : hoursInt;
            dayInt = dayInt == 0 ? 0 : 0;
        } else {
            hoursInt = 0;
        }
        // any leftover seconds round the minutes up
        minutesInt = secondsInt > 0 ? minutesInt + 1 : minutesInt;
        // Rounding up can fill an hour and then a day. For example, 3570 seconds is 59 minutes and
        // 30 seconds, which becomes 60 minutes and so 1 hour and 0 minutes.
        if (minutesInt == 60) {
            hoursInt++;
            minutesInt = 0;
            if (hoursInt == 24) {
                dayInt++;
                hoursInt = 0;
            }
        }

        // Zero parts are left out, so 5415 seconds shows 1时31分, 3570 shows 1时, and a ride of zero
        // length shows an empty string.
        String day = dayInt == 0 ? "" : dayInt + "天";
        String hours = hoursInt == 0 ? "" : hoursInt + "时";
        String minutes = minutesInt == 0 ? "" : minutesInt + "分";
        holder.useTime.setText(day + hours + minutes);
    }

    /**
     * Identical to appendRecords.
     */
    public void addRecords(List<ZgxRentIncomeRecord.OrderBean> records) {
        this.records.addAll(records);
        notifyDataSetChanged();
    }

    public void appendRecords(List<ZgxRentIncomeRecord.OrderBean> records) {
        this.records.addAll(records);
        notifyDataSetChanged();
    }

    public void clearRecords() {
        this.records.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView time;
        TextView money;
        TextView plate, useTime, useMoney;

        public ViewHolder(View itemView) {
            super(itemView);
            time = (TextView) itemView.findViewById(R.id.tv_time);
            money = (TextView) itemView.findViewById(R.id.tv_money);
            plate = (TextView) itemView.findViewById(R.id.tv_plate);
            useTime = (TextView) itemView.findViewById(R.id.tv_use_time);
            useMoney = (TextView) itemView.findViewById(R.id.tv_use_money);
        }
    }
}
