/*
 * Shows the user's wallet flow as a paged list inside a PullToLoadView. onCreate sets the layout
 * and toolbar, then initView connects the view's refresh, reload and load-more callbacks to
 * requestDataFromServer. onResume requests the first page every time the screen becomes visible.
 * The fields page, lastCursor, isEnd and loading carry paging state between responses and
 * callbacks, and the adapter is created from the first non-empty page.
 */
package com.oblefen.meng.activity;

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
import com.oblefen.meng.adapter.ExtraMoneyListAdapter;
import com.oblefen.meng.bean.Consumption;
import com.oblefen.meng.http.HttpClient;
import com.oblefen.meng.http.HttpObserver;
import com.oblefen.meng.http.RxSchedulersHelper;
import com.srx.widget.PullCallback;
import com.srx.widget.PullToLoadView;

import java.util.HashMap;
import java.util.Map;

public class ExtraMoneyActivity extends BaseActivity {

    @InjectView(R.id.tv_toolbar_title)
    TextView mTvToolbarTitle;
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.pullToLoadView)
    PullToLoadView pullToLoadView;
    ExtraMoneyListAdapter adapter;


    /**
     * page holds the next page number to request. A first page with data sets it to 2, and each
     * later page that succeeds adds 1.
     */
    private int pageSize = 10;
    private int page = 1;
    /**
     * Reported to PullToLoadView through hasLoadedAllItems and isLoading. Both are changed only by
     * requestDataFromServer and its response handlers.
     */
    private boolean isEnd = false;
    private boolean loading = false;
    private String lastCursor;
    private RecyclerView recyclerView;

    public void initView() {

        recyclerView = pullToLoadView.getRecyclerView();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        pullToLoadView.showLoading();
        pullToLoadView.hideEmpty();
        pullToLoadView.isLoadMoreEnabled(true);
        pullToLoadView.setPullCallback(new PullCallback() {
            @Override
            public void onEmpty() {
                setEmpty();
            }

            @Override
            public boolean isLoading() {
                return loading;
            }

            @Override
            public void onLoadMore() {
                // Passes the current page and the cursor saved from the last response, so the
                // request asks for the next page.
                requestDataFromServer(page, lastCursor);
            }

            @Override
            public void onReload() {
                // Resets page after the request has started. This is safe because a first-page
                // request does not read the page field.
                requestDataFromServer(1, null);
                page = 1;
            }

            @Override
            public boolean hasLoadedAllItems() {
                return isEnd;
            }

            @Override
            public void onRefresh() {
                requestDataFromServer(1, null);
                page = 1;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_record);
        ButterKnife.inject(this);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.toolbarColor), true);
        mTvToolbarTitle.setText("余额明细");
        mToolbar.setNavigationIcon(R.drawable.fanhui);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreate as well, so the first load always comes from here. Returning to the
        // screen reloads the list from page 1.
        requestDataFromServer(1, null);
    }

    public void requestDataFromServer(final int pageNumber, String last_cursor) {
        loading = true;
        Map<String, String> map = new HashMap<>();
        // Page and cursor are sent only for a later page that has a cursor, and the page sent is
        // the page field rather than pageNumber. For example, after the first response page is 2,
        // so load-more sends page=2 together with that response's last_cursor.
        if (!(pageNumber == 1 || last_cursor == null)) {
            //下一页
            map.put("page", "" + page);
            map.put("last_cursor", last_cursor);
        }
        map.put("page_size", "" + pageSize);
        HttpClient.builder(this)
                .getUserWalletFlow(map)
                .compose(RxSchedulersHelper.threadIoToMain())
                .subscribe(new HttpObserver<Consumption>(ExtraMoneyActivity.this) {
                    @Override
                    protected void onSuccess(Consumption consumption) {
                        if (consumption != null) {
                            // The end flag and the cursor are updated from any non-null response,
                            // whether it is a first page or a later one.
                            isEnd = consumption.getPaging().getIs_end_page() == 1;
                            lastCursor = consumption.getPaging().getLast_cursor();
                        }
                        // A later page appends its items to the adapter. A first page replaces the
                        // list or shows the empty state.
                        if (pageNumber >= 2) {
                            if (consumption != null) {
                                page++;
                                adapter.addItems(consumption.getData());
                            }
                        } else {
                            // A first page that is null or has no items shows the empty view
                            // instead of a list.
                            if (consumption == null || consumption.getData().size() == 0) {
                                setEmpty();
                            } else {
                                page = 2;
                                // The adapter is created only once. Later first-page loads clear
                                // its items and append the new ones.
                                if (adapter == null) {
                                    adapter = new ExtraMoneyListAdapter(ExtraMoneyActivity.this, consumption.getData());
                                    recyclerView.setAdapter(adapter);
                                } else {
                                    adapter.clearItems();
                                    adapter.appendItems(consumption.getData());
                                }
                                pullToLoadView.showContent();
                            }
                        }
                        // Both branches reach this point, so loading is cleared and the pull
                        // indicator stops after every successful response.
                        loading = false;
                        pullToLoadView.setComplete();
                    }

                    @Override
                    protected void onFailed(int code, com.oblefen.meng.http.Error error) {
                        super.onFailed(code, error);
                        pullToLoadView.setComplete();
                        pullToLoadView.showFailure();
                        loading = false;
                    }
                });
    }

    /**
     * Clears items the adapter already holds before showing the empty message. This covers a
     * refresh that returns nothing after data was shown.
     */
    public void setEmpty() {
        if (adapter != null) adapter.clearItems();
        pullToLoadView.showEmpty("暂无交易记录", "", false);
        pullToLoadView.setComplete();
    }
}
