/*
 * Lists rent income orders for the hosting EarningsRecordActivity in a pull-to-refresh list. It
 * uses the same lifecycle order as the invite list: onAttach keeps the activity, onCreateView
 * injects pullToLoadView, and onActivityCreated runs setupList, which starts the first fetch. The
 * response is a single ZgxRentIncomeRecord whose order list feeds a new adapter on each success.
 * The loading flag marks a request in flight for the list's callback.
 */
package com.oblefen.meng.activity.share;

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
import com.oblefen.meng.adapter.ZgxEarningsRecordRentAdapter;
import com.oblefen.meng.bean.ZgxRentIncomeRecord;
import com.oblefen.meng.http.HttpClient;
import com.oblefen.meng.http.HttpObserver;
import com.oblefen.meng.http.RxSchedulersHelper;
import com.srx.widget.PullCallback;
import com.srx.widget.PullToLoadView;

import java.util.List;

public class EarningsRecordRentFragment extends Fragment {
    ZgxEarningsRecordRentAdapter rentAdapter;

    @InjectView(R.id.pullToLoadView)
    PullToLoadView pullToLoadView;
    EarningsRecordActivity recordActivity;
    private RecyclerView recyclerView;
    View rootView;

    /**
     * Set when a request starts and cleared on success or failure; PullCallback.isLoading reports
     * it.
     */
    private boolean loading = false;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupList();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be an EarningsRecordActivity; any other host throws
        // ClassCastException.
        this.recordActivity = ((EarningsRecordActivity) context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_message, container, false);
        ButterKnife.inject(this, rootView);
        return rootView;
    }

    public void setupList() {
        recyclerView = pullToLoadView.getRecyclerView();
        LinearLayoutManager manager = new LinearLayoutManager(recordActivity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        pullToLoadView.showLoading();
        pullToLoadView.hideEmpty();
        // Load-more is switched on, but hasLoadedAllItems always returns true and onLoadMore
        // fetches the same full list again, so no page is ever appended.
        pullToLoadView.isLoadMoreEnabled(true);
        pullToLoadView.setPullCallback(new PullCallback() {
            public void onRefresh() {
                fetchRecords();
            }

            public void onLoadMore() {
                fetchRecords();
            }

            public boolean isLoading() {
                return loading;
            }

            public boolean hasLoadedAllItems() {
                return true;
            }

            public void onReload() {
                fetchRecords();
            }

            public void onEmpty() {
                showEmpty();
            }
        });

        fetchRecords();
    }

    public void fetchRecords() {
        loading = true;
        // Both arguments are null here, so every refresh, reload or load-more sends the identical
        // request.
        HttpClient.builder(recordActivity).getRentOrderList(null, null)
                .compose(RxSchedulersHelper.threadIoToMain())
                .subscribe(new HttpObserver<ZgxRentIncomeRecord>(recordActivity) {

                    protected void onSuccess(ZgxRentIncomeRecord record) {
                        // Only the order list inside the response reaches the adapter; nothing
                        // else in the record is used here.
                        handleRecords(record.getOrder());
                    }

                    protected void handleRecords(List<ZgxRentIncomeRecord.OrderBean> records) {
                        // A null or empty order list falls through to showEmpty, which also clears
                        // rows left in any earlier adapter.
                        if (records != null && records.size() > 0) {
                            rentAdapter = new ZgxEarningsRecordRentAdapter(recordActivity, records);
                            recyclerView.setAdapter(rentAdapter);
                            pullToLoadView.showContent();
                        } else {
                            showEmpty();
                        }
                        loading = false;
                        pullToLoadView.setComplete();
                    }

                    // The base observer's handling runs first, then the spinner stops, the failure
                    // view replaces the list and the flag clears so a retry can start.
                    protected void onFailed(int code, com.oblefen.meng.http.Error error) {
                        super.onFailed(code, error);
                        pullToLoadView.setComplete();
                        pullToLoadView.showFailure();
                        loading = false;
                    }
                });
    }

    /**
     * Empties the existing adapter, if any, shows the 暂无记录 placeholder and stops the spinner;
     * PullCallback.onEmpty also calls it.
     */
    public void showEmpty() {
        if (rentAdapter != null) {
            rentAdapter.clearRecords();
        }
        pullToLoadView.showEmpty("暂无记录", "", false);
        pullToLoadView.setComplete();
    }
}
