/*
 * Shows the user's withdrawal records in a PullToLoadView list. onCreate sets the layout, injects
 * the views, sets up the toolbar and calls initView. initView attaches a vertical layout manager,
 * shows the loading state, installs the pull callback and issues the first request.
 * requestDataFromServer fetches the whole list on an IO thread and handles the result on the main
 * thread: a non-empty list builds a new adapter and shows content, an empty or null list shows the
 * empty state, and a failure shows the failure view. The loading flag is shared with the callback
 * so the widget can tell when a request is in flight.
 */
package com.oblefen.meng.activity.share;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.githang.statusbar.StatusBarCompat;
import com.oblefen.meng.R;
import com.oblefen.meng.activity.BaseActivity;
import com.oblefen.meng.adapter.ZgxWithdrawRecordAdapter;
import com.oblefen.meng.bean.ZgxWithdrawRecord;
import com.oblefen.meng.http.HttpClient;
import com.oblefen.meng.http.HttpObserver;
import com.oblefen.meng.http.RxSchedulersHelper;
import com.srx.widget.PullCallback;
import com.srx.widget.PullToLoadView;

import java.util.List;

public class WithdrawRecordActivity extends BaseActivity {
    @InjectView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    @InjectView(R.id.pullToLoadView)
    PullToLoadView pullToLoadView;
    /**
     * Taken from pullToLoadView in initView; null until then.
     */
    private RecyclerView recyclerView;
    /**
     * Set when a request starts and cleared on both success and failure. isLoading() hands it to the pull
     * callback.
     */
    private boolean loading = false;

    /**
     * Replaced by a new instance on every non-empty response, so earlier records are never merged
     * in; null until the first non-empty result.
     */
    ZgxWithdrawRecordAdapter adapter;

    public void initView() {
        recyclerView = pullToLoadView.getRecyclerView();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        pullToLoadView.showLoading();
        pullToLoadView.hideEmpty();
        // Load-more is off and hasLoadedAllItems returns true, because each request returns the
        // whole list with no paging.
        pullToLoadView.isLoadMoreEnabled(false);
        // onRefresh, onLoadMore and onReload all issue the same full request. onEmpty shows the
        // empty state.
        pullToLoadView.setPullCallback(new PullCallback() {
            @Override
            public void onRefresh() {
                requestDataFromServer();
            }

            @Override
            public boolean isLoading() {
                return loading;
            }

            @Override
            public void onLoadMore() {
                requestDataFromServer();
            }

            @Override
            public void onEmpty() {
                setEmpty();
            }

            @Override
            public void onReload() {
                requestDataFromServer();
            }

            @Override
            public boolean hasLoadedAllItems() {
                return true;
            }
        });
        // First load; the loading state shown above stays until the response calls showContent,
        // showEmpty or showFailure.
        requestDataFromServer();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_record);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.toolbarColor), true);
        ButterKnife.inject(this);
        tvToolbarTitle.setText("提现明细");
        toolbar.setNavigationIcon(R.drawable.fanhui);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        initView();
    }

    public void requestDataFromServer() {
        // Nothing here blocks a second request while one is running; the flag only reports state
        // to the pull callback.
        loading = true;

        HttpClient.builder(this).getWithdrawList()
                .compose(RxSchedulersHelper.<List<ZgxWithdrawRecord>>threadIoToMain())
                .subscribe(new HttpObserver<List<ZgxWithdrawRecord>>(this) {
                    @Override
                    protected void onSuccess(List<ZgxWithdrawRecord> zgxWithdrawRecords) {
                        // A null list and an empty list both take the empty branch, so a response
                        // of zero records shows the empty message instead of a blank list.
                        if (zgxWithdrawRecords != null && zgxWithdrawRecords.size() > 0) {
                            adapter = new ZgxWithdrawRecordAdapter(WithdrawRecordActivity.this, zgxWithdrawRecords);
                            recyclerView.setAdapter(adapter);
                            pullToLoadView.showContent();
                        } else {
                            setEmpty();
                        }
                        // The flag is cleared here on success and below on failure, so isLoading
                        // reports false once either response is handled.
                        loading = false;
                        pullToLoadView.setComplete();
                    }

                    @Override
                    protected void onFailed(int errcode, com.oblefen.meng.http.Error error) {
                        // super.onFailed runs first with the error code; after that the widget is
                        // marked complete and switched to its failure view.
                        super.onFailed(errcode, error);
                        pullToLoadView.setComplete();
                        pullToLoadView.showFailure();
                        loading = false;
                    }
                });
    }

    /**
     * Clears the current adapter's records when one exists, so an earlier list does not stay
     * behind the empty message, then shows the empty state and marks the widget complete.
     */
    public void setEmpty() {
        if (adapter != null) {
            adapter.clearRecords();
        }
        // Also reached from onSuccess, which calls setComplete again right after.
        pullToLoadView.showEmpty("暂无提现记录", "", false);
        pullToLoadView.setComplete();
    }
}
