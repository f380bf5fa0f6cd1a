/*
 * Shows the battery-lock opening records in a pull-to-refresh list. onCreate sets the layout,
 * binds the views, sets the title and back arrow, then calls initView. initView prepares the list,
 * wires the pull callbacks and starts the first fetch. requestDataFromServer loads the records off
 * the main thread and either shows them in a fresh adapter or falls back to setEmpty. The loading
 * flag is shared between each request and the pull widget, so the widget can tell whether a fetch
 * is still running.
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
import com.oblefen.meng.adapter.BatteryOperateLogAdapter;
import com.oblefen.meng.bean.ZgxOpenLockRecord;
import com.oblefen.meng.http.HttpClient;
import com.oblefen.meng.http.HttpObserver;
import com.oblefen.meng.http.RxSchedulersHelper;
import com.srx.widget.PullCallback;
import com.srx.widget.PullToLoadView;

import java.util.List;

/**
 * 开电瓶锁记录界面
 */

public class BatteryOperateLogActivity extends BaseActivity {

    @InjectView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    @InjectView(R.id.pullToLoadView)
    PullToLoadView pullToLoadView;

    private RecyclerView recyclerView;
    BatteryOperateLogAdapter adapter;

    /**
     * Set to true when a request starts and cleared in both onSuccess and onFailed. The callback's
     * isLoading() returns this flag.
     */
    private boolean loading = false;

    public void initView() {
        // The RecyclerView belongs to the pull widget and is taken from it. It needs a layout
        // manager before any adapter is set on it.
        recyclerView = pullToLoadView.getRecyclerView();
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        // The list starts in its loading state with the empty view hidden. A later showContent,
        // showEmpty or showFailure replaces that state.
        pullToLoadView.showLoading();
        pullToLoadView.hideEmpty();
        pullToLoadView.isLoadMoreEnabled(false);
        // onLoadMore, onReload and onRefresh all fetch the whole list again. There is no paging, so
        // each result replaces what is shown.
        pullToLoadView.setPullCallback(new PullCallback() {
            @Override
            public void onEmpty() {
                BatteryOperateLogActivity.this.setEmpty();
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
            public void onReload() {
                requestDataFromServer();
            }

            @Override
            public void onRefresh() {
                requestDataFromServer();
            }

            // Returning true tells the widget there is no further page to fetch.
            @Override
            public boolean hasLoadedAllItems() {
                return true;
            }
        });
        // The first fetch starts at once, without waiting for a pull gesture.
        requestDataFromServer();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.inject, or the required ids cannot be found.
        setContentView(R.layout.activity_my_record);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.toolbarColor), true);
        ButterKnife.inject(this);
        // The title is set only after inject, because tvToolbarTitle is null until then.
        tvToolbarTitle.setText("开电瓶锁记录");
        toolbar.setNavigationIcon(R.drawable.fanhui);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // initView runs last because it uses the injected pullToLoadView.
        initView();
    }


    public void requestDataFromServer() {
        // The flag is raised before the call starts, so a pull gesture made during the request
        // sees isLoading() return true.
        loading = true;
        HttpClient.builder(BatteryOperateLogActivity.this)
                .getLockList()
                .compose(RxSchedulersHelper.<List<ZgxOpenLockRecord>>threadIoToMain())
                .subscribe(new HttpObserver<List<ZgxOpenLockRecord>>(BatteryOperateLogActivity.this) {
                    @Override
                    protected void onSuccess(List<ZgxOpenLockRecord> response) {
                        // A null response and a list of 0 records are treated the same way, and
                        // both end in setEmpty.
                        if (response != null && response.size() > 0) {
                            // Each success builds a new adapter and replaces the old one. The list
                            // then shows exactly the latest response, for example 3 rows after a
                            // reply of 3 records.
                            adapter = new BatteryOperateLogAdapter(BatteryOperateLogActivity.this, response);
                            recyclerView.setAdapter(adapter);
                            pullToLoadView.showContent();
                        } else {
                            setEmpty();
                        }
                        loading = false;
                        // Ends the widget's refresh or loading indicator whether the list got
                        // content or the empty view.
                        pullToLoadView.setComplete();
                    }

                    @Override
                    protected void onFailed(int code, com.oblefen.meng.http.Error error) {
                        // Runs the base observer's failure handling first, then ends the indicator
                        // and shows the failure view.
                        super.onFailed(code, error);
                        pullToLoadView.setComplete();
                        pullToLoadView.showFailure();
                        loading = false;
                    }
                });
    }

    /**
     * Called for an empty response and from the widget's onEmpty callback. The adapter is null
     * until the first non-empty reply, so the old rows are cleared only when it exists. The empty
     * message is shown without a button, and the indicator is ended.
     */
    public void setEmpty() {
        if (adapter != null) {
            adapter.clearLogs();
        }
        pullToLoadView.showEmpty("暂无开锁车记录", "", false);
        pullToLoadView.setComplete();
    }
}
