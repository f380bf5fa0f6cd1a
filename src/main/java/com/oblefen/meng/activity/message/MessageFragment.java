package com.oblefen.meng.activity.message;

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
import com.oblefen.meng.adapter.MessageListAdapter;
import com.oblefen.meng.bean.Message;
import com.oblefen.meng.http.HttpClient;
import com.oblefen.meng.http.HttpObserver;
import com.oblefen.meng.http.RxSchedulersHelper;
import com.srx.widget.PullCallback;
import com.srx.widget.PullToLoadView;

import java.util.List;

import retrofit2.Response;

/**
 * Tab for messages whose category_update is not 3. It must be attached to a MessageActivity, as
 * the cast in onAttach requires.
 */
public class MessageFragment extends Fragment {
    @InjectView(R.id.pullToLoadView)
    PullToLoadView pullToLoadView;
    private RecyclerView recyclerView;
    View view;
    /**是否正在加载*/
    private boolean loading;
    private MessageListAdapter adapter;
    private List<Message> messages;
    MessageActivity messageActivity;
    /**
     * initView uses pullToLoadView, which onCreateView injects before this callback runs.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        messageActivity = (MessageActivity) context;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_message, container, false);
        ButterKnife.inject(this, view);
        return view;
    }

    /**
     * The badge follows unread non-action messages stored locally and is recounted on every
     * resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        messages = messageActivity.filter(false,true);
        if (messages!=null&&messages.size()>0){
            messageActivity.setUnreadMsgStatus(true);
        }else {
            messageActivity.setUnreadMsgStatus(false);
        }
    }

    public void initView() {
        recyclerView = pullToLoadView.getRecyclerView();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        pullToLoadView.showLoading();
        pullToLoadView.hideEmpty();
        pullToLoadView.isLoadMoreEnabled(false);
        // isLoading() returns the loading flag. Both onReload() and onRefresh reload the whole list.
        pullToLoadView.setPullCallback(new PullCallback() {
            @Override
            public void onEmpty() {
                showEmptyView();
            }

            @Override
            public boolean isLoading() {
                return loading;
            }

            @Override
            public void onLoadMore() {
            }

            @Override
            public boolean hasLoadedAllItems() {
                return true;
            }

            @Override
            public void onReload() {
                loadMessages();
            }
            @Override
            public void onRefresh() {
                loadMessages();
            }
        });
        loadMessages();
    }

    /**
     * Clears existing rows so old messages do not remain under the empty text.
     */
    public void showEmptyView(){
        if(adapter!=null){
            adapter.clearMessages();
        }
        pullToLoadView.showEmpty("暂无消息记录","",false);
        pullToLoadView.setComplete();
    }

    /**
     * Always fetches with 0, unlike ActionFragment, which passes is_init. Results are filtered and
     * stored, then the list is rebuilt from the full local table.
     */
    public void loadMessages(){
        loading = true;
        HttpClient.builder(getActivity()).getUnReadMessages(0)
                .compose(RxSchedulersHelper.threadIoToMain())
                .subscribe(new HttpObserver<Response<List<Message>>>(getActivity()) {
                    @Override
                    protected void onSuccess(Response<List<Message>> listResponse) {
                        // Cleared first, so a null body still ends the load.
                        loading = false;
                        List<Message> newMessages = listResponse.body();
                        if (newMessages!=null){
                            List<Message> systemMessages = messageActivity.filter(false,newMessages);
                            if (systemMessages.size()>0){
                                messageActivity.insert(systemMessages);
                            }
                        }
                        messages = messageActivity.filter(false,false);
                        if (messages != null && messages.size() > 0) {
                            // markAllRead later edits this same list and notifies this adapter.
                            adapter = new MessageListAdapter(getActivity(),messages);
                            recyclerView.setAdapter(adapter);
                            pullToLoadView.showContent();
                            // 只根据第一条消息决定未读标记
                            for (Message message : messages){
                                if (message.getIs_read()==0){
                                    messageActivity.setUnreadMsgStatus(true);
                                    break;
                                }else {
                                    messageActivity.setUnreadMsgStatus(false);
                                    break;
                                }
                            }
                        } else {
                            showEmptyView();
                        }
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
     * 把消息标记为已读
     */
    public void markAllRead(){
        // Touches only memory and the badge; the caller has already updated server and database.
        // Nothing happens while messages is null.
        if (messages!=null){
            for (Message message:messages){
                if (message.getIs_read()==0){
                    message.setIs_read(1);
                }
            }
            if (adapter!=null){
                adapter.notifyDataSetChanged();
            }
            messageActivity.setUnreadMsgStatus(false);
        }
    }

}
