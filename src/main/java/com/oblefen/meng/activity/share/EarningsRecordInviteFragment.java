/*
 * Lists invite income records for the hosting EarningsRecordActivity in a pull-to-refresh list.
 * The lifecycle sets the order of steps. onAttach stores the activity, onCreateView inflates the
 * layout and injects pullToLoadView, and onActivityCreated calls setupList, which needs both and
 * starts the first fetchRecords. Each refresh, reload or load-more request fetches the whole list
 * again and swaps in a new adapter. The loading flag is set by fetchRecords, cleared by either
 * outcome, and reported to the list through its callback.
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
import com.oblefen.meng.adapter.ZgxEarningsRecordInviteAdapter;
import com.oblefen.meng.bean.ZgxInviteIncomeRecord;
import com.oblefen.meng.http.HttpClient;
import com.oblefen.meng.http.HttpObserver;
import com.oblefen.meng.http.RxSchedulersHelper;
import com.srx.widget.PullCallback;
import com.srx.widget.PullToLoadView;

import java.util.List;

public class EarningsRecordInviteFragment extends Fragment
{
  ZgxEarningsRecordInviteAdapter inviteAdapter;

  @InjectView(R.id.pullToLoadView)
  PullToLoadView pullToLoadView;
  EarningsRecordActivity recordActivity;
  private RecyclerView recyclerView;
  View rootView;
  /**
   * True from the start of a request until its success or failure handler runs;
   * PullCallback.isLoading returns it.
   */
  private boolean loading = false;

  /**
   * Requests the full invite list; threadIoToMain delivers the result on the main thread, so the
   * handlers below can touch views directly.
   */
  public void fetchRecords()
  {
    this.loading = true;
    HttpClient.builder(this.recordActivity).getInviteOrderList()
            .compose(RxSchedulersHelper.threadIoToMain())
            .subscribe(new HttpObserver<List<ZgxInviteIncomeRecord>>(EarningsRecordInviteFragment.this.recordActivity)
            {

              protected void onSuccess(List<ZgxInviteIncomeRecord>  records) {
                handleRecords(records);
              }
              protected void handleRecords(List<ZgxInviteIncomeRecord> records)
              {
                // A null or empty list shows the empty state instead of a new adapter, and
                // showEmpty also clears rows still held by an earlier adapter so stale records do
                // not stay on screen.
                if ((records != null) && (records.size() > 0))
                {
                  EarningsRecordInviteFragment.this.inviteAdapter = new ZgxEarningsRecordInviteAdapter(EarningsRecordInviteFragment.this.recordActivity, records);
                  EarningsRecordInviteFragment.this.recyclerView.setAdapter(EarningsRecordInviteFragment.this.inviteAdapter);
                  EarningsRecordInviteFragment.this.pullToLoadView.showContent();
                }
                else
                {
                  EarningsRecordInviteFragment.this.showEmpty();
                }
                EarningsRecordInviteFragment.this.loading = false;
                EarningsRecordInviteFragment.this.pullToLoadView.setComplete();
              }

              // The base observer's handling runs first, then the spinner stops, the failure view
              // is shown and the flag clears so a retry can start.
              protected void onFailed(int code, com.oblefen.meng.http.Error error)
              {
                super.onFailed(code, error);
                EarningsRecordInviteFragment.this.pullToLoadView.setComplete();
                EarningsRecordInviteFragment.this.pullToLoadView.showFailure();
                EarningsRecordInviteFragment.this.loading = false;
              }
            });
  }

  public void onActivityCreated(@Nullable Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    setupList();
  }

  public void onAttach(Context context)
  {
    super.onAttach(context);
    // The cast requires the host to be an EarningsRecordActivity; any other host throws
    // ClassCastException here.
    this.recordActivity = ((EarningsRecordActivity)context);
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    this.rootView = inflater.inflate(R.layout.fragment_message, container, false);
    ButterKnife.inject(this, this.rootView);
    return this.rootView;
  }

  public void setupList()
  {
    this.recyclerView = this.pullToLoadView.getRecyclerView();
    // Orientation 1 is LinearLayoutManager.VERTICAL, which gives a top-to-bottom list.
    LinearLayoutManager manager = new LinearLayoutManager(this.recordActivity, 1, false);
    this.recyclerView.setLayoutManager(manager);
    this.pullToLoadView.showLoading();
    this.pullToLoadView.hideEmpty();
    // Paging is off, and hasLoadedAllItems always answers true, since fetchRecords takes no page
    // argument and always replaces the whole list.
    this.pullToLoadView.isLoadMoreEnabled(false);
    this.pullToLoadView.setPullCallback(new PullCallback()
    {
      public void onLoadMore()
      {
        EarningsRecordInviteFragment.this.fetchRecords();
      }

      public void onRefresh()
      {
        EarningsRecordInviteFragment.this.fetchRecords();
      }

      public boolean isLoading()
      {
        return EarningsRecordInviteFragment.this.loading;
      }

      public boolean hasLoadedAllItems()
      {
        return true;
      }

      public void onReload()
      {
        EarningsRecordInviteFragment.this.fetchRecords();
      }

      public void onEmpty()
      {
        EarningsRecordInviteFragment.this.showEmpty();
      }
    });
    fetchRecords();
  }

  /**
   * Empties the current adapter, if there is one, shows the 暂无记录 placeholder and stops the
   * spinner; PullCallback.onEmpty also calls it.
   */
  public void showEmpty()
  {
    if (this.inviteAdapter != null)
      this.inviteAdapter.clearRecords();
    this.pullToLoadView.showEmpty("暂无记录", "", false);
    this.pullToLoadView.setComplete();
  }
}
