/*
 * Lists transfers as RecyclerView rows that show the plate with a fixed prefix and the buy time,
 * each with a button that opens TransferActivity for that item. The adapter keeps the list the
 * caller passed and changes it in place: the add, append and clear methods modify it and then
 * redraw the whole list with notifyDataSetChanged.
 */
package com.oblefen.meng.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblefen.meng.R;
import com.oblefen.meng.activity.share.TransferActivity;
import com.oblefen.meng.bean.ZgxTransfer;

import java.io.Serializable;
import java.util.List;

public class ZgxTransferAdapter extends RecyclerView.Adapter<ZgxTransferAdapter.ViewHolder> {

    private Context context;
    /**
     * The same list object the caller passed in; because add and clear modify it in place, the
     * caller sees those changes too.
     */
    private List<ZgxTransfer> transfers;

    public ZgxTransferAdapter(Context context, List<ZgxTransfer> transfers) {

        this.context=context;
        this.transfers=transfers;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_transfer, parent,false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.plate.setText("萌"+transfers.get(position).getPlate());
        holder.buyTime.setText(transfers.get(position).getBuy_time());
        holder.transferButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the item as the "item" extra by casting it to Serializable, so the click
                // throws ClassCastException unless ZgxTransfer implements it; position is the
                // value captured when the row was bound.
                context.startActivity(new Intent().putExtra("item", (Serializable) transfers.get(position)).setClass(context, TransferActivity.class));
            }
        });

    }

    class ViewHolder extends RecyclerView.ViewHolder{

        TextView buyTime;

        TextView plate;

        TextView  transferButton;


        public ViewHolder(View itemView) {
            super(itemView);

            plate=(TextView)itemView.findViewById(R.id.tv_plate);
            buyTime=(TextView)itemView.findViewById(R.id.tv_buy_time);
            transferButton=(TextView)itemView.findViewById(R.id.tv_transfer);


        }
    }

    /**
     * Has the same effect as appendTransfers: both add to the end of the list and redraw every
     * row.
     */
    public void addTransfers(List<ZgxTransfer> records) {

        transfers.addAll(records);

        notifyDataSetChanged();
    }
    public void appendTransfers(List<ZgxTransfer> records) {

        transfers.addAll(records);

        notifyDataSetChanged();
    }
    /**
     * Empties the caller's list itself, not a copy, and redraws the rows.
     */
    public void clearItems() {
        transfers.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return transfers.size();
    }
}
