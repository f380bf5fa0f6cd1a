/*
 * Binds withdrawal records to rows that show the creation time, the amount and a status label.
 * onBindViewHolder parses the record's status string as an integer and maps 1 to 4 to fixed
 * Chinese labels, giving only the rejected state a different color. The records list is kept by
 * reference, and the append, add and clear methods change it in place and refresh the whole list.
 */
package com.oblefen.meng.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblefen.meng.R;
import com.oblefen.meng.bean.ZgxWithdrawRecord;

import java.util.List;

public class ZgxWithdrawRecordAdapter extends RecyclerView.Adapter<ZgxWithdrawRecordAdapter.ViewHolder> {
    private Context context;
    private List<ZgxWithdrawRecord> records;

    public ZgxWithdrawRecordAdapter(Context context, List<ZgxWithdrawRecord> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ZgxWithdrawRecord record = records.get(position);
        holder.createdAtText.setText(record.getCreated_at());
        // String.valueOf turns the amount into plain text with no currency formatting.
        holder.moneyText.setText(String.valueOf(record.getMoney()));

        // A status that is not a decimal integer makes parseInt throw NumberFormatException.
        int status=Integer.parseInt(record.getStatus());

        // The color is reset to the default before the switch so that a recycled row which showed
        // a rejection does not keep its color.
        holder.statusText.setTextColor(context.getResources().getColor(R.color.text_third));
        switch (status){
            case 1:
                holder.statusText.setText("已申请");
                break;
            case 2:
                holder.statusText.setText("申请成功");
                break;
            case 3:
                holder.statusText.setText("申请驳回");
                holder.statusText.setTextColor(context.getResources().getColor(R.color.text_second));
                break;
            case 4:
                holder.statusText.setText("已到账");
                break;
            default:
                break;

        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_withdraw_record, parent, false);
        return new ViewHolder(view);
    }


    /**
     * appendRecords and addRecords do the same thing: both add to the end of the shared list and
     * redraw every row.
     */
    public void appendRecords(List<ZgxWithdrawRecord> list) {
        records.addAll(list);
        notifyDataSetChanged();
    }


    public void addRecords(List<ZgxWithdrawRecord> list) {
        records.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Empties the caller's list as well, since the adapter holds no copy.
     */
    public void clearRecords() {
        records.clear();
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView createdAtText;
        TextView moneyText;
        TextView statusText;

        public ViewHolder(View itemView) {
            super(itemView);
            createdAtText = (TextView) itemView.findViewById(R.id.tv_time);
            moneyText = (TextView) itemView.findViewById(R.id.tv_money);
            statusText = (TextView) itemView.findViewById(R.id.tv_status);
        }
    }
}
