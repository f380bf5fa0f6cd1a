/*
 * Shows the user's messages in a pull-to-refresh list backed by a local per-user database. Each
 * fetch, whether on resume or on pull, requests unread messages from the server, stores them
 * locally, then rebuilds the list from the database. The refreshing flag tells the pull widget
 * when a fetch is in flight. Tapping the right toolbar text sends the ids of locally unread
 * messages to the server; once that succeeds, it marks them all read locally and fetches again.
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
import butterknife.OnClick;

import com.oblefen.meng.R;
import com.oblefen.meng.adapter.MessageListAdapter;
import com.oblefen.meng.bean.Message;
import com.oblefen.meng.db.DBManager;
import com.oblefen.meng.http.HttpClient;
import com.oblefen.meng.http.ResponseHandler;
import com.oblefen.meng.preference.PreferencesUtil;
import com.oblefen.meng.util.MessagePop;
import com.srx.widget.PullCallback;
import com.srx.widget.PullToLoadView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;

import io.reactivex.Observable;

import retrofit2.Response;

public class MessageActivity extends BaseActivity {

    @InjectView(R.id.tv_toolbar_title)
    TextView mTvToolbarTitle;
    @InjectView(R.id.tv_toolbar_right)
    TextView mTvToolbarRight;
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.pullToLoadView)
    PullToLoadView pullToLoadView;
    private RecyclerView recyclerView;
    @InjectView(R.id.status_bar)
    View statusBar;
    /**
     * True from the start of fetchUnReadMessages until its success or failure callback, and
     * reported to the pull widget through isLoading.
     */
    private boolean refreshing = false;
    private HttpClient httpClient;
    private DBManager dbManager;
    MessageListAdapter adapter;
    List<Message> messages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_record);
        // Injection must run before any annotated field below is used, because until then those
        // fields are null.
        ButterKnife.inject(this);
        super.initStatusBar(statusBar, R.color.toolbarColor);
        mTvToolbarTitle.setText("\u6d88\u606f\u4e2d\u5fc3");
        mToolbar.setNavigationIcon(R.drawable.fh);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTvToolbarRight.setText("\u5168\u90e8\u8bfb\u53d6");
        initRecyclerView();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the normal back handling, the map screen is started if it is not already active,
        // so leaving this screen returns the user to the map.
        if (!MainMapActivity.active) {
            startActivity(new Intent().setClass(MessageActivity.this, MainMapActivity.class));
        }
    }

    public void initRecyclerView() {
        recyclerView = pullToLoadView.getRecyclerView();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        pullToLoadView.showLoading();
        pullToLoadView.hideEmpty();
        // Only pull-to-refresh is used: load-more is turned off here, and hasLoadedAllItems below
        // always answers true.
        pullToLoadView.isLoadMoreEnabled(false);

        // The client is created here, in onCreate, so it already exists when onResume calls
        // fetchUnReadMessages.
        httpClient = new HttpClient(this);

        pullToLoadView.setPullCallback(new PullCallback() {
            @Override
            public void onRefresh() {
                fetchUnReadMessages();
            }

            @Override
            public boolean isLoading() {
                return refreshing;
            }

            @Override
            public boolean hasLoadedAllItems() {
                return true;
            }

            @Override
            public void onReload() {
                fetchUnReadMessages();
            }

            @Override
            public void onEmpty() {
                showEmptyView();
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches each time the screen returns to the foreground.
        fetchUnReadMessages();
    }

    @OnClick(R.id.tv_toolbar_right)
    public void onClick(View view)
    {
        String userId = PreferencesUtil.getUser(MessageActivity.this).getUser_id();
        dbManager = new DBManager(MessageActivity.this, userId);
        // unread messages stored locally
        messages = dbManager.queryMessages(true);
        // When there are no locally unread messages, nothing is sent to the server.
        if(messages != null && messages.size() > 0) {
            HttpClient httpClient = new HttpClient(MessageActivity.this);
            Map<String, JSONArray> map = new HashMap<>();
            JSONArray jsonArray = new JSONArray();
            // Collects the ids into one JSON array, sent under the key message_ids; three unread
            // messages give an array of three ids.
            for(int i = 0; i < messages.size(); i++)
            {
                jsonArray.put(messages.get(i).getMessage_id());
            }
            map.put("message_ids", jsonArray);
            Observable<ResponseBody> call = httpClient.service().setReadMessages(map);
            httpClient.request(call, new ResponseHandler<ResponseBody>() {
                @Override
                public void onSuccess(ResponseBody result) {
                    markMessagesRead(result);
                }
                public void markMessagesRead(ResponseBody result) {
                    // Local state changes only after the server accepts the request, and the
                    // refetch then redraws the list from the updated database.
                    dbManager.markAllRead();
                    fetchUnReadMessages();
                }

                @Override
                public void onFailure(int code, com.oblefen.meng.http.Error error) {

                }
            });
        }
    }

    public void fetchUnReadMessages() {
        // Set before the request so isLoading sees a fetch in progress.
        refreshing = true;
        Observable<Response<List<Message>>> call = httpClient.service().getUnReadMessages(0);
        httpClient.request(call, new ResponseHandler<Response<List<Message>>>() {
            @Override
            public void onSuccess(Response<List<Message>> result) {
                showMessages(result.body());
            }

            public void showMessages(List<Message> result)
            {
                refreshing = false;
                String userId = PreferencesUtil.getUser(MessageActivity.this).getUser_id();
                dbManager = new DBManager(MessageActivity.this, userId);
                // A null body skips the insert, but the list is still rebuilt from what the
                // database already holds. A failed insert only shows a delayed popup and does not
                // stop the display.
                if(result != null) {
                    if (!dbManager.insertMessages(result)) {
                        MessagePop.showDelayed(MessageActivity.this, "\u65b0\u6d88\u606f\u83b7\u53d6\u5f02\u5e38");
                    }
                }
                // The list is built from the local database, queried with false, rather than
                // straight from the response.
                messages = dbManager.queryMessages(false);
                if(messages != null && messages.size() > 0)
                {
                    // A new adapter is created on every successful fetch instead of updating the
                    // old one.
                    adapter = new MessageListAdapter(MessageActivity.this, messages);
                    recyclerView.setAdapter(adapter);
                    pullToLoadView.showContent();
                }
                else
                {
                    showEmptyView();
                }
                pullToLoadView.setComplete();
            }

            @Override
            public void onFailure(int code, com.oblefen.meng.http.Error error) {
                // On failure the widget leaves its refreshing state and shows the failure view;
                // refreshing is reset so a later pull can start again.
                pullToLoadView.setComplete();
                pullToLoadView.showFailure();
                refreshing = false;
            }
        });
    }

    public void showEmptyView() {
        // The adapter exists only after a fetch has shown rows, and clearing it keeps old rows
        // from staying behind the empty view.
        if(adapter != null)
        {
            adapter.clearMessages();
        }
        pullToLoadView.showEmpty("\u6682\u65e0\u6d88\u606f\u8bb0\u5f55", "", false);
        pullToLoadView.setComplete();
    }
}
