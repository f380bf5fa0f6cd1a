/*
 * Lists the user's shared-ride records in a pull-to-refresh list that fetches more pages as the
 * user scrolls, using the shared-record request instead of the plain one. onAttach caches the host
 * activity, and onCreateView inflates and injects the view. onActivityCreated calls initList,
 * which wires the PullToLoadView callbacks and requests page 1. In loadRecords, the success
 * handler stores the paging cursor and end flag, then builds a new adapter for page 1 or appends
 * later pages to it. The widget reads the loading and endOfPages fields to decide whether to
 * request more.
 */
package com.oblefen.meng.activity.record;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.oblefen.meng.R;
import com.oblefen.meng.adapter.RecordListAdapter;
import com.oblefen.meng.bean.RentalRecord;
import com.oblefen.meng.http.HttpClient;
import com.oblefen.meng.http.HttpObserver;
import com.oblefen.meng.http.RxSchedulersHelper;
import com.srx.widget.PullCallback;
import com.srx.widget.PullToLoadView;

import java.util.HashMap;
import java.util.Map;

/**
 * 真共享行程
 */
public class ShareRecordFragment extends Fragment {
    @InjectView(R.id.pullToLoadView)
    PullToLoadView pullToLoadView;
    private RecyclerView recyclerView;

    private View rootView;
    /**
     * Set by a cast in onAttach, so this fragment can only be hosted by RecordActivity; any other
     * host throws ClassCastException.
     */
    private RecordActivity activity;
    private RecordListAdapter adapter;

    private int pageSize = 10;
    /**
     * Next page to request. It becomes 2 after a non-empty first page and grows by one after each
     * later page. Refresh or reload sets it back to 1. Example: first load gives 2, and a
     * successful load-more gives 3.
     */
    private int page = 1;
    /**
     * Cursor returned by the latest successful response, sent back when loading the next page.
     */
    private String lastCursor;

    private boolean loading = false;
    private boolean endOfPages = false;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initList();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (RecordActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_message, container, false);
        ButterKnife.inject(this, rootView);
        return rootView;
    }

    /**
     * 刷新list
     */
    public void refreshList() {
        // The adapter is null until a first page with records has been shown, so clearing is
        // skipped before that.
        if (adapter != null) {
            adapter.clearRecords();
        }
        // Switches the widget to its empty state and stops the pull indicator.
        pullToLoadView.showEmpty();
        pullToLoadView.setComplete();
    }


    /**
     * 初始化RecyclerView
     */
    public void initList() {
        /*初始化 PullToLoadView*/
        recyclerView = pullToLoadView.getRecyclerView();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        pullToLoadView.showLoading();
        pullToLoadView.hideEmpty();
        pullToLoadView.isLoadMoreEnabled(true);
        // The widget calls these for pull-to-refresh, reaching the list end, retry and empty
        // states.
        pullToLoadView.setPullCallback(new PullCallback() {
            @Override
            public void onEmpty() {
                refreshList();
            }

            @Override
            public boolean isLoading() {
                return loading;
            }

            @Override
            public void onLoadMore() {
                // Load-more uses the page and cursor left by the previous successful response.
                loadRecords(page, lastCursor);
            }

            @Override
            public void onReload() {
                // Reload and refresh both start over at page 1 with no cursor. page is reset after
                // the request is sent, but before its asynchronous response runs on the main
                // thread.
                loadRecords(1, null);
                page = 1;
            }

            @Override
            public boolean hasLoadedAllItems() {
                return endOfPages;
            }

            @Override
            public void onRefresh() {
                loadRecords(1, null);
                page = 1;
            }
        });
        loadRecords(1, null);
    }


    /**
     * 加载真共享行程列表
     *
     * @param pageNo     要加载的页码，1为第一页
     * @param lastCursor 加载下一页时候要用到的值，第一页为null
     */
    public void loadRecords(final int pageNo, String lastCursor) {
        // Set before the request so isLoading() returns true while it runs.
        loading = true;
        Map<String, String> options = new HashMap<String, String>();
        // Only non-first requests that have a cursor add page and last_cursor. The page sent is
        // the field, not pageNo. Example: after the first page, page is 2, so load-more sends
        // page=2 plus the stored cursor.
        if (pageNo != 1 && lastCursor != null) {
            options.put("page", page + "");
            options.put("last_cursor", lastCursor);
        }
        options.put("page_size", pageSize + "");
        HttpClient.builder(activity).getShareRentalRecord(options)
                .compose(RxSchedulersHelper.<RentalRecord>threadIoToMain())   //异步请求、主线程展示
                .subscribe(new HttpObserver<RentalRecord>(activity) {
                    @Override
                    protected void onSuccess(RentalRecord record) {
                        if (record != null) {
                            // An is_end_page of 1 means no further pages; any other value keeps
                            // load-more active.
                            endOfPages = record.getPaging().getIs_end_page() == 1 ? true : false;
                            ShareRecordFragment.this.lastCursor = record.getPaging().getLast_cursor();
                        }
                        // Pages from 2 on are appended to the existing adapter, and page advances
                        // only when a record was returned.
                        if (pageNo >= 2) {
                            if (record != null) {
                                page++;
                                adapter.addRecords(record.getData());
                            }
                        } else {
                            // For page 1, a null or empty result shows the empty state through
                            // refreshList. Otherwise a new adapter replaces the previous list.
                            if (record != null && record.getData().size() != 0) {
                                page = 2;
                                //实例化adapter
                                adapter = new RecordListAdapter(activity, record.getData());
                                recyclerView.setAdapter(adapter);
                                pullToLoadView.showContent();
                            } else {
                                refreshList();
                            }
                        }
                        // Clearing loading allows the next request, and setComplete stops the pull
                        // indicator.
                        loading = false;
                        pullToLoadView.setComplete();
                    }

                    @Override
                    protected void onFailed(int code, com.oblefen.meng.http.Error error) {
                        // On failure, page, cursor and endOfPages are left as they were, so
                        // retrying load-more requests the same page again.
                        super.onFailed(code, error);
                        pullToLoadView.setComplete();
                        pullToLoadView.showFailure();
                        loading = false;
                    }
                });
    }
}
