/*
 * Lists vehicle types as a grid of text cells labelled with each type's number, drawing the cell
 * at selectedIndex with a yellow box and every other cell greyed. Selection is driven from outside
 * through setSelectedIndex, which stores the index and redraws the grid.
 */
package com.oblefen.meng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblefen.meng.R;
import com.oblefen.meng.bean.VehicleType;

import java.util.List;

/**
 * Desc 分享列表适配器
 */

public class GridViewShareAdapter extends BaseAdapter {

    private Context context;
    private List<VehicleType> vehicleTypes;
    /**
     * Starts at 0, so the first type is highlighted until the caller picks another.
     */
    private int selectedIndex = 0;

    public GridViewShareAdapter(Context context, List<VehicleType> vehicleTypes) {
        this.context = context;
        this.vehicleTypes = vehicleTypes;
    }

    /**
     * No range check is made: any value is stored, and getView matches it against each position,
     * so an index outside the list leaves every cell grey.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return vehicleTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return vehicleTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gridview_share, null);
        }
        TextView typeView = convertView.findViewById(R.id.tv_vehicle_type);

        typeView.setText(vehicleTypes.get(position).getBicycle_type_no());
        if (position == selectedIndex) {
            typeView.setBackgroundResource(R.drawable.buy_yellow_box);
        }else {
            typeView.setBackgroundResource(R.drawable.buy_gray_disabled);
        }


        return convertView;
    }

    public interface OnItemClickListener{
        void onTypeClick(int type);
    }

    private OnItemClickListener listener = null;

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }
}
