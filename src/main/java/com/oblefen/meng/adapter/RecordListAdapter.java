/*
 * Shows rental records in a RecyclerView, one row per record with plate and start time. Rows with
 * a return time also show end time, amount in yuan and the rental length, worked out by parsing
 * both timestamps; rows without one show the not-returned icon and hide the return section. The
 * adapter holds the caller's list, and the clear and add methods change it in place and then
 * redraw everything.
 */
package com.oblefen.meng.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblefen.meng.R;
import com.oblefen.meng.bean.RentalRecord;
import com.oblefen.meng.util.DateUtil;

import java.util.List;

/**
 * Desc 消费记录适配器
 */

public class RecordListAdapter extends RecyclerView.Adapter<RecordListAdapter.ViewHolder> {

    private Context context;
    private List<RentalRecord.DataBean> records;

    public RecordListAdapter(Context context, List<RentalRecord.DataBean> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public RecordListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_rent_record, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    @Override
    public void onBindViewHolder(RecordListAdapter.ViewHolder holder, int position) {
        holder.carNumberView.setText(records.get(position).getBicycle_plate());
        holder.beginTimeView.setText(records.get(position).getCreated_at());
        // A non-null return time marks a finished rental; each branch sets the visibility of all
        // three views because holders are reused between finished and open records.
        if (records.get(position).getReturned_at() != null) {
            holder.returnIcon.setVisibility(View.GONE);
            holder.lineView.setVisibility(View.VISIBLE);
            holder.returnLayout.setVisibility(View.VISIBLE);
            holder.endTimeView.setText(records.get(position).getReturned_at());
            holder.carPriceView.setText(records.get(position).getAmount() + "元");
            // Both times are truncated to whole seconds. The two strings must be in the format
            // DateUtil.parseDate accepts.
            long start = DateUtil.parseDate(records.get(position).getCreated_at()).getTime() / 1000;
            long end = DateUtil.parseDate(records.get(position).getReturned_at()).getTime() / 1000;
            long seconds = end - start;
            // 总小时数、剩余分钟数、剩余秒数
            int totalHours = (int) (seconds / (3600));
            // Minutes left after whole hours are removed. Example: 5430 seconds gives totalHours
            // 1, leftMinutes (5430 - 3600) / 60 = 30, leftSeconds 30.
            int leftMinutes = (int) ((seconds - totalHours * 60 * 60) / 60);
            int leftSeconds = (int) (seconds % 60);
            int days = 0;
            int hours = 0;
            int minutes = leftMinutes;
            // Splits total hours into days and hours. Example: 25 hours gives days = 1, hours = 1.
            if (totalHours >= 24) {
                days = totalHours / 24;
                hours = totalHours % 24;
            } else if (totalHours > 0) {
                hours = totalHours % 24;
            }
            // 不足一分钟按一分钟计
            if (leftSeconds > 0) {
                minutes += 1;
                if (minutes == 60) {
                    hours += 1;
                    minutes = 0;
                    if (hours == 24) {
                        days += 1;
                        hours = 0;
                    }
                }
            }
            // Zero units are dropped, so 1 day 0 h 5 min shows as 1天5分, and a rental of zero
            // seconds shows an empty string.
            String timeLong = (days == 0 ? "" : (days + "天")) +
                    (hours == 0 ? "" : (hours + "时")) +
                    (minutes == 0 ? "" : (minutes + "分"));
            holder.timeLongView.setText(timeLong);
        }else {
            holder.returnIcon.setVisibility(View.VISIBLE);
            holder.lineView.setVisibility(View.GONE);
            holder.returnLayout.setVisibility(View.GONE);
            // Clears text left by a finished record that this holder showed before; the other
            // fields keep their old text but stay hidden.
            holder.endTimeView.setText("");
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView carNumberView;
        TextView beginTimeView;
        TextView endTimeView;
        TextView carPriceView;
        TextView timeLongView;
        ImageView returnIcon;
        View lineView;
        LinearLayout returnLayout;

        public ViewHolder(View view) {
            super(view);
            carNumberView = view.findViewById(R.id.car_number);
            beginTimeView = view.findViewById(R.id.begin_time);
            endTimeView = view.findViewById(R.id.end_time);
            carPriceView = view.findViewById(R.id.car_price);
            timeLongView = view.findViewById(R.id.time_long);
            returnIcon = view.findViewById(R.id.iv_return);
            lineView = view.findViewById(R.id.v_line);
            returnLayout = view.findViewById(R.id.lin_return);
        }
    }

    /**
     * Empties the caller's list itself, so any other holder of that list sees it empty too.
     */
    public void clearRecords() {
        records.clear();
        this.notifyDataSetChanged();
    }

    public void addRecords(List<RentalRecord.DataBean> recordList) {
        records.addAll(recordList);
        this.notifyDataSetChanged();
    }

    /**
     * Has the same effect as addRecords: both append to the list and redraw all rows.
     */
    public void appendRecords(List<RentalRecord.DataBean> recordList) {
        records.addAll(recordList);
        this.notifyDataSetChanged();
    }

}
