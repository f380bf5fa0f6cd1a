/*
 * Shows the list of transfer entries in a PullToLoadView, and the toolbar's right-hand text opens
 * the transfer record screen. loadTransfers fetches the list on every onResume and on
 * pull-to-refresh or reload. The first non-empty result creates the adapter and later ones replace
 * its items, while a null or empty result clears it and shows the empty state. Load-more is off
 * and hasLoadedAllItems reports true, so the whole list comes from a single request.
 */
package com.oblefen.meng.activity.share;

import android.content.Intent;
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
import com.oblefen.meng.adapter.ZgxTransferAdapter;
import com.oblefen.meng.bean.ZgxTransfer;
import com.oblefen.meng.http.HttpClient;
import com.oblefen.meng.http.HttpObserver;
import com.oblefen.meng.http.RxSchedulersHelper;
import com.srx.widget.PullCallback;
import com.srx.widget.PullToLoadView;

import java.util.List;

/**
 * 转移车主-列表页
 */
public class TransferListActivity extends BaseActivity {

    @InjectView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @InjectView(R.id.tv_toolbar_right)
    TextView tvToolbarRight;
    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    @InjectView(R.id.pullToLoadView)
    PullToLoadView pullToLoadView;

    /**
     * Created on the first non-empty result and reused after that, so the RecyclerView keeps a
     * single adapter.
     */
    ZgxTransferAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Reported to PullToLoadView through isLoading and set back to false after each response.
     */
    private boolean loading = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_list);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.toolbarColor), true);
        ButterKnife.inject(this);
        tvToolbarTitle.setText("转移车主");
        toolbar.setNavigationIcon(R.drawable.fanhui);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        tvToolbarRight.setText("转移记录");
        tvToolbarRight.setTextColor(getResources().getColor(R.color.colorFirst));
        tvToolbarRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent().setClass(TransferListActivity.this, TransferRecordActivity.class));
            }
        });

        initList();
    }

    void initList() {
        // recyclerView has to be taken from pullToLoadView here, because showTransfers later sets
        // the adapter on it.
        recyclerView = pullToLoadView.getRecyclerView();
        // 创建一个线性布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // 给RecyclerView设置布局管理器
        recyclerView.setLayoutManager(layoutManager);
        // Starts in the loading state with the empty view hidden; the first response switches to
        // content, empty or failure.
        pullToLoadView.showLoading();
        pullToLoadView.hideEmpty();
        pullToLoadView.isLoadMoreEnabled(false);
        pullToLoadView.setPullCallback(new PullCallback() {

            @Override
            public void onRefresh() {
                loadTransfers();
            }

            @Override
            public boolean isLoading() {
                return loading;
            }

            @Override
            public boolean hasLoadedAllItems() {
                // Returning true while load-more is disabled means the view never asks for another
                // page, which is why onLoadMore does nothing.
                return true;
            }

            @Override
            public void onReload() {
                loadTransfers();
            }

            @Override
            public void onEmpty() {
                showEmpty();

            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time the screen comes to the foreground, including right after onCreate, so
        // the list reflects changes made on other screens.
        loadTransfers();
    }

    void loadTransfers() {
        HttpClient.builder(this).
                getTransferList().
                compose(RxSchedulersHelper.threadIoToMain()).
                subscribe(new HttpObserver(this) {
                    @Override
                    protected void onSuccess(Object o) {
                        showTransfers((List<ZgxTransfer>) o);
                    }

                    protected void showTransfers(List<ZgxTransfer> list) {
                        // A null list and an empty list are handled the same way.
                        if (list != null && list.size() > 0) {
                            if (adapter == null) {
                                adapter = new ZgxTransferAdapter(TransferListActivity.this, list);
                                recyclerView.setAdapter(adapter);
                            } else {
                                // Replaces the items rather than appending, so repeated refreshes
                                // don't duplicate rows.
                                adapter.clearItems();
                                adapter.addTransfers(list);
                            }
                            pullToLoadView.showContent();
                        } else {
                            showEmpty();
                        }
                        // Runs after either branch, so the refresh indicator always stops.
                        loading = false;
                        pullToLoadView.setComplete();
                    }

                    @Override
                    protected void onFailed(int code, com.oblefen.meng.http.Error error) {
                        super.onFailed(code, error);
                        pullToLoadView.setComplete();
                        // Shows PullToLoadView's failure state; a reload from there goes through
                        // onReload and calls loadTransfers again.
                        pullToLoadView.showFailure();
                        loading = false;
                    }
                });
    }


    /**
     * Also called by the onEmpty callback. It clears the adapter's items first so old rows don't
     * stay behind the empty message.
     */
    public void showEmpty() {
        if (adapter != null) {
            adapter.clearItems();
        }
        pullToLoadView.showEmpty(getString(R.string.zgx_ndqmygcxx), "", false);
        pullToLoadView.setComplete();
    }
}
