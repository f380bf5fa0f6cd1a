/*
 * Fills a grid with one text cell per bicycle, showing its plate and highlighting the cell whose
 * plate equals the plate given at construction. No method changes selectedPlate, so the highlight
 * stays fixed for the adapter's life. A tap only reports that cell's plate to the registered
 * listener; the adapter itself does not move the highlight.
 */
package com.oblefen.meng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblefen.meng.R;
import com.oblefen.meng.bean.ZgxBicycle;

import java.util.List;

/**
 * 选择车列表
 */

public class GridViewSelectAdapter extends BaseAdapter {

    private Context context;
    private List<ZgxBicycle> bicycles;
    /**
     * Plate compared against each item's plate in getView; it is set only by the constructor.
     */
    private String selectedPlate;

    public GridViewSelectAdapter(Context context, List<ZgxBicycle> bicycles, String selectedPlate) {
        this.context = context;
        this.bicycles = bicycles;
        this.selectedPlate = selectedPlate;
    }

    @Override
    public int getCount() {
        return bicycles.size();
    }

    @Override
    public Object getItem(int position) {
        return bicycles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The grid may pass in a recycled cell, so both branches below must set the background and
        // the text colour, or an earlier highlight would stay on the wrong cell.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gridview_select, null);
        }
        TextView plateView = convertView.findViewById(R.id.tv_select);

        plateView.setText(bicycles.get(position).getPlate());
        // equals is called on the item's plate, so a null selectedPlate simply leaves no cell
        // highlighted.
        if (bicycles.get(position).getPlate().equals(selectedPlate)){
            plateView.setBackgroundResource(R.color.colorFifth);
            plateView.setTextColor(context.getResources().getColor(R.color.white));
        }else {
            plateView.setBackgroundResource(R.drawable.shape_color_fifth);
            plateView.setTextColor(context.getResources().getColor(R.color.colorFifth));
        }
        // The listener field is read when the tap happens, so a listener set after the cells were
        // built still receives taps; with none set, taps do nothing.
        plateView.setOnClickListener(v -> {
            if (listener != null){
                listener.onPlateClick(bicycles.get(position).getPlate());
            }
        });


        return convertView;
    }

    public interface OnItemClickListener{
        void onPlateClick(String plate);
    }

    private OnItemClickListener listener = null;

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }
}
