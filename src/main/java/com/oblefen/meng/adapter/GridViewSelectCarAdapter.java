/*
 * Shows rent-mode bicycles as a grid of plate cells with a check icon, keeping single selection in
 * each bean's own select flag. A tap clears the flag on every bean, sets it on the tapped one,
 * redraws the grid and then passes that bean to the listener. Because the flag lives in the
 * caller's list, the caller can find the chosen bicycle in its own list without asking the
 * adapter.
 */
package com.oblefen.meng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblefen.meng.R;
import com.oblefen.meng.bean.RentMode;

import java.util.List;

/**
 * 租车-选择车辆
 */

public class GridViewSelectCarAdapter extends BaseAdapter {

    private Context context;
    private List<RentMode.BicyclesBean> bicycles;

    public GridViewSelectCarAdapter(Context context, List<RentMode.BicyclesBean> bicycles) {
        this.context = context;
        this.bicycles = bicycles;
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gridview_select_car, null);
        }
        TextView plateView = convertView.findViewById(R.id.tv_plate);
        ImageView iconView = convertView.findViewById(R.id.iv_plate);
        LinearLayout itemView = convertView.findViewById(R.id.lin_item);

        plateView.setText(bicycles.get(position).getPlate());
        // The icon is chosen from the bean's flag on every bind, so a recycled cell never keeps a
        // previous item's icon.
        if (bicycles.get(position).isSelect()){
            iconView.setBackgroundResource(R.drawable.xuan_wty_huang);
        }else {
            iconView.setBackgroundResource(R.drawable.xuan_wty_h);
        }

        // Clearing every flag first leaves exactly one bean selected after any tap, whatever state
        // the list arrived in.
        itemView.setOnClickListener(v->{
            for (RentMode.BicyclesBean bean : bicycles){
                bean.setSelect(false);
            }
            bicycles.get(position).setSelect(true);
            notifyDataSetChanged();
            if (listener != null){
                listener.onBicycleClick(bicycles.get(position));
            }
        });

        return convertView;
    }

    public interface OnItemClickListener{
        void onBicycleClick(RentMode.BicyclesBean bicycle);
    }

    private OnItemClickListener listener = null;

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }
}
