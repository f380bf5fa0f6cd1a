/*
 * Fetches the user's coupon list and shows it in a RecyclerView held by a PullToLoadView, with
 * loading, content, empty and failure states. The lifecycle drives it: onAttach keeps the
 * CouponActivity, onCreateView inflates and injects the view, and onActivityCreated calls
 * setupRecyclerView. setupRecyclerView configures the list, registers the pull callback and starts
 * the first loadCoupons. The request callbacks and the pull callback share the loading flag and
 * the adapter.
 */
package com.oblefen.meng.activity.coupon;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.oblefen.meng.R;
import com.oblefen.meng.adapter.CouponListAdapter;
import com.oblefen.meng.bean.Coupon;
import com.oblefen.meng.http.HttpClient;
import com.oblefen.meng.http.HttpObserver;
import com.oblefen.meng.http.RxSchedulersHelper;
import com.srx.widget.PullCallback;
import com.srx.widget.PullToLoadView;

import java.util.List;

public class CouponFragment extends Fragment {

    View rootView;
    /**
     * Set in onAttach. The cast means only a CouponActivity can host this fragment; any other host
     * throws ClassCastException.
     */
    CouponActivity activity;
    @InjectView(R.id.pullToLoadView)
    PullToLoadView pullToLoadView;
    private RecyclerView recyclerView;
    private boolean loading = false;

    /**
     * Null until the first non-empty response. Each later non-empty response replaces it with a
     * new adapter over the latest list.
     */
    CouponListAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_message, container, false);
        ButterKnife.inject(this, rootView);
        return rootView;
    }

    /**
     * 查询优惠券列表
     */
    public void loadCoupons() {
        // Set before the request and cleared on both success and failure; the callback's isLoading()
        // returns it.
        loading = true;
        HttpClient.builder(activity)
                .getCouponList()
                .compose(RxSchedulersHelper.threadIoToMain())
                .subscribe(new HttpObserver<List<Coupon>>(activity) {
                    @Override
                    protected void onSuccess(List<Coupon> couponList) {
                        // A null list and an empty list are both treated as no coupons. For
                        // example, a response with zero items goes to showEmptyState instead of to
                        // an adapter with no rows.
                        if (couponList != null && couponList.size() > 0) {
                            adapter = new CouponListAdapter(activity, couponList);
                            recyclerView.setAdapter(adapter);
                            pullToLoadView.showContent();
                        } else {
                            showEmptyState();
                        }
                        loading = false;
                        pullToLoadView.setComplete();
                    }

                    @Override
                    protected void onFailed(int resultCode, com.oblefen.meng.http.Error error) {
                        // Base failure handling runs first. loading is then cleared so that isLoading()
                        // stops reporting a load in progress.
                        super.onFailed(resultCode, error);
                        pullToLoadView.setComplete();
                        pullToLoadView.showFailure();
                        loading = false;
                    }
                });
    }

    public void showEmptyState() {
        if (adapter != null) {
            // Clears rows left from an earlier successful load, so a refresh that comes back empty
            // shows no stale coupons. On the first load adapter is still null and this step is
            // skipped.
            adapter.clearCoupons();
        }
        pullToLoadView.showEmpty("暂无萌券", "", false);
        pullToLoadView.setComplete();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupRecyclerView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (CouponActivity) context;
    }

    public void setupRecyclerView() {
        // onActivityCreated runs after onCreateView, so pullToLoadView is already injected here.
        // recyclerView is assigned before the loadCoupons call at the end because onSuccess sets
        // its adapter.
        recyclerView = pullToLoadView.getRecyclerView();
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, OrientationHelper.VERTICAL, false);
        // 设置布局管理器
        recyclerView.setLayoutManager(layoutManager);
        // The loading state is shown and the empty view hidden before the first request starts.
        pullToLoadView.showLoading();
        pullToLoadView.hideEmpty();
        pullToLoadView.isLoadMoreEnabled(true);
        pullToLoadView.setPullCallback(new PullCallback() {

            @Override
            public void onEmpty() {
                showEmptyState();
            }

            // onRefresh and onReload() both reload the full list.
            @Override
            public void onRefresh() {
                loadCoupons();
            }

            @Override
            public boolean isLoading() {
                // 返回当前加载状态
                return loading;
            }

            // Always true, and onLoadMore does nothing, so the whole list arrives in one request
            // and no further pages are fetched.
            @Override
            public boolean hasLoadedAllItems() {
                return true;
            }

            @Override
            public void onReload() {
                loadCoupons();
            }

            @Override
            public void onLoadMore() {
            }
        });
        loadCoupons();
    }
}
