/*
 * Lists schools as text rows in a RecyclerView, hiding the divider under the last row and passing
 * the tapped school to the registered listener. It works on the caller's list directly:
 * clearSchools, addSchools and setSchools change it in place and redraw the whole list. The click
 * handler calls the listener without a null check, so setOnViewClickListener must be called before
 * any row can be tapped.
 */
package com.oblefen.meng.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblefen.meng.R;
import com.oblefen.meng.bean.School;

import java.util.List;

public class SimpleListAdapter extends RecyclerView.Adapter<SimpleListAdapter.ViewHolder> {

    private Context context;
    private List<School> schools;

    public SimpleListAdapter(Context context, List<School> schools) {
        this.context = context;
        this.schools = schools;
    }

    @Override
    public SimpleListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_simple, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return schools.size();
    }

    @Override
    public void onBindViewHolder(SimpleListAdapter.ViewHolder holder, int position) {
        holder.nameView.setText(schools.get(position).getName());
        // 最后一项不显示分割线
        if (position == schools.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        // The handler captures position at bind time; every list change here calls
        // notifyDataSetChanged, so rows are rebound and the captured index matches the current
        // list.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSchoolClick(schools.get(position));
            }
        });
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        View divider;

        public ViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.tv_name);
            divider = view.findViewById(R.id.v);
        }
    }

    public void clearSchools() {
        schools.clear();
        this.notifyDataSetChanged();
    }

    public void addSchools(List<School> schoolList) {
        schools.addAll(schoolList);
        this.notifyDataSetChanged();
    }

    /**
     * Replaces the contents in place instead of swapping the list reference, so a caller holding
     * the original list also sees the new schools.
     */
    public void setSchools(List<School> schoolList) {
        schools.clear();
        schools.addAll(schoolList);
        this.notifyDataSetChanged();
    }

    public interface OnViewClickListener {
        void onSchoolClick(School school);
    }

    public OnViewClickListener listener;

    public void setOnViewClickListener(OnViewClickListener listener) {
        this.listener = listener;
    }
}
