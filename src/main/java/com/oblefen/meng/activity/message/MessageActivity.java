package com.oblefen.meng.activity.message;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.githang.statusbar.StatusBarCompat;
import com.oblefen.meng.R;
import com.oblefen.meng.activity.BaseActivity;
import com.oblefen.meng.activity.login.LoginActivity;
import com.oblefen.meng.activity.main.MainActivity;
import com.oblefen.meng.activity.main.MainPresenter;
import com.oblefen.meng.bean.Message;
import com.oblefen.meng.db.DBManager;
import com.oblefen.meng.http.HttpClient;
import com.oblefen.meng.http.HttpObserver;
import com.oblefen.meng.http.RxSchedulersHelper;
import com.oblefen.meng.preference.PreferencesUtil;
import com.oblefen.meng.util.MessagePop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;

/**
 * Hosts the message and action tabs and owns the DBManager both fragments read and write through.
 * It also sends the mark-all-read request.
 */
public class MessageActivity extends BaseActivity{
    @InjectView(R.id.tv_toolbar_title)
    TextView mTvToolbarTitle;
    @InjectView(R.id.tv_toolbar_right)
    TextView mTvToolbarRight;
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.v_message)
    View vMessage;
    @InjectView(R.id.lin_msg)
    LinearLayout linMsg;
    @InjectView(R.id.v_action)
    View vAction;
    @InjectView(R.id.lin_action)
    LinearLayout linAction;
    @InjectView(R.id.iv_unread_msg)
    ImageView ivUnreadMsg;
    @InjectView(R.id.iv_unread)
    ImageView ivUnread;
    MessageFragment messageFragment;
    ActionFragment actionFragment;
    private DBManager dbManager;
    private List<Message> messages;
    private Dialog dialog;
    /**
     * 1 when the local database holds no messages at all, otherwise 0. Only ActionFragment
     * receives it, as "is_init".
     */
    int initFlag = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_msg);
        ButterKnife.inject(this);
        StatusBarCompat.setStatusBarColor(this,getResources().getColor(R.color.toolbarColor),true);//设置状态栏
        if (!PreferencesUtil.isLogin(this)) {
            Intent intent = new Intent().setClass(this, LoginActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        initView();
    }
    private void initView() {
        mToolbar.setNavigationIcon(R.drawable.fanhui);//设置返回图标
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mTvToolbarTitle.setText("我的消息");
        mTvToolbarRight.setText("全部读取");
        mTvToolbarRight.setTextColor(getResources().getColor(R.color.colorFirst));
        // Must exist before the fragments load, since their filter and insert calls go through
        // this activity.
        dbManager = new DBManager(this, PreferencesUtil.getUser(this).getUser_id());
        // queryMessages(false) returns every stored message. Example: an empty table gives
        // initFlag 1, and a table with 4 rows gives 0.
        initFlag = dbManager.queryMessages(false).size()==0?1:0;
        Bundle bundle = new Bundle();
        bundle.putInt("is_init",initFlag);
        messageFragment = new MessageFragment();
        actionFragment = new ActionFragment();
        // Only the action tab gets arguments; MessageFragment always fetches with 0.
        actionFragment.setArguments(bundle);
        switchFragment(0);
    }

    /**
     * Reads from the local database. onlyUnread false returns read and unread messages alike.
     */
    public List<Message> filter(boolean forAction,boolean onlyUnread){
        return filter(forAction,dbManager.queryMessages(onlyUnread));
    }
    public void insert(List<Message> messages){
        dbManager.insertMessages(messages);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (!MainPresenter.pageVisibleFlag){//如果主页不可见，则启动主页
            Intent intent = new Intent();
            startActivity(intent.setClass(this, MainActivity.class));
        }
    }

    @OnClick({R.id.tv_toolbar_right,R.id.lin_msg,R.id.lin_action})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.tv_toolbar_right:
                // Only unread ids are sent. With none unread, no request is made and no dialog
                // appears.
                messages = dbManager.queryMessages(true);
                if (messages!=null&&messages.size()>0){
                    // Request body has the shape {"message_ids": [...]}; unread ids 5 and 9 give
                    // [5,9].
                    Map<String, JSONArray> params = new HashMap<>();
                    JSONArray jsonArray = new JSONArray();
                    for (int i = 0; i < messages.size(); i++) {
                        jsonArray.put(messages.get(i).getMessage_id());
                    }
                    params.put("message_ids", jsonArray);
                    dialog = MessagePop.showProgressDialog(this, "正在处理...", false);
                    HttpClient.builder(this).setReadMessages(params)
                            .compose(RxSchedulersHelper.threadIoToMain())
                            .subscribe(new HttpObserver<ResponseBody>(this) {
                                @Override
                                protected void onSuccess(ResponseBody body) {
                                    // The database, both tabs' lists and both badges change only
                                    // after the server accepts. On failure nothing local is
                                    // touched.
                                    dbManager.markAllRead();
                                    messageFragment.markAllRead();
                                    actionFragment.markAllRead();
                                    dialog.dismiss();
                                }
                                @Override
                                protected void onFailed(int code, com.oblefen.meng.http.Error error) {
                                    super.onFailed(code, error);
                                    dialog.dismiss();
                                    MessagePop.showDelayed(MessageActivity.this,"处理失败");
                                }
                            });
                }
                break;
            case R.id.lin_msg:
                // Disables the row just chosen so tapping it again does nothing, and re-enables
                // the other row.
                linMsg.setEnabled(false);
                linAction.setEnabled(true);
                switchFragment(0);
                break;
            case R.id.lin_action:
                linMsg.setEnabled(true);
                linAction.setEnabled(false);
                switchFragment(1);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dbManager!=null){
            dbManager.close();
        }

    }

    /**
     * Toggles iv_unread_msg; ActionFragment calls this.
     */
    public void setUnreadActionStatus(boolean isUnread){
        if (isUnread){
            ivUnreadMsg.setVisibility(View.VISIBLE);
        }else {
            ivUnreadMsg.setVisibility(View.GONE);
        }
    }
    /**
     * Toggles iv_unread; MessageFragment calls this.
     */
    public void setUnreadMsgStatus(boolean isUnread){
        if (isUnread){
            ivUnread.setVisibility(View.VISIBLE);
        }else {
            ivUnread.setVisibility(View.GONE);
        }
    }
    /**
     * replace removes the other tab's view. When a tab comes back, its onActivityCreated and
     * initView run again and fetch anew. A position other than 0 or 1 commits an empty
     * transaction.
     */
    public void switchFragment(int position){
        FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
        switch (position) {
            case 0:
                mFragmentTransaction.replace(R.id.frame_content, messageFragment,"message");
                vMessage.setVisibility(View.VISIBLE);
                vAction.setVisibility(View.GONE);
                break;
            case 1:
                mFragmentTransaction.replace(R.id.frame_content, actionFragment,"action");
                vMessage.setVisibility(View.GONE);
                vAction.setVisibility(View.VISIBLE);
                break;
        }
        mFragmentTransaction.commit();
    }

    /**
     * Always returns a new list, empty when nothing matches. category_update 3 goes to the action
     * tab and any other value to the message tab. Example: values [3,1,3] give two action messages
     * and one other.
     */
    public List<Message> filter(boolean filterAction,List<Message> messages){
        List<Message> newMessages = new ArrayList<>();
        if (filterAction){
            for (Message message:messages){
                if (message.getCategory_update()==3){
                    newMessages.add(message);
                }
            }
        }else {
            for (Message message:messages){
                if (message.getCategory_update()!=3){
                    newMessages.add(message);
                }
            }
        }
        return newMessages;
    }
}
