/*
 * Backs a RecyclerView of bicycles, one row each showing plate, remaining mileage and distance.
 * Binding formats the distance, hides the divider on the last row, colours the row while it is
 * pressed, and opens the car detail screen for that plate on tap. addBicycles appends to the same
 * list and redraws every row.
 */
package com.oblefen.meng.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblefen.meng.R;
import com.oblefen.meng.activity.CarDetailActivity;
import com.oblefen.meng.bean.Bicycle;

import java.util.List;

public class CarListAdapter extends RecyclerView.Adapter<CarListAdapter.ViewHolder> {

    private Context context;
    private List<Bicycle> bicycles;

    public CarListAdapter(Context context, List<Bicycle> bicycles) {
        this.context = context;
        this.bicycles = bicycles;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.carlist_item, viewGroup, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The plate and mileage are shown with fixed text prefixes, and the mileage gets a km
        // suffix.
        holder.plateText.setText("\u840c" + bicycles.get(position).getPlate());
        holder.electricText.setText("\u53ef\u884c\u9a76" + bicycles.get(position).getLeft_mileage() + "km");
        double distance = bicycles.get(position).getDistance();
        // Distances under 1 are shown in metres and truncated, so 0.3456 becomes 345m; from 1 up
        // the raw double is shown, so 1.5 gives 1.5km.
        if (distance < 1.0) {
            holder.distanceText.setText((int) (distance * 1000) + "m");
        } else {
            holder.distanceText.setText(distance + "km");
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent()
                        .putExtra("plate", bicycles.get(position).getPlate())
                        .setClass(context, CarDetailActivity.class));
            }
        });
        // Only the final row drops its divider; the else branch restores it on a recycled row that
        // was last before.
        if (position == bicycles.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any event other than a press, such as a release, move or cancel, sets the normal
                // colour back. Returning false leaves the event unconsumed, so the click listener
                // still fires.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.colorSeventh));
                } else {
                    holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.colorFourth));
                }
                return false;
            }
        });
    }

    public void addBicycles(List<Bicycle> bicycles)
    {
        // Appends to the same list object given to the constructor, so the caller's list grows
        // too, then rebinds all rows.
        this.bicycles.addAll(bicycles);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return bicycles.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView plateText;

        TextView electricText;

        TextView distanceText;

        View divider;

        public ViewHolder(View view) {
            super(view);
            plateText = (TextView) view.findViewById(R.id.tv_plate);
            electricText = (TextView) view.findViewById(R.id.tv_electric);
            distanceText = (TextView) view.findViewById(R.id.tv_distance);
            divider = view.findViewById(R.id.tv_showLine);

        }
    }


}
