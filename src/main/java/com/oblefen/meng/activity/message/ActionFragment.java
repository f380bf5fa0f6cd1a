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
import com.oblefen.meng.adapter.ActionListAdapter;
import com.oblefen.meng.bean.Message;
import com.oblefen.meng.http.HttpClient;
import com.oblefen.meng.http.HttpObserver;
import com.oblefen.meng.http.RxSchedulersHelper;
import com.srx.widget.PullCallback;
import com.srx.widget.PullToLoadView;

import java.util.List;

import retrofit2.Response;

/**
 * Tab for messages whose category_update is 3. It must be attached to a MessageActivity: onAttach
 * casts the context, and filtering, storing and the unread badge all go through it.
 */
public class ActionFragment extends Fragment {
    @InjectView(R.id.pullToLoadView)
    PullToLoadView pullToLoadView;
    private RecyclerView recyclerView;
    View view;
    /**是否正在加载*/
    private boolean loading;
    private ActionListAdapter adapter;
    private List<Message> messages;
    MessageActivity messageActivity;
    /**
     * Copied from the "is_init" argument in initView and sent with every fetch. Bundle.getInt
     * gives 0 when the key is absent.
     */
    int initFlag = 0;
    /**
     * This runs after onCreateView, so pullToLoadView is already injected when initView reads it.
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
     * The badge follows the unread action messages stored locally, not the rows on screen. It is
     * recounted each time the tab resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        messages = messageActivity.filter(true,true);
        if (messages!=null&&messages.size()>0){
            messageActivity.setUnreadActionStatus(true);
        }else {
            messageActivity.setUnreadActionStatus(false);
        }
    }

    public void initView() {
        recyclerView = pullToLoadView.getRecyclerView();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        pullToLoadView.showLoading();
        pullToLoadView.hideEmpty();
        pullToLoadView.isLoadMoreEnabled(false);
        // isLoading() returns the loading flag. Both onReload() and onRefresh start a full reload.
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
        // This has to be read before the first loadMessages below, which sends it.
        initFlag = getArguments().getInt("is_init");
        loadMessages();
    }

    /**
     * Clears the adapter's rows so old messages do not stay visible under the empty text.
     */
    public void showEmptyView(){
        if(adapter!=null){
            adapter.clearMessages();
        }
        pullToLoadView.showEmpty("暂无活动消息","",false);
        pullToLoadView.setComplete();
    }

    /**
     * Fetched messages are filtered to this tab and stored. The list is then rebuilt from the
     * whole local table, so earlier stored messages still show. loading stays true until one of
     * the two callbacks runs.
     */
    public void loadMessages(){
        loading = true;
        HttpClient.builder(getActivity()).getUnReadMessages(initFlag)
                .compose(RxSchedulersHelper.threadIoToMain())
                .subscribe(new HttpObserver<Response<List<Message>>>(getActivity()) {
                    @Override
                    protected void onSuccess(Response<List<Message>> listResponse) {
                        List<Message> newMessages = listResponse.body();
                        loading = false;
                        if (newMessages!=null){
                            List<Message> actionMessages = messageActivity.filter(true,newMessages);
                            if (actionMessages.size()>0){
                                messageActivity.insert(actionMessages);
                            }
                        }
                        // Reads every stored action message, read or unread, after the insert
                        // above.
                        messages = messageActivity.filter(true,false);
                        if (messages != null && messages.size()>0) {
                            // markAllRead later edits this same list and notifies this adapter.
                            adapter = new ActionListAdapter(getActivity(),messages);
                            recyclerView.setAdapter(adapter);
                            pullToLoadView.showContent();
                            // 只根据第一条消息决定未读标记
                            for (Message message : messages){
                                if (message.getIs_read()==0){
                                    messageActivity.setUnreadActionStatus(true);
                                    break;
                                }else {
                                    messageActivity.setUnreadActionStatus(false);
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
        // Changes only the in-memory list and the badge. MessageActivity updates the server and
        // database before calling this. Nothing happens while messages is null.
        if (messages!=null){
            for (Message message:messages){
                if (message.getIs_read()==0){
                    message.setIs_read(1);
                }
            }
            if (adapter!=null){
                adapter.notifyDataSetChanged();
            }
            messageActivity.setUnreadActionStatus(false);
        }
    }

}
