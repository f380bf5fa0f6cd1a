/*
 * Lists Consumption.DataBean records as rows that show the creation time, the amount and a title
 * chosen by the record's type code. The records live in the list passed to the constructor.
 * addItems, appendItems and clearItems change that list in place and then redraw every row. Rows
 * have no click handling.
 */
package com.oblefen.meng.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblefen.meng.R;
import com.oblefen.meng.bean.Consumption;

import java.util.List;

public class ExtraMoneyListAdapter extends RecyclerView.Adapter<ExtraMoneyListAdapter.ViewHolder> {

    /**
     * Caches the three text views of item_extra_money.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        TextView timeText;
        TextView titleText;
        TextView moneyText;
        public ViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            timeText= (TextView) itemView.findViewById(R.id.tv_time);
            moneyText = (TextView) itemView.findViewById(R.id.tv_money);
        }
    }

    private Context context;
    /**
     * This is the caller's list itself, not a copy, so changes made here are visible to the caller
     * and the reverse.
     */
    private List<Consumption.DataBean> dataBeans;

    public ExtraMoneyListAdapter(Context context, List<Consumption.DataBean> dataBeans) {
        this.context = context;
        this.dataBeans = dataBeans;
    }

    @Override
    public int getItemCount() {
        return dataBeans.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Created_at is shown as received, with no date formatting.
        holder.timeText.setText(dataBeans.get(position).getCreated_at());
        // 元 is appended to the value's string form.
        holder.moneyText.setText(dataBeans.get(position).getValue()+"元");
        // Several codes share a title. Codes outside 0 to 11 show an empty title.
        switch (dataBeans.get(position).getType()) {
            case 0:
                holder.titleText.setText("系统赠送");
                break;
            case 1:
                holder.titleText.setText("租金充值");
                break;
            case 2:
                holder.titleText.setText("系统赠送");
                break;
            case 3:
                holder.titleText.setText("退款已申请");
                break;
            case 4:
                holder.titleText.setText("退款已申请");
                break;
            case 5:
                holder.titleText.setText("行程消费");
                break;
            case 6:
                holder.titleText.setText("系统赠送");
                break;
            case 7:
                holder.titleText.setText("系统赠送");
                break;
            case 8:
                holder.titleText.setText("系统赠送");
                break;
            case 9:
                holder.titleText.setText("认证赠送");
                break;
            case 10:
                holder.titleText.setText("购买车辆");
                break;
            case 11:
                holder.titleText.setText("押金充值");
                break;
            // The default case also sets the text, which clears a title left over from a recycled
            // row.
            default:
                holder.titleText.setText("");
                break;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_extra_money, parent, false));
    }

    /**
     * Appends the records to the caller's list and redraws all rows.
     */
    public void addItems(List<Consumption.DataBean> items) {
        dataBeans.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Empties the list, so getItemCount returns 0 after the redraw.
     */
    public void clearItems() {
        dataBeans.clear();
        notifyDataSetChanged();
    }

    /**
     * Has the same effect as addItems: it appends to the list and redraws all rows.
     */
    public void appendItems(List<Consumption.DataBean> items) {
        dataBeans.addAll(items);
        notifyDataSetChanged();
    }
}
