/*
 * Lists cities as text rows using the same row layout as the school list, hiding the last row's
 * divider and handing the tapped city to the listener. While a finger is down a row takes a
 * highlight colour, which is restored on release or cancel. The city list is the caller's own,
 * changed in place by clearCities and addCities, which redraw everything. The listener is called
 * without a null check, so it must be set before taps arrive.
 */
package com.oblefen.meng.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblefen.meng.R;
import com.oblefen.meng.bean.City;

import java.util.List;

public class SimpleListCityAdapter extends RecyclerView.Adapter<SimpleListCityAdapter.ViewHolder> {

    private Context context;
    private List<City> cities;

    public SimpleListCityAdapter(Context context, List<City> cities) {
        this.context = context;
        this.cities = cities;
    }

    @Override
    public SimpleListCityAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_simple, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    @Override
    public void onBindViewHolder(SimpleListCityAdapter.ViewHolder holder, int position) {
        holder.nameView.setText(cities.get(position).getName());
        // 最后一项不显示分割线
        if (position == cities.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        // Position is captured when the row is bound; every list change here redraws all rows,
        // which binds fresh indexes.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCityClick(cities.get(position));
            }
        });
        // 按下时高亮条目背景
        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.colorSeventh));
                }else if (event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL){
                    // Up and cancel both restore colorFourth, so a touch that is cancelled still
                    // clears the highlight; any other action, such as a move, keeps the current
                    // colour.
                    holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.colorFourth));
                }
                // Returning false leaves the event unconsumed, so the view's normal click handling
                // still runs and the click listener above fires.
                return false;
            }
        });
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        View divider;

        public ViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.tv_name);
            divider = view.findViewById(R.id.v);
        }
    }

    public void clearCities() {
        cities.clear();
        this.notifyDataSetChanged();
    }

    public void addCities(List<City> cityList) {
        cities.addAll(cityList);
        this.notifyDataSetChanged();
    }

    public interface OnViewClickListener {
        void onCityClick(City city);
    }

    public OnViewClickListener listener;

    public void setOnViewClickListener(OnViewClickListener listener) {
        this.listener = listener;
    }
}
