/*
 * Lets the user pick a city from a list sent by the server and return it to the caller. onCreate
 * binds the views and calls initView, which sets up the PullToLoadView as a one-shot list with no
 * refresh or paging and then calls requestCityList. A successful response builds a fresh adapter;
 * clicking a city returns it as the "city" extra with RESULT_OK and finishes. An empty result or a
 * failure puts the view into its empty or failure state, and onReload repeats the request.
 */
package com.oblefen.meng.activity;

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
import com.oblefen.meng.adapter.SimpleListCityAdapter;
import com.oblefen.meng.bean.City;
import com.oblefen.meng.http.HttpClient;
import com.oblefen.meng.http.HttpObserver;
import com.oblefen.meng.http.RxSchedulersHelper;
import com.srx.widget.PullCallback;
import com.srx.widget.PullToLoadView;

import java.util.List;

public class SelectCityActivity extends BaseActivity {
	@InjectView(R.id.tv_toolbar_title)
	TextView mTvToolbarTitle;
	@InjectView(R.id.toolbar)
	Toolbar mToolbar;
	@InjectView(R.id.pullToLoadView)
	PullToLoadView pullToLoadView;
	/**
	 * Null until the first non-empty response and replaced on each later success, so setEmpty must
	 * check it.
	 */
	SimpleListCityAdapter adapter;
	private RecyclerView recyclerView;

	public void initView() {
		recyclerView = pullToLoadView.getRecyclerView();
		LinearLayoutManager manager = new LinearLayoutManager(this,
				LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(manager);

		// The loading state is shown before the request so the list area is not blank while the
		// request runs.
		pullToLoadView.showLoading();
		pullToLoadView.hideEmpty();
		pullToLoadView.setIsCanRefresh(false);
		pullToLoadView.isLoadMoreEnabled(false);
		pullToLoadView.setPullCallback(new PullCallback() {
			// onEmpty() empties the list, and onReload() requests the list again.
			@Override
			public void onEmpty() {
				setEmpty();
			}

			@Override
			public void onReload() {
				requestCityList();
			}

			// These report that no load is running and that no more pages exist, which matches
			// load-more being disabled.
			@Override
			public boolean isLoading() {
				return false;
			}

			@Override
			public void onLoadMore() {

			}

			@Override
			public boolean hasLoadedAllItems() {
				return true;
			}

			@Override
			public void onRefresh() {

			}
		});
		requestCityList();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_record);
		ButterKnife.inject(this);
		StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.toolbarColor), true);
		mTvToolbarTitle.setText("城市选择");
		mToolbar.setNavigationIcon(R.drawable.fanhui);
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		initView();
	}

	public void requestCityList() {
		HttpClient.builder(SelectCityActivity.this).getCityList().compose(RxSchedulersHelper.<List<City>>threadIoToMain()).subscribe(new HttpObserver<List<City>>(SelectCityActivity.this) {
			@Override
			protected void onSuccess(List<City> cities) {
				if (cities != null && cities.size() != 0) {
					// A new adapter is built for each successful response, so a reload replaces
					// the list instead of adding to it.
					adapter = new SimpleListCityAdapter(SelectCityActivity.this, cities);
					recyclerView.setAdapter(adapter);

					adapter.setOnViewClickListener(new SimpleListCityAdapter.OnViewClickListener() {
						@Override
						public void onCityClick(City city) {
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putSerializable("city", city);
							intent.putExtras(bundle);
							// The caller reads the chosen City under the "city" key in
							// onActivityResult, which needs this screen to be started for a
							// result.
							setResult(RESULT_OK,intent);
							finish();
						}
					});

					pullToLoadView.showContent();
				} else {
					setEmpty();
				}
			}

			@Override
			protected void onFailed(int code, com.oblefen.meng.http.Error error) {
				super.onFailed(code, error);
				// The pending load is marked complete before the failure state is shown, so the
				// view does not stay in loading.
				pullToLoadView.setComplete();
				pullToLoadView.showFailure();
			}
		});
	}

	public void setEmpty() {
		// setEmpty can run before any list has loaded, so the adapter may still be null here.
		if (adapter != null) {
			adapter.clearCities();
		}

		pullToLoadView.showEmpty("暂无城市哦", "", false);
		pullToLoadView.setComplete();
	}
}
