// Stand-in for the PullToLoadView fork (not served): a SwipeRefreshLayout around a RecyclerView,
// an empty/failure view over it, and load-more when the list is scrolled to its end.
package com.srx.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PullToLoadView extends FrameLayout {

    private static final String DEFAULT_EMPTY = "暂无数据";
    private static final String FAILURE = "加载失败，点击重试";

    private final SwipeRefreshLayout swipeRefreshLayout;
    private final RecyclerView recyclerView;
    private final LinearLayout emptyView;
    private final TextView emptyText;
    private final Button emptyButton;
    private PullCallback callback;
    private boolean loadMoreEnabled = true;
    private boolean loadingMore;

    public PullToLoadView(Context context) {
        this(context, null);
    }

    public PullToLoadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToLoadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        swipeRefreshLayout.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(swipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        emptyView = new LinearLayout(context);
        emptyView.setOrientation(LinearLayout.VERTICAL);
        emptyView.setGravity(Gravity.CENTER);
        emptyText = new TextView(context);
        emptyText.setText(DEFAULT_EMPTY);
        emptyText.setGravity(Gravity.CENTER);
        emptyButton = new Button(context);
        emptyButton.setVisibility(GONE);
        emptyView.addView(emptyText);
        emptyView.addView(emptyButton);
        emptyView.setVisibility(GONE);
        addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        OnClickListener reload = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onReload();
                }
            }
        };
        emptyView.setOnClickListener(reload);
        emptyButton.setOnClickListener(reload);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (callback != null) {
                    callback.onRefresh();
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                checkLoadMore();
            }
        });
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setPullCallback(PullCallback callback) {
        this.callback = callback;
    }

    public void setIsCanRefresh(boolean canRefresh) {
        swipeRefreshLayout.setEnabled(canRefresh);
    }

    public void isLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    /** Shows the refresh spinner until the first load ends. */
    public void showLoading() {
        swipeRefreshLayout.setRefreshing(true);
    }

    /** A load ended: stops the spinners; asks the screen for its empty state if no rows show. */
    public void setComplete() {
        swipeRefreshLayout.setRefreshing(false);
        loadingMore = false;
        if (rowCount() == 0 && emptyView.getVisibility() != VISIBLE && callback != null) {
            callback.onEmpty();
        }
    }

    /** Rows arrived: the list shows instead of the empty view. */
    public void showContent() {
        swipeRefreshLayout.setRefreshing(false);
        emptyView.setVisibility(GONE);
        recyclerView.setVisibility(VISIBLE);
    }

    /** A load failed: with no rows, the empty view offers to load again. */
    public void showFailure() {
        swipeRefreshLayout.setRefreshing(false);
        loadingMore = false;
        if (rowCount() == 0) {
            showEmpty(FAILURE, "", false);
        }
    }

    public void showEmpty() {
        swipeRefreshLayout.setRefreshing(false);
        emptyView.setVisibility(VISIBLE);
    }

    public void showEmpty(String text, String buttonText, boolean showButton) {
        emptyText.setText(text);
        emptyButton.setText(buttonText);
        emptyButton.setVisibility(showButton ? VISIBLE : GONE);
        showEmpty();
    }

    public void hideEmpty() {
        emptyView.setVisibility(GONE);
    }

    private int rowCount() {
        return recyclerView.getAdapter() == null ? 0 : recyclerView.getAdapter().getItemCount();
    }

    private void checkLoadMore() {
        if (!loadMoreEnabled || loadingMore || callback == null || callback.isLoading()
                || callback.hasLoadedAllItems() || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (rowCount() > 0 && manager.findLastVisibleItemPosition() >= rowCount() - 1) {
            loadingMore = true;
            callback.onLoadMore();
        }
    }
}
