/*
 * Lists the user's purchase orders in a pull-to-refresh list. onCreate sets the layout, binds the
 * views, sets the title and back arrow, then hands over to initView. initView prepares the list,
 * wires the pull callbacks and starts the first fetch. requestDataFromServer loads orders off the
 * main thread. One adapter is created on the first non-empty reply and is refilled on later
 * replies. setEmpty clears it and shows the empty message. The loading flag is shared between each
 * request and the widget's isLoading check.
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
import com.oblefen.meng.adapter.ZgxBuyRecordAdapter;
import com.oblefen.meng.bean.ZgxBuyOrder;
import com.oblefen.meng.http.HttpClient;
import com.oblefen.meng.http.HttpObserver;
import com.oblefen.meng.http.RxSchedulersHelper;
import com.srx.widget.PullCallback;
import com.srx.widget.PullToLoadView;

import java.util.List;

/**
 * Buy record
 */

public class BuyEMRecordActivity extends BaseActivity {


    @InjectView(R.id.tv_toolbar_title)
    TextView mTvToolbarTitle;
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.pullToLoadView)
    PullToLoadView pullToLoadView;

    private RecyclerView recyclerView;
    ZgxBuyRecordAdapter adapter;

    /**
     * Set to true when a request starts and cleared in both onSuccess and onFailed. The callback's
     * isLoading() returns this flag.
     */
    private boolean loading = false;

    public void initView() {
        // The RecyclerView comes from the pull widget and gets a vertical layout manager before
        // any adapter is attached.
        recyclerView = pullToLoadView.getRecyclerView();
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        // The list starts in its loading state with the empty view hidden, until a reply or a
        // failure switches it.
        pullToLoadView.showLoading();
        pullToLoadView.hideEmpty();
        pullToLoadView.isLoadMoreEnabled(false);
        // onRefresh and onReload fetch the whole list again. onLoadMore does nothing here, so that
        // callback never starts a request.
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
            public void onReload() {
                requestDataFromServer();
            }

            @Override
            public void onLoadMore() {
            }

            @Override
            public void onEmpty() {
                BuyEMRecordActivity.this.setEmpty();
            }

            @Override
            public boolean hasLoadedAllItems() {
                // Always reports all items as loaded, so the widget treats the list as a single
                // page.
                return true;
            }
        });
        // The first fetch starts immediately after the callbacks are wired.
        requestDataFromServer();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_record);
        // Injection must follow setContentView so the required ids exist in the layout.
        ButterKnife.inject(this);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.toolbarColor), true);
        mTvToolbarTitle.setText("购车订单");
        mToolbar.setNavigationIcon(R.drawable.fanhui);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Called last because initView depends on the injected pullToLoadView.
        initView();
    }


    public void requestDataFromServer() {
        // Raised before the call so that a refresh during the request sees isLoading() return
        // true.
        loading = true;
        HttpClient.builder(BuyEMRecordActivity.this)
                .getBuyOrderList()
                .compose(RxSchedulersHelper.<List<ZgxBuyOrder>>threadIoToMain())
                .subscribe(new HttpObserver<List<ZgxBuyOrder>>(BuyEMRecordActivity.this) {
                    @Override
                    protected void onSuccess(List<ZgxBuyOrder> response) {
                        // A null response and a list of 0 orders both go to setEmpty.
                        if (response != null && response.size() > 0) {
                            // The adapter is null only before the first non-empty reply. After
                            // that it is kept and its rows are swapped: for example, 2 shown
                            // orders and a new reply of 5 leave exactly 5, with no duplicates.
                            if (adapter == null) {
                                adapter = new ZgxBuyRecordAdapter(BuyEMRecordActivity.this, response);
                                recyclerView.setAdapter(adapter);
                            } else {
                                adapter.clearOrders();
                                adapter.addOrders(response);
                            }
                            pullToLoadView.showContent();
                        } else {
                            setEmpty();
                        }
                        loading = false;
                        // Stops the refresh indicator after either the content or the empty
                        // branch.
                        pullToLoadView.setComplete();
                    }

                    @Override
                    protected void onFailed(int code, com.oblefen.meng.http.Error error) {
                        // The base observer's failure handling runs first. After it, the indicator
                        // is stopped and the failure view is shown.
                        super.onFailed(code, error);
                        pullToLoadView.setComplete();
                        pullToLoadView.showFailure();
                        loading = false;
                    }
                });
    }

    /**
     * Used for empty replies and for the widget's onEmpty callback. Rows are cleared only if an
     * adapter exists, since it is null before any content. The empty text comes from a string
     * resource, is shown without a button, and the indicator is ended.
     */
    public void setEmpty() {
        if (adapter != null) {
            adapter.clearOrders();
        }
        pullToLoadView.showEmpty(getString(R.string.zgx_ndqmygcxx), "", false);
        pullToLoadView.setComplete();
    }
}
