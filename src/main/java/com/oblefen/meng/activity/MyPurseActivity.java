/*
 * Shows the user's wallet: the balance, the deposit and a button whose label decides what a tap on
 * it does, plus a promotional image. onCreate binds the views, marks the wallet as seen in a JSON
 * preference, starts the ad request and renders the cached user at once. onResume then fetches
 * fresh wallet data, copies chosen fields into the cached user and renders the server copy.
 * showUserInfo's label is the state that onClick reads to choose a top-up, a refund request or
 * nothing.
 */
package com.oblefen.meng.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.githang.statusbar.StatusBarCompat;
import com.oblefen.meng.R;
import com.oblefen.meng.bean.Advertisement;
import com.oblefen.meng.bean.User;
import com.oblefen.meng.http.HttpClient;
import com.oblefen.meng.http.HttpObserver;
import com.oblefen.meng.http.RxSchedulersHelper;
import com.oblefen.meng.preference.PreferencesUtil;
import com.oblefen.meng.util.DateUtil;
import com.oblefen.meng.util.MessagePop;
import com.oblefen.meng.util.ScreenUtil;
import com.oblefen.meng.views.RoundedTransformation;
import com.oblefen.meng.views.dialog.AlertDialog;
import com.squareup.picasso.Picasso;

import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPurseActivity extends BaseActivity {

    @InjectView(R.id.tv_toolbar_title)
    TextView mTvToolbarTitle;
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.mine_price)
    TextView mMinePrice;
    @InjectView(R.id.mine_deposit)
    TextView mMineDeposit;
    @InjectView(R.id.mine_depositBtn)
    TextView mMineDepositBtn;
    @InjectView(R.id.tv_toolbar_right)
    TextView tvToolbarRight;
    @InjectView(R.id.iv_lx_img)
    ImageView ivLxImg;
    @InjectView(R.id.rel_deposit)
    RelativeLayout relDeposit;

    /**
     * Stays null until loadAdvertisement gets a non-empty list, so taps on the image before that
     * are ignored.
     */
    Advertisement advertisement;

    @OnClick({R.id.mine_payBtn, R.id.mine_depositBtn, R.id.iv_lx_img})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mine_payBtn:
                startActivity(new Intent().setClass(this, TopUpActivity.class));
                break;
            case R.id.mine_depositBtn:
                // The action is chosen by the label showUserInfo wrote. The labels "已免押金" and
                // "押金退款中" match neither branch, so a tap on them does nothing.
                if (mMineDepositBtn.getText().toString().equals("押金充值")) {
                    startActivity(new Intent().putExtra("flag", true).setClass(this, TopUpDepositActivity.class));
                } else if (mMineDepositBtn.getText().toString().equals("押金退款")) {
                    new AlertDialog(this).builder().setMsg("是否申请押金退款?").setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The refund request is sent only after the user presses the positive
                            // button of the confirmation dialog.
                            HttpClient.builder(MyPurseActivity.this).refundDeposit().compose(RxSchedulersHelper.<ResponseBody>threadIoToMain()).subscribe(new HttpObserver<ResponseBody>(MyPurseActivity.this) {
                                @Override
                                protected void onSuccess(ResponseBody responseBody) {
                                    // Because this dialog cannot be cancelled, the local state
                                    // change below runs only when its confirm button is pressed.
                                    new AlertDialog(MyPurseActivity.this).builder().setMsg("退款已申请，押金将在7个工作日退还至您账户").setCancelable(false).setPositiveButton("确认", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            mMineDepositBtn.setText("押金退款中");
                                            mMineDepositBtn.setEnabled(false);
                                            mMineDeposit.setText("押金（0元）");
                                            // The cached user is patched so that later renders
                                            // from the cache show a refund in progress. onResume's
                                            // next fetch overwrites the deposit with the server
                                            // value but keeps this refunding flag.
                                            User user = PreferencesUtil.getUser(MyPurseActivity.this);
                                            user.setDeposit(0.0);
                                            user.setDeposit_is_refunding(1);
                                            PreferencesUtil.saveUser(MyPurseActivity.this, user);
                                        }
                                    }).show();
                                }

                                @Override
                                protected void onFailed(int code, com.oblefen.meng.http.Error error) {
                                    super.onFailed(code, error);
                                    // A 422 response also shows the server's message in a popup,
                                    // on top of the base handling.
                                    if (code == 422) {
                                        MessagePop.showDelayed(MyPurseActivity.this, error.getMessage());
                                    }
                                }
                            });
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                }
                break;
            case R.id.iv_lx_img:
                if (advertisement != null) {
                    startActivity(new Intent().putExtra("flag", 4).putExtra("title", advertisement.getTitle()).putExtra("url", advertisement.getUrl()).setClass(this, ShowWebActivity.class));
                }
                break;
        }
    }

    /**
     * With a deposit above 0 the button offers a refund. Otherwise, if not refunding, the deposit
     * counts as waived when certificate_state is 2 or the VIP end time is still in the future. If
     * neither holds, the button offers a deposit top-up. Nothing here re-enables relDeposit, so once
     * disabled it stays disabled while the activity lives.
     */
    void showUserInfo(User user) {
        // Concatenating with "" turns the numeric balance into the text the TextView needs.
        mMinePrice.setText(user.getLeft_rental() + "");
        mMineDeposit.setText("押金（" + user.getDeposit() + "元）");
        if (user.getDeposit() > 0) {
            mMineDepositBtn.setText("押金退款");
        } else {
            if (user.getDeposit_is_refunding() == 0) {
                // The null check keeps parseTime from receiving a missing VIP end time. When it is
                // null, only certificate_state 2 waives the deposit.
                if (user.getCertificate_state() == 2 || (user.getVip_end_time() != null && DateUtil.currentMillis() < DateUtil.parseTime(user.getVip_end_time()))) {
                    mMineDepositBtn.setText("已免押金");
                    relDeposit.setEnabled(false);
                } else {
                    mMineDepositBtn.setText("押金充值");
                }
            } else {
                mMineDepositBtn.setText("押金退款中");
                relDeposit.setEnabled(false);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_purse);
        ButterKnife.inject(this);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.toolbarColor), true);
        mTvToolbarTitle.setText("我的钱包");
        mToolbar.setNavigationIcon(R.drawable.fanhui);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvToolbarRight.setText("余额明细");
        tvToolbarRight.setTextColor(getResources().getColor(R.color.colorFirst));
        tvToolbarRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent().setClass(MyPurseActivity.this, ExtraMoneyActivity.class));
            }
        });
        // The user id from the cache forms the JSON key, for example "wallet_user42" for user 42.
        User user = PreferencesUtil.getUser(this);
        String wallet = PreferencesUtil.getWalletUserData(this);
        // mark the wallet as seen for this user
        try {
            // If the stored string is not JSON or lacks this user's key, a JSONException skips the
            // write-back. An existing value other than 0 is written back unchanged.
            JSONObject jsonObject = new JSONObject(wallet);
            int uid = jsonObject.getInt("wallet_user" + user.getUser_id());
            if (uid == 0) {
                jsonObject.put("wallet_user" + user.getUser_id(), 1);
            }
            PreferencesUtil.setWalletUserData(this, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The ad request runs asynchronously, so the cached user is drawn first and the image
        // fills in later.
        loadAdvertisement();
        showUserInfo(user);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs every time the activity comes to the front, for example on return from the
        // top-up screen, so the balance and deposit are refreshed.
        HttpClient.builder(this).getMyPocket().compose(RxSchedulersHelper.<User>threadIoToMain()).subscribe(new HttpObserver<User>(this) {
            @Override
            protected void onSuccess(User user) {
                mMinePrice.setText(user.getLeft_rental() + "");
                mMineDeposit.setText("押金（" + user.getDeposit() + "元）");
                // Only five fields are copied into the cache, and the cached refunding and
                // certificate fields are kept. Note that showUserInfo is given the server object,
                // not this merged copy.
                User cachedUser = PreferencesUtil.getUser(MyPurseActivity.this);
                cachedUser.setLeft_rental(user.getLeft_rental());
                cachedUser.setDeposit(user.getDeposit());
                cachedUser.setAd(user.getAd());
                cachedUser.setLx_card_status(user.getLx_card_status());
                cachedUser.setLx_user_status(user.getLx_user_status());
                PreferencesUtil.saveUser(MyPurseActivity.this, cachedUser);
                showUserInfo(user);
            }
        });
    }

    void loadAdvertisement() {
        HttpClient.builder(this).getAdvertisement(4).compose(RxSchedulersHelper.<List<Advertisement>>threadIoToMain()).subscribe(new HttpObserver<List<Advertisement>>(this) {
            @Override
            protected void onSuccess(List<Advertisement> homepageAdvertisements) {
                if (homepageAdvertisements != null && homepageAdvertisements.size() > 0) {
                    advertisement = homepageAdvertisements.get(0);
                    int width = ScreenUtil.getScreenWidth(MyPurseActivity.this);
                    // The height is width × 25 / 69 in integer division. A width of 1080 gives
                    // 27000 / 69 = 391 pixels.
                    Picasso.with(MyPurseActivity.this).load(advertisement.getThumb()).placeholder(R.drawable.default_mxm3).error(R.drawable.default_mxm3).transform(new RoundedTransformation(20)).resize(width, width * 25 / 69).into(ivLxImg);
                }
            }
        });
    }
}
