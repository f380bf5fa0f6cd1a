/*
 * Feeds a letter-grouped list of nations to the indexable RecyclerView library, which decides
 * where title rows go and calls back for each row kind. Title rows show the index string the
 * library passes in; content rows show a nation's Chinese and English names. Each create method
 * inflates its own layout into the parent without attaching it, and each bind method casts the
 * holder to the matching holder class, so each create and bind pair must use the same holder type.
 */
package com.oblefen.meng.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblefen.meng.R;
import com.oblefen.meng.bean.Nation;

import me.yokeyword.indexablerv.IndexableAdapter;

/**
 * 国籍列表适配器
 */

public class NationAdapter extends IndexableAdapter<Nation> {

    private LayoutInflater inflater;

    public NationAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_index_nation, parent, false);
        return new IndexVH(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_nation, parent, false);
        return new ContentVH(view);
    }

    @Override
    public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
        IndexVH vh = (IndexVH) holder;
        vh.indexView.setText(indexTitle);
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, Nation nation) {
        ContentVH vh = (ContentVH) holder;
        vh.zhNameView.setText(nation.getZh_name());
        vh.enNameView.setText(nation.getEn_name());
    }

    /**
     * Holder for group title rows, caching the index text view so each bind skips the view lookup.
     */
    private class IndexVH extends RecyclerView.ViewHolder {

        TextView indexView;

        public IndexVH(View view) {
            super(view);
            indexView = view.findViewById(R.id.tv_index);
        }
    }

    private class ContentVH extends RecyclerView.ViewHolder {

        TextView zhNameView;
        TextView enNameView;

        public ContentVH(View view) {
            super(view);
            zhNameView = view.findViewById(R.id.tv_name);
            enNameView = view.findViewById(R.id.tv_en_name);
        }
    }
}
