/*
 * Adapts a list of Message objects to RecyclerView cards showing a banner image, title, intro and
 * publish time. The adapter holds the caller's list directly, so addMessages and clearMessages
 * change that list and then refresh every row. Tapping a card marks its message read, refreshes
 * the list and opens MsgDetailActivity with the message and a show flag in a Bundle.
 */
package com.oblefen.meng.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblefen.meng.R;
import com.oblefen.meng.activity.MsgDetailActivity;
import com.oblefen.meng.bean.Message;
import com.oblefen.meng.util.DensityUtil;
import com.oblefen.meng.util.ScreenUtil;
import com.oblefen.meng.views.RoundedTransformation;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ActionListAdapter extends RecyclerView.Adapter<ActionListAdapter.ViewHolder> {
    private List<Message> messages;
    private Context context;

    public ActionListAdapter(Context context, List<Message> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public int getItemCount() {
        // messages must not be null, since the constructor stores it without a check.
        return messages.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView bannerImage;
        TextView titleView;
        TextView contentView;
        TextView timeView;

        public ViewHolder(View itemView) {
            super(itemView);
            bannerImage = (ImageView) itemView.findViewById(R.id.siv_banner);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // banner spans the screen width minus the margins, at a 2:1 ratio
        int bannerWidth = ScreenUtil.getScreenWidth(context) - 48;
        // For example, a 1080-pixel-wide screen gives a 1032 by 516 banner request. The 48 is
        // subtracted in raw pixels, not converted from dp.
        int bannerHeight = bannerWidth / 2;
        // The same drawable is shown while loading and on error, and the corners are rounded by 2
        // dp converted to pixels.
        Picasso.with(context).load(messages.get(position).getBanner())
                .resize(bannerWidth, bannerHeight)
                .error(R.drawable.kgb2_1)
                .placeholder(R.drawable.kgb2_1)
                .transform(new RoundedTransformation(DensityUtil.dip2px(context, 2)))
                .into(holder.bannerImage);
        holder.timeView.setText(messages.get(position).getPublished_at());
        holder.titleView.setText(messages.get(position).getTitle());
        holder.contentView.setText(messages.get(position).getIntro());
        // position is captured at bind time, so the click reads whatever message sits at that
        // index when it fires.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, MsgDetailActivity.class);
                Bundle bundle = new Bundle();
                // The message travels under the "msg" key, with "show" set to true.
                bundle.putSerializable("msg", messages.get(position));
                bundle.putBoolean("show", true);
                intent.putExtras(bundle);
                // The read flag is set on the shared list object before the detail screen starts,
                // and notifyDataSetChanged rebinds every row.
                messages.get(position).setIs_read(1);
                notifyDataSetChanged();
                context.startActivity(intent);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_action, parent, false));
    }

    /**
     * Appends to the list passed to the constructor, so the caller's list changes too.
     */
    public void addMessages(List<Message> messages) {
        this.messages.addAll(messages);
        notifyDataSetChanged();
    }

    public void clearMessages() {
        this.messages.clear();
        notifyDataSetChanged();
    }
}
