/*
 * Binds transfer records to rows showing plate, phone, creation time and a colored status label.
 * Like ZgxTransferAdapter, it wraps the caller's list, changes it in place through add, append and
 * clear, and redraws everything with notifyDataSetChanged. TransferRecordActivity creates it once
 * and later refreshes it by calling clearItems and then addRecords.
 */
package com.oblefen.meng.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblefen.meng.R;
import com.oblefen.meng.bean.ZgxTransferRecord;

import java.util.List;

public class ZgxTransferRecordAdapter extends RecyclerView.Adapter<ZgxTransferRecordAdapter.ViewHolder> {

    private Context context;
    private List<ZgxTransferRecord> records;

    public ZgxTransferRecordAdapter(Context context, List<ZgxTransferRecord> records) {

        this.context=context;
        this.records=records;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_transfer_record, parent,false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.plate.setText("萌"+records.get(position).getPlate());
        holder.phone.setText(records.get(position).getPhone());
        holder.createdAt.setText(records.get(position).getCreated_at());
        // Status 2 maps to the first label, 4 to the second, and any other value falls through to
        // the third; for example, a status of 3 or 0 shows the third label.
        int status=records.get(position).getStatus();
        holder.status.setText(status==2?"申请中":(status==4?"已转移":"已驳回"));
        // The colors follow the same branches, so status 2 and the fallback share text_second and
        // only 4 uses text_third.
        holder.status.setTextColor(context.getResources().getColor(status==2?R.color.text_second:(status==4?R.color.text_third:R.color.text_second )));
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        TextView phone;

        TextView plate;

        TextView  status;

        TextView createdAt;

        public ViewHolder(View itemView) {
            super(itemView);
            phone=(TextView)itemView.findViewById(R.id.tv_phone);
            plate=(TextView)itemView.findViewById(R.id.tv_plate);
            createdAt=(TextView)itemView.findViewById(R.id.tv_time);
            status=(TextView)itemView.findViewById(R.id.tv_status);


        }
    }

    /**
     * Has the same effect as appendRecords; TransferRecordActivity calls it right after
     * clearItems, so the net result is a replaced list.
     */
    public void addRecords(List<ZgxTransferRecord> records) {

        this.records.addAll(records);

        notifyDataSetChanged();
    }
    public void appendRecords(List<ZgxTransferRecord> records) {

        this.records.addAll(records);

        notifyDataSetChanged();
    }
    /**
     * Empties the wrapped list itself, so any holder of that list sees it emptied.
     */
    public void clearItems() {
        records.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return records.size();
    }
}
