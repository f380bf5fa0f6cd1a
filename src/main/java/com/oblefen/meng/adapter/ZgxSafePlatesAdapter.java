/*
 * Shows safe-bicycle plates, each prefixed with 萌, in a dropdown-style list and reports the
 * ZgxSafeBicycle of a tapped row to one OnViewClickListener. It keeps the list given to the
 * constructor. replaceBicycles, setBicycles and clearBicycles empty and refill that same list
 * before redrawing.
 */
package com.oblefen.meng.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblefen.meng.R;
import com.oblefen.meng.bean.ZgxSafeBicycle;

import java.util.List;

public class ZgxSafePlatesAdapter extends RecyclerView.Adapter<ZgxSafePlatesAdapter.ViewHolder> {
    private Context context;
    private List<ZgxSafeBicycle> bicycles;
    /**
     * Must be set through setOnViewClickListener before any row is tapped, because the click
     * handler calls it without a null check.
     */
    public OnViewClickListener viewClickListener;

    public ZgxSafePlatesAdapter(Context context, List<ZgxSafeBicycle> bicycles) {
        this.context = context;
        this.bicycles = bicycles;
    }

    /**
     * Identical to setBicycles: it clears the held list, copies in the new items and redraws.
     */
    public void replaceBicycles(List<ZgxSafeBicycle> bicycles) {
        this.bicycles.clear();
        this.bicycles.addAll(bicycles);
        notifyDataSetChanged();
    }

    public void setOnViewClickListener(OnViewClickListener listener) {
        this.viewClickListener = listener;
    }

    @Override
    public ZgxSafePlatesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.spinner_dropdown_style_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ZgxSafePlatesAdapter.ViewHolder holder, final int position) {
        holder.plate.setText("萌" + bicycles.get(position).getPlate());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the bicycle at the position captured when the row was bound, so a tap
                // passes whatever the list holds at that index.
                viewClickListener.onBicycleClick(bicycles.get(position));
            }
        });
    }

    public void setBicycles(List<ZgxSafeBicycle> bicycles) {
        this.bicycles.clear();
        this.bicycles.addAll(bicycles);
        notifyDataSetChanged();
    }

    public void clearBicycles() {
        this.bicycles.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return bicycles.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView plate;

        public ViewHolder(View itemView) {
            super(itemView);
            plate = (TextView) itemView.findViewById(R.id.textView3333);
        }
    }

    public interface OnViewClickListener {
        public void onBicycleClick(ZgxSafeBicycle bicycle);
    }
}
