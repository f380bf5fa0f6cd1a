/*
 * Shows VIP membership cards in a RecyclerView and keeps one card selected. setCards must supply
 * the list before the view asks for a count, and it preselects the first card whose recommend
 * value is 1. The selection lives in each bean's is_select flag, and binding draws the highlight
 * from that flag. A click rewrites the flag on every card, redraws the list and then hands the
 * clicked bean to the listener.
 */
package com.oblefen.meng.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblefen.meng.R;
import com.oblefen.meng.bean.VipCard;

import java.util.List;

public class VipCardAdapter extends RecyclerView.Adapter<VipCardAdapter.ViewHolder> {

    private Context context;
    private List<VipCard.VipListBean> cards;
    /**
     * Optional, but while it is null a tap on a card does nothing, not even a change of selection.
     */
    private OnItemSelectListener itemSelectListener;

    public VipCardAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemSelectListener(OnItemSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    @Override
    public VipCardAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_vip_card, parent, false));
    }


    @Override
    public void onBindViewHolder(VipCardAdapter.ViewHolder holder, final int position) {
        final VipCard.VipListBean bean = cards.get(position);
        // Both branches are needed because holders are recycled; without clearing the background,
        // a reused row would keep an earlier card's highlight.
        if (bean.isIs_select()) {
            holder.vipBg.setBackgroundResource(R.drawable.vip_bg);
        } else {
            holder.vipBg.setBackground(null);
        }
        holder.stepTime.setText(bean.getStep_time()+"天");
        if (bean.getRecommend() == 1) {
            holder.recommend.setVisibility(View.VISIBLE);
        } else {
            holder.recommend.setVisibility(View.GONE);
        }
        holder.realPrice.setText("￥" + bean.getReal_price());
        // The original price shows only when it is non-null and non-empty, drawn struck through;
        // OR-ing in the strike flag keeps the paint's other flags.
        if (bean.getPrice() != null && !bean.getPrice().equals("")) {
            holder.price.setVisibility(View.VISIBLE);
            holder.price.getPaint().setAntiAlias(true);
            holder.price.getPaint().setFlags(holder.price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.price.setText("原价￥" + bean.getPrice());
        } else {
            holder.price.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection is updated first so the list is already redrawn with the new
                // highlight when the listener receives the bean.
                if (itemSelectListener != null) {
                    setSelectedPosition(position);
                    itemSelectListener.onItemSelect(bean);
                }
            }
        });
    }

    /**
     * Walks the list with a counter and sets is_select on exactly one bean. For example, position
     * 2 in a list of 4 leaves only the third bean selected, and an out-of-range position clears
     * them all.
     */
    protected void setSelectedPosition(int selectedPosition) {
        int i = 0;
        for (VipCard.VipListBean bean : cards) {
            if (i != selectedPosition) {
                bean.setIs_select(false);
            } else {
                bean.setIs_select(true);
            }
            i++;
        }
        notifyDataSetChanged();
    }

    /**
     * Keeps the given list itself, not a copy, and selects only the first recommended card it
     * finds; flags already set on other beans are left as they were.
     */
    public void setCards(List<VipCard.VipListBean> cards) {
        this.cards = cards;
        for(VipCard.VipListBean bean: this.cards) {
            if (bean.getRecommend() == 1) {
                bean.setIs_select(true);
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Empties the list object handed to setCards, so the caller's list is cleared too.
     */
    public void clearCards() {
        cards.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout vipBg;
        TextView stepTime, recommend, price, realPrice;

        public ViewHolder(View itemView) {
            super(itemView);
            vipBg = (RelativeLayout) itemView.findViewById(R.id.rel_vip_bg);
            stepTime = (TextView) itemView.findViewById(R.id.tv_step_time);
            price = (TextView) itemView.findViewById(R.id.tv_price);
            realPrice = (TextView) itemView.findViewById(R.id.tv_real_price);
            recommend = (TextView) itemView.findViewById(R.id.tv_recommend);
        }
    }

    public interface OnItemSelectListener {
        public void onItemSelect(VipCard.VipListBean bean);
    }
}
