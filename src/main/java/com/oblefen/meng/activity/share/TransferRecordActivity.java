/*
 * Shows the user's transfer records in a pull-to-refresh list. onCreate binds views, sets up the
 * toolbar, configures the PullToLoadView and starts the first request, and the view's refresh and
 * reload callbacks call the same loader again. Each response either fills or replaces the
 * adapter's rows or shows the empty view. Both success and failure reset the loading flag and tell
 * the view the load is complete.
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
import com.oblefen.meng.adapter.ZgxTransferRecordAdapter;
import com.oblefen.meng.bean.ZgxTransferRecord;
import com.oblefen.meng.http.HttpClient;
import com.oblefen.meng.http.HttpObserver;
import com.oblefen.meng.http.RxSchedulersHelper;
import com.srx.widget.PullCallback;
import com.srx.widget.PullToLoadView;

import java.util.List;

public class TransferRecordActivity extends BaseActivity {

    @InjectView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;

    @InjectView(R.id.toolbar)
    Toolbar toolbar;

    @InjectView(R.id.pullToLoadView)
    PullToLoadView pullToLoadView;

    RecyclerView recyclerView;

    ZgxTransferRecordAdapter adapter;

    /**
     * Reported to the pull view through isLoading; each response sets it back to false.
     */
    private boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_record);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.toolbarColor), true);
        // Must run after setContentView so the bound views exist, and before any line below
        // touches tvToolbarTitle, toolbar or pullToLoadView.
        ButterKnife.inject(this);
        tvToolbarTitle.setText("转移记录");
        toolbar.setNavigationIcon(R.drawable.fanhui);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The recycler and its callback must be in place before the request, because the response
        // sets the adapter on recyclerView.
        setupRecyclerView();

        loadTransferRecords();
    }

    void setupRecyclerView() {
        recyclerView = pullToLoadView.getRecyclerView();
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        pullToLoadView.showLoading();
        pullToLoadView.hideEmpty();
        // Only pull-to-refresh is used: hasLoadedAllItems returns true and onLoadMore does
        // nothing, so the whole list comes from one request.
        pullToLoadView.isLoadMoreEnabled(false);
        pullToLoadView.setPullCallback(new PullCallback() {
            @Override

            public void onRefresh() {
                loadTransferRecords();
            }

            @Override
            public boolean isLoading() {
                return loading;
            }

            @Override
            public boolean hasLoadedAllItems() {
                return true;
            }

            @Override
            public void onReload() {
                loadTransferRecords();
            }
            @Override
            public void onEmpty() {
                showEmptyView();
            }
            @Override
            public void onLoadMore() {

            }
        });
    }

    void loadTransferRecords() {
        HttpClient.builder(this)
                .getTransferRecordList()
                .compose(RxSchedulersHelper.threadIoToMain())
                .subscribe(new HttpObserver(this) {
                    @Override
                    protected void onSuccess(Object data) {
                        // The observer hands the body over as Object, so it is cast to the record
                        // list here.
                        handleRecords((List<ZgxTransferRecord>) data);
                    }

                    protected void handleRecords(List<ZgxTransferRecord> records) {
                        // Null or an empty list takes the empty-view path, which also clears any
                        // rows left from an earlier load.
                        if (records == null || records.size() <= 0) {
                            showEmptyView();
                        } else {
                            // The first non-empty response creates the adapter around the received
                            // list; later ones clear and refill that same adapter, so a refresh
                            // replaces the rows instead of appending to them.
                            if (adapter == null) {
                                adapter = new ZgxTransferRecordAdapter(TransferRecordActivity.this, records);
                                recyclerView.setAdapter(adapter);
                            } else {
                                adapter.clearItems();
                                adapter.addRecords(records);
                            }
                            pullToLoadView.showContent();
                        }

                        loading = false;
                        pullToLoadView.setComplete();
                    }

                    @Override
                    protected void onFailed(int errorCode, com.oblefen.meng.http.Error error) {
                        // Keeps the base observer's failure handling, then ends the refresh
                        // indicator and switches to the failure view.
                        super.onFailed(errorCode, error);
                        pullToLoadView.setComplete();
                        pullToLoadView.showFailure();
                        loading = false;
                    }
                });
    }


    /**
     * Also reached from the view's onEmpty callback; clears the adapter if one exists so old rows
     * do not stay behind the empty message.
     */
    public void showEmptyView() {
        if (adapter != null) {
            adapter.clearItems();
        }
        this.pullToLoadView.showEmpty(getString(R.string.zgx_ndqmyzyjl), "", false);
        pullToLoadView.setComplete();
    }
}
