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

import java.io.Serializable;
import java.util.List;

/**
 * Desc 消息列表适配器
 */

public class MessageListAdapter extends RecyclerView.Adapter<MessageListAdapter.ViewHolder> {

    private Context context;
    private List<Message> messages;

    public MessageListAdapter(Context context, List<Message> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public MessageListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_msg, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * Every field, including the click handler, is rebound because holders are reused for other
     * messages.
     */
    @Override
    public void onBindViewHolder(MessageListAdapter.ViewHolder holder, int position) {
        // 按消息类别显示图标
        switch (messages.get(position).getCategory_update()){
            case 0:
            case 8:
            case 9:
                holder.typeIcon.setBackground(context.getResources().getDrawable(R.drawable.yingyong));
                break;
            case 1:
                holder.typeIcon.setBackground(context.getResources().getDrawable(R.drawable.shenhe));
                break;
            case 2:
            case 5:
            case 6:
            case 7:
            case 11:
                holder.typeIcon.setBackground(context.getResources().getDrawable(R.drawable.zengsongjine));
                break;
            case 4:
            case 10:
                holder.typeIcon.setBackground(context.getResources().getDrawable(R.drawable.koufenlei));
                break;
            case 12:
                holder.typeIcon.setBackground(context.getResources().getDrawable(R.drawable.mengxiangtb));
                break;
            default:
                break;
        }
        // Only is_read == 1 hides the dot. Any other value counts as unread.
        if (messages.get(position).getIs_read() == 1){
            holder.unreadPoint.setVisibility(View.GONE);
        }else {
            holder.unreadPoint.setVisibility(View.VISIBLE);
        }
        holder.titleView.setText(messages.get(position).getTitle());
        // Drops the last three characters of published_at. The string must be non-null and at
        // least three characters long, or substring throws.
        int length = messages.get(position).getPublished_at().length();
        holder.timeView.setText(messages.get(position).getPublished_at().substring(0, length - 3));
        holder.contentView.setText(messages.get(position).getIntro());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(context, MsgDetailActivity.class);
                Bundle bundle = new Bundle();
                // Message must implement Serializable, or this cast throws.
                bundle.putSerializable("msg", (Serializable) messages.get(position));
                intent.putExtras(bundle);
                // Marked read and redrawn before the detail screen opens, so the dot is already
                // gone on return.
                messages.get(position).setIs_read(1);
                notifyDataSetChanged();
                context.startActivity(intent);
            }
        });
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView typeIcon;
        ImageView unreadPoint;
        TextView titleView;
        TextView timeView;
        TextView contentView;

        public ViewHolder(View view){
            super(view);
            typeIcon = view.findViewById(R.id.iv_type);
            unreadPoint = view.findViewById(R.id.iv_point);
            titleView = view.findViewById(R.id.tv_title);
            timeView = view.findViewById(R.id.tv_time);
            contentView = view.findViewById(R.id.tv_content);
        }
    }

    public void clearMessages(){
        messages.clear();
        this.notifyDataSetChanged();
    }

    /**
     * Appends to the end without clearing, same as appendMessages. Call clearMessages first for a
     * full reload.
     */
    public void addMessages(List<Message> messageList){
        messages.addAll(messageList);
        this.notifyDataSetChanged();
    }

    public void appendMessages(List<Message> messageList){
        messages.addAll(messageList);
        this.notifyDataSetChanged();
    }

}
