// Stand-in for IndexableRecyclerView's IndexableLayout (not served): a RecyclerView of the
// adapter's items grouped under title rows by the first letter of getFieldIndexBy() (A-Z, others
// under "#", last), with a letter bar on the right that scrolls to a group and, with
// setOverlayStyle_Center, shows the letter in the middle for a moment. No pinyin conversion
// here: an item's pinyin index is its index field as it is.
package me.yokeyword.indexablerv;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class IndexableLayout extends FrameLayout {

    public static final int MODE_FAST = 0;
    public static final int MODE_ALL_LETTERS = 1;

    private final RecyclerView recyclerView;
    private final LinearLayout indexBar;
    private TextView overlay;
    private int compareMode = MODE_FAST;

    public IndexableLayout(Context context) {
        this(context, null);
    }

    public IndexableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexableLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // No title row stays pinned at the top of the list while it scrolls, unlike the library,
        // whose sticky title header is on by default.
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indexBar = new LinearLayout(context);
        indexBar.setOrientation(LinearLayout.VERTICAL);
        indexBar.setGravity(Gravity.CENTER);
        addView(indexBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setCompareMode(int mode) {
        compareMode = mode;
    }

    public void setOverlayStyle_Center() {
        if (overlay == null) {
            overlay = new TextView(getContext());
            overlay.setTextSize(36);
            overlay.setGravity(Gravity.CENTER);
            overlay.setBackgroundColor(0x99000000);
            overlay.setTextColor(0xFFFFFFFF);
            overlay.setVisibility(GONE);
            int size = (int) (80 * getResources().getDisplayMetrics().density);
            addView(overlay, new LayoutParams(size, size, Gravity.CENTER));
        }
    }

    public <T extends IndexableEntity> void setAdapter(final IndexableAdapter<T> adapter) {
        final Rows<T> rows = new Rows<>(adapter);
        adapter.setOnChange(new Runnable() {
            @Override
            public void run() {
                rows.rebuild(adapter.getItems());
                showIndexBar(rows);
            }
        });
        rows.rebuild(adapter.getItems());
        recyclerView.setAdapter(rows);
        showIndexBar(rows);
    }

    private static String indexOf(IndexableEntity entity) {
        String field = entity.getFieldIndexBy();
        char first = field == null || field.isEmpty() ? '#' : Character.toUpperCase(field.charAt(0));
        return first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
    }

    private void showIndexBar(final Rows<?> rows) {
        indexBar.removeAllViews();
        for (int i = 0; i < rows.titles.size(); i++) {
            final String letter = rows.titles.get(i);
            final int position = rows.titlePositions.get(i);
            TextView view = new TextView(getContext());
            view.setText(letter);
            view.setPadding(12, 2, 12, 2);
            // Only a tap on a letter scrolls the list; the library's bar also follows a finger
            // dragged along it.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                    if (manager instanceof LinearLayoutManager) {
                        ((LinearLayoutManager) manager).scrollToPositionWithOffset(position, 0);
                    } else {
                        recyclerView.scrollToPosition(position);
                    }
                    if (overlay != null) {
                        overlay.setText(letter);
                        overlay.setVisibility(VISIBLE);
                        overlay.removeCallbacks(hideOverlay);
                        overlay.postDelayed(hideOverlay, 500);
                    }
                }
            });
            indexBar.addView(view);
        }
    }

    private final Runnable hideOverlay = new Runnable() {
        @Override
        public void run() {
            overlay.setVisibility(GONE);
        }
    };

    private class Rows<T extends IndexableEntity> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int TITLE = 1;
        private static final int CONTENT = 2;

        private final IndexableAdapter<T> adapter;
        private final List<Object> rows = new ArrayList<>();
        private final List<Integer> originals = new ArrayList<>();
        final List<String> titles = new ArrayList<>();
        final List<Integer> titlePositions = new ArrayList<>();

        Rows(IndexableAdapter<T> adapter) {
            this.adapter = adapter;
        }

        void rebuild(final List<T> items) {
            rows.clear();
            originals.clear();
            titles.clear();
            titlePositions.clear();
            List<Integer> order = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                items.get(i).setFieldPinyinIndexBy(items.get(i).getFieldIndexBy());
                order.add(i);
            }
            Collections.sort(order, new Comparator<Integer>() {
                @Override
                public int compare(Integer a, Integer b) {
                    String ia = indexOf(items.get(a));
                    String ib = indexOf(items.get(b));
                    if (!ia.equals(ib)) {
                        return ia.equals("#") ? 1 : ib.equals("#") ? -1 : ia.compareTo(ib);
                    }
                    if (compareMode == MODE_FAST) {
                        return 0;
                    }
                    String fa = String.valueOf(items.get(a).getFieldIndexBy());
                    String fb = String.valueOf(items.get(b).getFieldIndexBy());
                    return fa.compareToIgnoreCase(fb);
                }
            });
            for (int original : order) {
                String index = indexOf(items.get(original));
                if (titles.isEmpty() || !titles.get(titles.size() - 1).equals(index)) {
                    titles.add(index);
                    titlePositions.add(rows.size());
                    rows.add(index);
                    originals.add(-1);
                }
                rows.add(items.get(original));
                originals.add(original);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            return rows.get(position) instanceof String ? TITLE : CONTENT;
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return viewType == TITLE ? adapter.onCreateTitleViewHolder(parent) : adapter.onCreateContentViewHolder(parent);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) == TITLE) {
                adapter.onBindTitleViewHolder(holder, (String) rows.get(position));
                holder.itemView.setOnClickListener(null);
                return;
            }
            final T entity = (T) rows.get(position);
            adapter.onBindContentViewHolder(holder, entity);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int current = holder.getAdapterPosition();
                    IndexableAdapter.OnItemContentClickListener<T> listener = adapter.getOnItemContentClickListener();
                    if (listener != null && current != RecyclerView.NO_POSITION) {
                        listener.onItemClick(v, originals.get(current), current, entity);
                    }
                }
            });
        }
    }
}
