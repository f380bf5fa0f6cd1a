/*
 * Lists invite purchase income records in a pull-to-load view with load-more turned off. onCreate
 * sets up the toolbar and back navigation and calls initView, which configures the list and sends
 * the first request. Refresh, reload and load-more all call requestDataFromServer. That method
 * fetches the whole list without parameters and either shows it through a fresh adapter or falls
 * back to setEmpty. The loading flag brackets each request and is what the pull view reads through
 * isLoading.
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
import com.oblefen.meng.adapter.ZgxEarningsRecordInviteAdapter;
import com.oblefen.meng.bean.ZgxInviteIncomeRecord;
import com.oblefen.meng.http.HttpClient;
import com.oblefen.meng.http.HttpObserver;
import com.oblefen.meng.http.RxSchedulersHelper;
import com.srx.widget.PullCallback;
import com.srx.widget.PullToLoadView;

import java.util.List;

public class EarningsRecordInviteActivity extends BaseActivity {

    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    @InjectView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @InjectView(R.id.pullToLoadView)
    PullToLoadView pullToLoadView;

    private boolean loading = false;

    ZgxEarningsRecordInviteAdapter inviteAdapter;
    private RecyclerView recyclerView;

    public void initView(){
        recyclerView = pullToLoadView.getRecyclerView();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        pullToLoadView.showLoading();
        pullToLoadView.hideEmpty();
        // Load-more is disabled here, unlike the rent record screen, and hasLoadedAllItems answers
        // true, so each request replaces the whole list.
        pullToLoadView.isLoadMoreEnabled(false);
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

            @Override
            public boolean hasLoadedAllItems() {
                return true;
            }
        });
        // loading is set inside requestDataFromServer, so pulls during this first request see
        // isLoading as true.
        requestDataFromServer();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the fragment_message layout, which must contain the toolbar, title and
        // pullToLoadView ids injected here; its toolbar, hidden for the tabs, shows here.
        setContentView(R.layout.fragment_message);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.toolbarColor), true);
        ButterKnife.inject(this);
        toolbar.setVisibility(View.VISIBLE);
        tvToolbarTitle.setText("邀请购车明细");
        toolbar.setNavigationIcon(R.drawable.fanhui);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        initView();
    }

    //从服务器获取数据
    public void requestDataFromServer() {
        loading = true;
        HttpClient.builder(this).getInviteOrderList()
                .compose(RxSchedulersHelper.threadIoToMain())
                .subscribe(new HttpObserver<List<ZgxInviteIncomeRecord>>(this) {
                    @Override
                    protected void onSuccess(List<ZgxInviteIncomeRecord> records) {
                        // Null and empty lists take the same path to setEmpty. Otherwise a new
                        // adapter replaces any earlier one, so a refresh redraws the list from the
                        // new response.
                        if(null != records && records.size() > 0){
                            inviteAdapter = new ZgxEarningsRecordInviteAdapter(EarningsRecordInviteActivity.this,records);
                            recyclerView.setAdapter(inviteAdapter);
                            pullToLoadView.showContent();
                        }else{
                            setEmpty();
                        }
                        loading = false;
                        pullToLoadView.setComplete();
                    }

                    @Override
                    protected void onFailed(int errorCode, com.oblefen.meng.http.Error errorBody) {
                        // After the base handling, ends the pull state and shows the failure view;
                        // clearing loading lets a later pull or reload start a new request.
                        super.onFailed(errorCode, errorBody);
                        pullToLoadView.setComplete();
                        pullToLoadView.showFailure();
                        loading = false;
                    }
                });
    }

    /**
     * Clears rows left by an earlier adapter before showing the empty message, so a refresh that
     * returns nothing leaves no stale records; the empty view gets no subtitle.
     */
    public void setEmpty() {
        if (inviteAdapter != null)
            inviteAdapter.clearRecords();
        pullToLoadView.showEmpty("暂无记录", "", false);
        pullToLoadView.setComplete();
    }
}
