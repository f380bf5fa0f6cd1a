/*
 * Lists the user's sub-accounts and shows membership status, with a way to renew. onCreate sets up
 * the toolbar and calls initView, which reads an optional ZgxMyInfo.MemberBean extra named
 * "member" to choose the toolbar text and the tvAttention notice, and prepares the list and
 * loading dialog. Each onResume reloads the list from the server, so changes made in
 * SubAccountEditActivity appear on return. The right toolbar text opens BuyVIPActivity for a
 * result, and onActivityResult recomputes the end date shown from the returned "duration".
 */
package com.oblefen.meng.activity.share;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.githang.statusbar.StatusBarCompat;
import com.oblefen.meng.R;
import com.oblefen.meng.activity.BaseActivity;
import com.oblefen.meng.adapter.ZgxSubAccountAdapter;
import com.oblefen.meng.bean.ZgxMyInfo;
import com.oblefen.meng.bean.ZgxSubAccount;
import com.oblefen.meng.http.HttpClient;
import com.oblefen.meng.http.HttpObserver;
import com.oblefen.meng.http.RxSchedulersHelper;
import com.oblefen.meng.util.DateUtil;
import com.oblefen.meng.util.MessagePop;
import com.oblefen.meng.views.recycleview.SwipeItemLayout;

import java.text.ParseException;
import java.util.List;

public class SubAccountManageActivity extends BaseActivity {
    /**
     * Null when no "member" extra was passed. It is read by the renew click and by
     * onActivityResult.
     */
    ZgxMyInfo.MemberBean member;
    @InjectView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @InjectView(R.id.tv_toolbar_right)
    TextView tvToolbarRight;
    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    @InjectView(R.id.lin_no_sub_account)
    LinearLayout linNoSubAccount;
    @InjectView(R.id.rel_account_list)
    RelativeLayout relAccountList;
    @InjectView(R.id.recycler_view)
    RecyclerView recyclerView;
    @InjectView(R.id.swipe_refresh)
    SwipeRefreshLayout swipeRefresh;
    @InjectView(R.id.tv_attention)
    TextView tvAttention;
    @InjectView(R.id.rel_delete)
    RelativeLayout relDelete;

    /**
     * Created on the first non-empty response and reused afterwards, so the RecyclerView keeps a
     * single adapter.
     */
    ZgxSubAccountAdapter adapter;


    Dialog loadingDialog;


    @OnClick({R.id.tv_add_sub_account, R.id.iv_delete})
    public void onCliCk(View view) {
        switch (view.getId()){
            case R.id.tv_add_sub_account:
                // Starts the editor without a sub-account extra, so it opens in create mode.
                startActivity(new Intent().setClass(this,SubAccountEditActivity.class));
                break;
            case R.id.iv_delete:
                // Hides relDelete for the rest of this activity's life; nothing shown here makes
                // it visible again.
                relDelete.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_account_manage);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.toolbarColor), true);
        ButterKnife.inject(this);

        tvToolbarTitle.setText("子账号管理");
        toolbar.setNavigationIcon(R.drawable.fanhui);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // initView sets this text again, based on whether a member was passed.
        tvToolbarRight.setText(getString(R.string.zgx_wyxf));
        tvToolbarRight.setTextColor(getResources().getColor(R.color.colorFirst));
        initView();

    }

    public void initView() {
        member = (ZgxMyInfo.MemberBean) getIntent().getSerializableExtra("member");

        if (member == null) {
            tvToolbarRight.setText(getString(R.string.zgx_kthy));
        } else {
            tvToolbarRight.setText(getString(R.string.zgx_wyxf));
            String endTime = member.getEnd_time();
            // A positive difference means the end time is already past.
            long disTime = DateUtil.currentSeconds() - DateUtil.toSeconds(endTime);
            if (disTime > 0) {
                // Example: a difference of 129600 divided by 86400 gives 1 whole day, and the
                // notice shows 2. Days are rounded down and then one is added.
                int days = (int) (Math.abs(disTime) / (60 * 60 * 24));
                tvAttention.setText("您的会员已过期" + (days + 1) + "天，点击我要续费继续会员权益");
            } else {
                // Shows the first ten characters of end_time as the expiry date.
                tvAttention.setText("您的会员将于" + endTime.substring(0, 10) + "到期， 点击我要续费延长会员权益");

            }
        }


        tvToolbarRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // flag is 0 without membership info and 1 otherwise. 1000 is the request code that
                // onActivityResult checks.
                startActivityForResult(new Intent().putExtra("flag", member == null ? 0 : 1).setClass(SubAccountManageActivity.this, BuyVIPActivity.class), 1000);
            }
        });

        loadingDialog = MessagePop.createLoadingDialog(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // Pull-to-refresh is turned off, so the list reloads only through onResume.
        swipeRefresh.setEnabled(false);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the purchase started above with code 1000, and only when it returns
        // RESULT_OK.
        if (resultCode == RESULT_OK && requestCode == 1000) {
            String dayStr = data.getStringExtra("duration");
            tvToolbarRight.setText(getString(R.string.zgx_wyxf));
            String endTime = null;
            // Example with dayStr "30": with no member, or an expired one, dateAfterDays(31)
            // counts from now. With an active membership, dateAfterDaysFrom(30, end_time) extends
            // from the current end time.
            if (member == null) {
                endTime = DateUtil.dateAfterDays(Integer.parseInt(dayStr) + 1);
            } else {
                try {
                    String memberEndTime = member.getEnd_time();
                    long disTime = DateUtil.currentSeconds() - DateUtil.toSeconds(memberEndTime);
                    if (disTime > 0) {
                        endTime = DateUtil.dateAfterDays(Integer.parseInt(dayStr) + 1);
                    } else {
                        endTime = DateUtil.dateAfterDaysFrom(Integer.parseInt(dayStr), memberEndTime);
                    }
                } catch (ParseException e) {
                    // A ParseException leaves endTime null, so the check below keeps the old
                    // notice.
                    e.printStackTrace();
                }
            }
            // The length check keeps substring(0, 10) from being called on a null or short result.
            if (endTime != null && endTime.length() >= 10) {
                tvAttention.setText("您的会员将于" + endTime.substring(0, 10) + "到期， 点击我要续费延长会员权益");
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate, so loadingDialog already exists. It also runs on every return to
        // this screen, which refreshes the list.
        requestServer();
    }

    void requestServer() {

        loadingDialog.show();
        HttpClient.builder(this).subAccountList()
                .compose(RxSchedulersHelper.threadIoToMain())
                .subscribe(new HttpObserver<List<ZgxSubAccount>>(this) {
                    @Override
                    protected void onSuccess(List<ZgxSubAccount> subAccounts) {
                        // A null or empty list shows linNoSubAccount instead. An existing adapter
                        // keeps its old items but stays hidden.
                        if (subAccounts != null && subAccounts.size() > 0) {
                            if (adapter == null) {
                                adapter = new ZgxSubAccountAdapter(SubAccountManageActivity.this, subAccounts);
                                recyclerView.setAdapter(adapter);
                            } else {
                                // Clearing before appending replaces the contents, so repeated
                                // resumes do not duplicate rows.
                                adapter.clearAccounts();
                                adapter.appendAccounts(subAccounts);
                            }
                            relAccountList.setVisibility(View.VISIBLE);
                            linNoSubAccount.setVisibility(View.GONE);

                        } else {
                            linNoSubAccount.setVisibility(View.VISIBLE);
                            relAccountList.setVisibility(View.GONE);
                        }
                        loadingDialog.dismiss();
                    }

                    @Override
                    protected void onFailed(int code, com.oblefen.meng.http.Error error) {
                        super.onFailed(code, error);
                        // The dialog is dismissed on failure too, and a message appears for every
                        // code except -1.
                        loadingDialog.dismiss();
                        if (code != -1)
                            MessagePop.showDelayed(SubAccountManageActivity.this, error.getMessage());
                    }
                });
    }
}
