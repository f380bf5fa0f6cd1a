/*
 * Backs a GridView of rental model options in which one cell is highlighted as selected. getView
 * shows each model's title, paints the selected cell differently, and shows an icon for models
 * whose is_give is 1. A tap records that position as selected, notifies OnItemClickListener and
 * redraws the grid. updateModels swaps in a new list.
 */
package com.oblefen.meng.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblefen.meng.R;
import com.oblefen.meng.bean.RentalModel;
import com.oblefen.meng.util.MessagePop;

import java.util.List;

public class GridViewAdapter extends BaseAdapter {
    private List<RentalModel.RentalModelBean> rentalModels;
    private Context context;
    /**
     * This field is static, so every instance of this adapter shares one selection. Each
     * constructor resets it to 0, which also changes the highlight of any other live instance.
     */
    private static int selectedPosition;
    private OnItemClickListener itemClickListener = null;

    public GridViewAdapter(Context context, List<RentalModel.RentalModelBean> rentalModels) {
        this.context = context;
        this.rentalModels = rentalModels;
        selectedPosition = 0;
    }

    @Override
    public int getCount() {
        return rentalModels.size();
    }

    @Override
    public Object getItem(int i) {
        return rentalModels.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled convertView is reused as it is, so every state below is set in both branches.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gridview, null);
        }
        final TextView moneyTextView = (TextView) convertView.findViewById(R.id.text_money);
        //显示标题
        moneyTextView.setText(rentalModels.get(position).getTitle());
        if (selectedPosition == position) {
            moneyTextView.setBackgroundResource(R.drawable.zujinchongzhi_huang);
            moneyTextView.setTextColor(context.getResources().getColor(R.color.colorFourth));
        } else {
            moneyTextView.setBackgroundResource(R.drawable.zujinchongzhi_hui);
            moneyTextView.setTextColor(context.getResources().getColor(R.color.colorThird));
        }

        ImageView payIcon = (ImageView) convertView.findViewById(R.id.pao);
        // An is_give of 1 shows the icon. Any other value hides it, including on a reused view.
        if (rentalModels.get(position).getIs_give() == 1) {
            payIcon.setVisibility(View.VISIBLE);
        } else {
            payIcon.setVisibility(View.GONE);
        }

        moneyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection is recorded before the listener runs, so the redraw below
                // highlights the tapped cell even if the listener fails.
                selectedPosition = position;    //选中item位置
                try {
                    // A NullPointerException is caught and shown as a delayed message instead of
                    // ending the app. This covers both an unset listener and one thrown inside the
                    // listener.
                    itemClickListener.onItemClick(position);
                } catch (NullPointerException e) {
                    MessagePop.showDelayed(context, "抱歉，系统发生异常");
                }
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Replaces the list reference without resetting selectedPosition. If the new list is shorter
     * than that position, no cell is highlighted.
     */
    public void updateModels(List<RentalModel.RentalModelBean> models) {
        this.rentalModels = models;
        notifyDataSetChanged();
    }
}
