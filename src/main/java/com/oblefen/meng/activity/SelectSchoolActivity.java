/*
 * Shows a searchable list of schools fetched from the server and hands the one the user taps back
 * to the caller as the activity result. onCreate sets up the pull-to-load view as a plain list
 * without refresh or paging, installs a text watcher, then calls requestSchoolList. A successful
 * non-empty response stores the full list in schools and builds the adapter on clones. Each later
 * keystroke runs updateData, which filters a fresh clone of schools by name and replaces the
 * adapter's contents. Empty or failed responses switch the view to its empty or failure state.
 */
package com.oblefen.meng.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.githang.statusbar.StatusBarCompat;
import com.oblefen.meng.R;
import com.oblefen.meng.adapter.SimpleListAdapter;
import com.oblefen.meng.bean.School;
import com.oblefen.meng.http.HttpClient;
import com.oblefen.meng.http.HttpObserver;
import com.oblefen.meng.http.RxSchedulersHelper;
import com.oblefen.meng.util.PatternUtil;
import com.srx.widget.PullCallback;
import com.srx.widget.PullToLoadView;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：选择学校
 */
public class SelectSchoolActivity extends BaseActivity {

    @InjectView(R.id.et_search)
    EditText etSearch;
    @InjectView(R.id.pullToLoadView)
    PullToLoadView pullToLoadView;
    /**
     * Master list from the last non-empty response. It is null until then and is set in the same
     * step as adapter, so a non-null schools implies a usable adapter.
     */
    List<School> schools;
    SimpleListAdapter adapter;
    RecyclerView recyclerView;

    @OnClick(R.id.rel_cancel)
    public void onClick(View view) {
        if (view.getId() == R.id.rel_cancel) finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_school);
        ButterKnife.inject(this);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.toolbarColor), true);
        // The RecyclerView belongs to pullToLoadView. Without the layout manager set here, the
        // list would not lay out its rows once an adapter arrives.
        recyclerView = pullToLoadView.getRecyclerView();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        pullToLoadView.showLoading();
        pullToLoadView.hideEmpty();
        // Refresh and load-more are turned off, and the callback below reports nothing loading and
        // all items loaded, so the whole list comes from one request.
        pullToLoadView.setIsCanRefresh(false);
        pullToLoadView.isLoadMoreEnabled(false);
        pullToLoadView.setPullCallback(new PullCallback() {
            @Override
            public void onEmpty() {
                setEmpty();
            }

            @Override
            public void onRefresh() {
            }

            @Override
            public boolean isLoading() {
                return false;
            }

            @Override
            public boolean hasLoadedAllItems() {
                return true;
            }

            @Override
            public void onLoadMore() {
            }

            @Override
            public void onReload() {
                // Reload is the retry path after showFailure; it repeats the full request.
                requestSchoolList();
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every change, including deletions. Before the first successful load
                // this does nothing, because schools is still null.
                updateData(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        requestSchoolList();
    }

    /**
     * 请求所有学校
     */
    public void requestSchoolList() {
        HttpClient.builder(this)
                .getSchoolList()
                .compose(RxSchedulersHelper.threadIoToMain())
                .subscribe(new HttpObserver<List<School>>(this) {
                    @Override
                    protected void onSuccess(List<School> data) {
                        // A null or zero-size result is handled like no schools and goes to
                        // setEmpty, leaving any earlier list in schools as it was.
                        if (data != null && data.size() != 0) {
                            schools = data;
                            // The adapter is given clones, so it does not hold the objects kept in
                            // schools.
                            adapter = new SimpleListAdapter(SelectSchoolActivity.this, copySchools(data));
                            recyclerView.setAdapter(adapter);
                            adapter.setOnViewClickListener(new SimpleListAdapter.OnViewClickListener() {
                                @Override
                                public void onSchoolClick(School data) {
                                    Intent intent = new Intent();
                                    Bundle bundle = new Bundle();
                                    // The tapped School is returned under the key school as a
                                    // Serializable extra, with RESULT_OK, before the screen
                                    // closes.
                                    bundle.putSerializable("school", data);
                                    intent.putExtras(bundle);
                                    setResult(Activity.RESULT_OK, intent);
                                    finish();
                                }
                            });
                            pullToLoadView.showContent();
                        } else {
                            setEmpty();
                        }
                    }

                    @Override
                    protected void onFailed(int statusCode, com.oblefen.meng.http.Error error) {
                        super.onFailed(statusCode, error);
                        // setComplete ends the loading state before showFailure. The view's reload
                        // callback then leads back to requestSchoolList.
                        pullToLoadView.setComplete();
                        pullToLoadView.showFailure();
                    }
                });
    }

    /**
     * Clears the adapter if one exists and shows the empty state. schools keeps its earlier
     * contents, so typing afterwards can fill the list again.
     */
    public void setEmpty() {
        if (adapter != null) {
            adapter.clearSchools();
        }
        pullToLoadView.showEmpty("\u6682\u65e0\u5b66\u6821\u54e6", "", false);
        pullToLoadView.setComplete();
    }

    /**
     * 数据过滤，模糊查询
     */
    public void updateData(String keywords) {
        if (schools == null) {
            return;
        }
        // Keywords pass through stripSpacesAndNewlines first. The result is then compared with an
        // empty string to choose between filtering and showing everything.
        keywords = PatternUtil.stripSpacesAndNewlines(keywords);
        List<School> ss = new ArrayList<>();
        List<School> copySchools = copySchools(schools);
        // Example: with schools named North Lake and East Hill, the keywords Lake keep only North
        // Lake. String.contains is case-sensitive and matches anywhere in the name.
        if (!TextUtils.equals(keywords, "")) {
            for (School data : copySchools) {
                if (data.getName().contains(keywords)) {
                    ss.add(data);
                }
            }
            // adapter is non-null here, because schools is only ever set alongside it in
            // onSuccess.
            adapter.setSchools(ss);
        } else {
            adapter.setSchools(copySchools);
        }
    }

    /**
     * Returns a new list holding data.clone() of each element in the same order; an empty input
     * gives an empty list.
     */
    private List<School> copySchools(List<School> datas) {
        List<School> results = new ArrayList<>();
        for (School data : datas) {
            results.add(data.clone());
        }
        return results;
    }
}
