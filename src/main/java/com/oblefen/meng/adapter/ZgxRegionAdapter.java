/*
 * Drives a three-level region picker from a single JSONArray in which each region has an id, name,
 * pid and a nested "child" array. setLevel moves between levels: it reads the id of the selected
 * row, loads that region's sub-list and resets the selection to the first row. An item's color
 * marks the selected row. A click moves that mark, records selectedPosition and reports the name
 * to the listener.
 */
package com.oblefen.meng.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblefen.meng.R;
import com.oblefen.meng.bean.ZgxAddress;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZgxRegionAdapter extends RecyclerView.Adapter<ZgxRegionAdapter.ViewHolder> {
    private Context context;
    private List<ZgxAddress.ChildBeanX.ChildBean> items;
    /**
     * The last list built for each level; items points at one of them, so setItems, addItems and
     * clearItems change that list too.
     */
    List<ZgxAddress.ChildBeanX.ChildBean> topLevel;
    List<ZgxAddress.ChildBeanX.ChildBean> children;
    List<ZgxAddress.ChildBeanX.ChildBean> grandChildren;
    JSONArray regions;
    int level = 0;
    /**
     * Index in items of the highlighted row; its id decides what setLevel loads next.
     */
    int selectedPosition;

    public interface OnItemClickListener {
        public void onRegionClick(String region);
    }

    /**
     * Must be set before any row is bound, because binding and clicks call it without a null
     * check.
     */
    public OnItemClickListener itemClickListener;

    public ZgxRegionAdapter(Context context, JSONArray regions) {
        this.context = context;
        this.regions = regions;
        items = loadTopLevel();
    }

    /**
     * Parses every top-level region and skips an entry whose JSON read fails; it expects at least
     * one region, since get(0) throws on an empty list.
     */
    List<ZgxAddress.ChildBeanX.ChildBean> loadTopLevel() {
        topLevel = new ArrayList<>();
        for (int i = 0; i < regions.length(); ++i) {
            try {
                topLevel.add(parseRegion(regions.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        topLevel.get(0).setColor(1);
        return topLevel;
    }

    /**
     * Parses the "child" array of the top-level region with this id and marks the first child
     * selected. A match with an empty array throws at get(0), and an id with no match returns an
     * empty list.
     */
    List<ZgxAddress.ChildBeanX.ChildBean> loadChildren(String id) {
        children = new ArrayList<>();

        for (int i = 0; i < regions.length(); ++i) {
            try {
                JSONObject o = regions.getJSONObject(i);
                if (o.getString("id").equals(id)) {
                    JSONArray jsonArray = o.getJSONArray("child");
                    for (int j = 0; j < jsonArray.length(); ++j) {
                        try {
                            children.add(parseRegion(jsonArray.getJSONObject(j)));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    children.get(0).setColor(1);
                    break;
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        return children;
    }

    /**
     * Searches the children of every top-level region and stops both loops at the first match
     * through the labelled break; unlike loadChildren, it marks no item as selected.
     */
    List<ZgxAddress.ChildBeanX.ChildBean> loadGrandChildren(String id) {
        grandChildren = new ArrayList<>();

        oloop: for (int i = 0; i < regions.length(); ++i) {
            try {
                JSONArray arr = regions.getJSONObject(i).getJSONArray("child");
                for (int j = 0; j < arr.length(); ++j) {
                    JSONObject o = arr.getJSONObject(j);
                    if (o.getString("id").equals(id)) {
                        JSONArray jsonArray = o.getJSONArray("child");
                        for (int k = 0; k < jsonArray.length(); ++k) {
                            try {
                                grandChildren.add(parseRegion(jsonArray.getJSONObject(k)));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        break oloop;
                    }
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        return grandChildren;
    }

    /**
     * Reads id, name and pid in that order; a missing key stops the reads at that point, and the
     * partly filled bean is still returned.
     */
    ZgxAddress.ChildBeanX.ChildBean parseRegion(JSONObject jsonObject) {
        ZgxAddress.ChildBeanX.ChildBean c = new ZgxAddress.ChildBeanX.ChildBean();
        try {
            c.setId(jsonObject.getString("id"));
            c.setName(jsonObject.getString("name"));
            c.setPid(jsonObject.getString("pid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return c;
    }

    /**
     * The id must be read before items is replaced, because selectedPosition indexes the current
     * level; for example, row 3 at level 0 followed by setLevel(1) loads the fourth region's
     * children.
     */
    public void setLevel(int level){
        this.level = level;
        switch (level) {
            case 0: items = loadTopLevel();
                break;
            case 1:
            case 2: {
                String id = items.get(selectedPosition).getId();
                items = level == 1 ? loadChildren(id) : loadGrandChildren(id);
            }
                break;
        }
        selectedPosition = 0;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public ZgxRegionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_zgx_region, parent, false));
    }


    @Override
    public void onBindViewHolder(ZgxRegionAdapter.ViewHolder holder, final int position) {
        holder.region.setText(items.get(position).getName());
        // On levels 0 and 1, binding the first row while it is still the selection reports its
        // name as the default choice.
        if (position == 0 && selectedPosition == 0 && level != 2)
            itemClickListener.onRegionClick(items.get(position).getName());
        // Both branches set the text color and the background so a recycled row keeps no other
        // row's highlight.
        if (items.get(position).getColor() == 1) {
            holder.region.setTextColor(context.getResources().getColor(R.color.colorFifth));
            holder.region.setBackgroundResource(R.color.colorSeventh);
        } else {
            holder.region.setTextColor(context.getResources().getColor(R.color.colorSecond));
            holder.region.setBackgroundResource(R.drawable.selector_car_control);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.onRegionClick(items.get(position).getName());
                // The old row loses its mark before the tapped row gains it, so a tap on the
                // already selected row keeps it marked.
                items.get(selectedPosition).setColor(0);
                items.get(position).setColor(1);
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });
    }

    public void setItems(List<ZgxAddress.ChildBeanX.ChildBean> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void addItems(List<ZgxAddress.ChildBeanX.ChildBean> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void clearItems() {
        this.items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView region;

        public ViewHolder(View itemView) {
            super(itemView);
            region = (TextView) itemView.findViewById(R.id.tv_region);
        }
    }
}
