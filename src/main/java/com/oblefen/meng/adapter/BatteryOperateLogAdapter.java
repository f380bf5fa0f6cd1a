/*
 * Lists battery-lock open records. Each row shows the user's avatar cropped to a circle, the phone
 * number, an operation text built from the plate, and the record time. The adapter keeps the given
 * list itself: addLogs and appendLogs both append and refresh all rows, and clearLogs empties it.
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
import com.oblefen.meng.bean.ZgxOpenLockRecord;
import com.oblefen.meng.util.DensityUtil;
import com.oblefen.meng.views.CircleTransform;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BatteryOperateLogAdapter extends RecyclerView.Adapter<BatteryOperateLogAdapter.ViewHolder> {
    private List<ZgxOpenLockRecord> logs;
    private Context context;

    public BatteryOperateLogAdapter(Context context, List<ZgxOpenLockRecord> logs) {
        this.context = context;
        this.logs = logs;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarView;
        TextView phoneView, operateView, timeView;

        public ViewHolder(View itemView) {
            super(itemView);

            avatarView = (ImageView) itemView.findViewById(R.id.iv_head);
            phoneView = (TextView) itemView.findViewById(R.id.tv_phone);
            operateView = (TextView) itemView.findViewById(R.id.tv_operate);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The avatar is resized to 70 dp in pixels, for example 210 pixels at a density of 3. The
        // same default image serves as placeholder and error image.
        int size = DensityUtil.dip2px(context, 70);
        Picasso.with(context).load(logs.get(position).getPortrait()).transform(new CircleTransform())
                .placeholder(R.drawable.mrtp).error(R.drawable.mrtp).resize(size, size).into(holder.avatarView);
        holder.phoneView.setText(logs.get(position).getPhone());
        // The plate sits between fixed text; through string concatenation a null plate would
        // appear as the word null.
        holder.operateView.setText("开启萌" + logs.get(position).getPlate() + "电瓶锁");
        holder.timeView.setText(logs.get(position).getCreated_at());
    }

    @Override
    public int getItemCount() {
        return logs.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_battery_operate_log, parent, false));
    }

    public void addLogs(List<ZgxOpenLockRecord> logs) {
        this.logs.addAll(logs);
        notifyDataSetChanged();
    }

    /**
     * Clears the list the caller passed in, not a copy.
     */
    public void clearLogs() {
        this.logs.clear();
        notifyDataSetChanged();
    }

    /**
     * Same effect as addLogs.
     */
    public void appendLogs(List<ZgxOpenLockRecord> logs) {
        this.logs.addAll(logs);
        notifyDataSetChanged();
    }
}
