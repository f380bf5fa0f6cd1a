/*
 * Backs a spinner with a plain string array, inflating a fresh view on every call for both the
 * closed spinner and its drop-down rows. The drop-down row at selectedPosition is drawn with
 * colorFourth text on colorFifth, and other rows use the normal selector background. The adapter
 * does not track the selection itself: the caller must report each choice through
 * setSelectedPosition, and setItems resets it to the first entry.
 */
package com.oblefen.meng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblefen.meng.R;

public class SpinnerAdapter extends BaseAdapter implements android.widget.SpinnerAdapter {

    Context context;
    String[] items;
    /**
     * Defaults to 0, so the first entry is highlighted until the caller sets another.
     */
    int selectedPosition;

    public SpinnerAdapter(Context context, String[] items) {
        this.context = context;
        this.items = items;
    }

    public void setItems(String[] items) {
        this.items = items;
        selectedPosition = 0;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    //修改spinner展开后的背景
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a new row is inflated on each call, so every row starts from
        // the layout's defaults.
        View view = LayoutInflater.from(context).inflate(R.layout.spinner_dropdown_item, null);
        if (view != null) {
            TextView viewById = view.findViewById(R.id.textView3333);
            viewById.setText(items[position]);
            //设置条目点击的颜色
            if (selectedPosition == position){
                viewById.setTextColor(context.getResources().getColor(R.color.colorFourth));
                viewById.setBackgroundColor(context.getResources().getColor(R.color.colorFifth));
            }else {
                viewById.setTextColor(context.getResources().getColor(R.color.colorSecond));
                viewById.setBackgroundResource(R.drawable.selector_car_control);
            }
        }
        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.spinner_item, null);
        TextView view2 = view.findViewById(R.id.textView32);
        view2.setText(items[position]);
        return view;
    }

    //用来记录spinner的点击条目方便给条目背景显示颜色
    public void setSelectedPosition(int selectedPosition) {
        // No redraw is requested here; the new highlight appears the next time the drop-down rows
        // are built.
        this.selectedPosition = selectedPosition;
    }
}
