/*
 * Fetches the user's month cards as User.CardBean items and lists them in a RecyclerView inside a
 * PullToLoadView, which switches between loading, content, empty and failure states. onAttach
 * stores the CouponActivity host, onCreateView inflates and injects the view, and
 * onActivityCreated runs setupRecyclerView, which ends with the first loadCards. Later refresh and
 * reload gestures call loadCards again. The request callbacks and the pull callback share the
 * adapter and the loading flag.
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
import com.oblefen.meng.adapter.CardListAdapter;
import com.oblefen.meng.bean.User;
import com.oblefen.meng.http.HttpClient;
import com.oblefen.meng.http.HttpObserver;
import com.oblefen.meng.http.RxSchedulersHelper;
import com.srx.widget.PullCallback;
import com.srx.widget.PullToLoadView;

import java.util.List;

/**
 * Month-card tab. It uses the same layout and flow as CouponFragment, but reads getMyCards, has
 * its own empty text and passes false to isLoadMoreEnabled().
 */
public class MonthCardFragment extends Fragment {

    View rootView;
    /**
     * Cast in onAttach, so only a CouponActivity host works; any other host throws
     * ClassCastException.
     */
    CouponActivity activity;
    @InjectView(R.id.pullToLoadView)
    PullToLoadView pullToLoadView;

    /**
     * Stays null until a response contains at least one card. Each such response installs a new
     * adapter.
     */
    CardListAdapter adapter;
    private RecyclerView recyclerView;
    private boolean loading = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_message, container, false);
        ButterKnife.inject(this, rootView);
        return rootView;
    }

    public void loadCards() {
        // Raised before the request and lowered in both outcomes; the callback's isLoading() reports it.
        loading = true;
        HttpClient.builder(activity)
                .getMyCards()
                .compose(RxSchedulersHelper.threadIoToMain())
                .subscribe(new HttpObserver<List<User.CardBean>>(activity) {
                    @Override
                    protected void onSuccess(List<User.CardBean> users) {
                        // Null and zero-length lists both lead to showEmptyState. For example, a
                        // response with no cards creates no adapter.
                        if (users != null && users.size() > 0) {
                            adapter = new CardListAdapter(activity, users);
                            // recyclerView is assigned in setupRecyclerView before the first
                            // loadCards, so it is already set when this callback runs.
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
                        // Base failure handling runs first. loading is then cleared so isLoading() no
                        // longer reports a load in progress.
                        super.onFailed(resultCode, error);
                        pullToLoadView.setComplete();
                        pullToLoadView.showFailure();
                        loading = false;
                    }
                });
    }

    public void showEmptyState() {
        if (adapter != null) {
            // Removes rows left from an earlier successful load, so a refresh that returns nothing
            // shows the empty message over an empty list. This step is skipped while adapter is
            // still null.
            adapter.clearCards();
        }
        pullToLoadView.showEmpty("您目前还没有骑行卡哦", "", false);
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
        recyclerView = pullToLoadView.getRecyclerView();
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, OrientationHelper.VERTICAL, false);
        // 设置布局管理器
        recyclerView.setLayoutManager(layoutManager);
        // Loading is shown and the empty view hidden before the first request starts.
        pullToLoadView.showLoading();
        pullToLoadView.hideEmpty();
        // With load-more off and hasLoadedAllItems below always true, only refresh and reload send
        // requests.
        pullToLoadView.isLoadMoreEnabled(false);
        pullToLoadView.setPullCallback(new PullCallback() {

            @Override
            public void onEmpty() {
                showEmptyState();
            }

            // Both this and onReload() reload the full card list.
            @Override
            public void onRefresh() {
                loadCards();
            }

            @Override
            public boolean isLoading() {
                // 返回当前加载状态
                return loading;
            }

            @Override
            public boolean hasLoadedAllItems() {
                return true;
            }

            @Override
            public void onReload() {
                loadCards();
            }

            @Override
            public void onLoadMore() {
            }
        });
        // Runs last, after the layout manager and the callback are in place, so results arrive at
        // a list that is already configured.
        loadCards();

    }
}
