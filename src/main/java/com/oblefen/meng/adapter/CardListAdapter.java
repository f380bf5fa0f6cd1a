/*
 * Lists a user's cards with a name, a validity range and an image that depends on whether the card
 * is still valid. Each bind parses the begin and end times through DateUtil and shows a range
 * ending one day before the end time. It picks the current or past image by comparing the end time
 * with now. The divider line is hidden on the last row only. The adapter keeps the given list
 * itself, and the add, append and clear methods change it and refresh all rows.
 */
package com.oblefen.meng.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblefen.meng.R;
import com.oblefen.meng.bean.User;
import com.oblefen.meng.util.DateUtil;
import com.squareup.picasso.Picasso;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CardListAdapter extends RecyclerView.Adapter<CardListAdapter.ViewHolder> {
    private Context context;
    private List<User.CardBean> cards;

    public CardListAdapter(Context context, List<User.CardBean> cards) {
        this.context = context;
        this.cards = cards;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView dayView;
        ImageView monthCardImage;
        View lineView;

        public ViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            dayView = (TextView) itemView.findViewById(R.id.tv_day);
            monthCardImage = (ImageView) itemView.findViewById(R.id.iv_month_card);
            lineView = itemView.findViewById(R.id.v_line);
        }
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        User.CardBean card = cards.get(position);
        holder.titleView.setText(card.getCard_name());

        // The end time is treated as exclusive: one day is subtracted, so an end on the first of a
        // month displays as the last day of the previous month.
        Date endDate = DateUtil.parseDate(card.getEnd_time());
        Date lastDayDate;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(endDate);
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        lastDayDate = calendar.getTime();
        holder.dayView.setText(DateUtil.formatDate(DateUtil.parseDate(card.getBegin_time())) + "至" + DateUtil.formatDate(lastDayDate));

        // An end time strictly later than now picks image_url; an end equal to or before now picks
        // past_image_url.
        if (DateUtil.parseTime(card.getEnd_time()) > DateUtil.currentMillis()) {
            Picasso.with(context).load(card.getImage_url()).placeholder(R.drawable.default_mxm)
                    .error(R.drawable.default_mxm).into(holder.monthCardImage);
        } else {
            Picasso.with(context).load(card.getPast_image_url()).placeholder(R.drawable.default_mxm)
                    .error(R.drawable.default_mxm).into(holder.monthCardImage);
        }

        // Only the last position hides the line; the else branch restores it on a recycled holder
        // that was last before the list grew.
        if (position == cards.size() - 1) {
            holder.lineView.setVisibility(View.GONE);
        } else {
            holder.lineView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_month_card, parent, false));
    }

    public void addCards(List<User.CardBean> cards) {
        this.cards.addAll(cards);
        notifyDataSetChanged();
    }

    public void clearCards() {
        this.cards.clear();
        notifyDataSetChanged();
    }

    /**
     * Same effect as addCards.
     */
    public void appendCards(List<User.CardBean> cards) {
        this.cards.addAll(cards);
        notifyDataSetChanged();
    }
}
