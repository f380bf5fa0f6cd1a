/*
 * Feeds an expandable list whose groups are schools and whose children are each school's areas,
 * all read directly from the list passed in. Group rows show the school's name and count, plus an
 * arrow and divider that follow the expanded state. Child rows show the area name, and tapping one
 * opens the area detail screen with that area in the intent's extras.
 */
package com.oblefen.meng.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblefen.meng.R;
import com.oblefen.meng.activity.AreaDetailActivity;
import com.oblefen.meng.bean.School;

import java.io.Serializable;
import java.util.List;

public class AreaListAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<School> schools;

    public AreaListAdapter(Context context, List<School> schools) {
        this.context = context;
        this.schools = schools;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Children are indexed through their group: child 2 of group 0 is the third area of the
        // first school.
        return schools.get(groupPosition).getAreas().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are the child's position within its group, so child 1 of any group has id 1.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder;
        // A recycled row already carries its holder in its tag, so the view lookups run only when
        // a row is first inflated.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.arealist_item, null);
            holder = new ChildHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_stop_area_name);
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.rl_child_item);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        holder.nameText.setText(schools.get(groupPosition).getAreas().get(childPosition).getName());
        // The listener is set again on every bind because a recycled row may have shown a
        // different school and area before.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The area must be Serializable at runtime or this cast throws; it is stored in
                // the extras under the key area.
                bundle.putSerializable("area", (Serializable) schools.get(groupPosition).getAreas().get(childPosition));
                intent.putExtras(bundle);
                intent.setClass(context, AreaDetailActivity.class);
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every school's area list must be non-null, since the group's size is that list's size.
        return schools.get(groupPosition).getAreas().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return schools.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return schools.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.arealist_group, null);
            holder = new GroupHolder();
            holder.flagImage = (ImageView) convertView.findViewById(R.id.iv_flag);
            holder.lineView = convertView.findViewById(R.id.tv_showLine);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_school_name);
            holder.countText = (TextView) convertView.findViewById(R.id.tv_school_count);
            holder.groupLayout = (LinearLayout) convertView.findViewById(R.id.lin_group);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        holder.nameText.setText(schools.get(groupPosition).getName());
        // The count is converted to text first, because setText with an int would treat it as a
        // resource id.
        holder.countText.setText(String.valueOf(schools.get(groupPosition).getCount()));
        // Both the arrow image and the divider are set in each branch because a recycled row may
        // still be in the other state.
        if (isExpanded) {
            holder.flagImage.setBackgroundResource(R.drawable.xlan_shang);
            holder.lineView.setVisibility(View.VISIBLE);
        } else {
            holder.flagImage.setBackgroundResource(R.drawable.xlan);
            holder.lineView.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Holds the views of one child row so rebinding skips findViewById.
     */
    private class ChildHolder {
        RelativeLayout layout;
        TextView nameText;
    }

    private class GroupHolder {
        ImageView flagImage;
        View lineView;
        TextView nameText;
        TextView countText;
        LinearLayout groupLayout;
    }
}
