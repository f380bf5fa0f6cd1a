/*
 * Lets the signed-in user pick a VIP card plan, pay for it with Alipay or WeChat Pay, and then
 * extends the VIP period stored locally. onCreate binds the views, shows the cached user,
 * registers a receiver for "PAYACTION" broadcasts and fetches the plan list. Picking a plan sets
 * selectedVip, and tapping a channel row sets payChannel. The buy button posts an order built from
 * both. The returned charge string either goes through Alipay's PayTask on a worker thread, with
 * its result posted to payHandler, or becomes a WeChat PayReq. A success on either path calls
 * extendVipPeriod and closes the screen.
 */
package com.oblefen.meng.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.githang.statusbar.StatusBarCompat;
import com.oblefen.meng.R;
import com.oblefen.meng.adapter.VipCardAdapter;
import com.oblefen.meng.bean.Charge;
import com.oblefen.meng.bean.PayResult;
import com.oblefen.meng.bean.User;
import com.oblefen.meng.bean.VipCard;
import com.oblefen.meng.http.Error;
import com.oblefen.meng.http.HttpClient;
import com.oblefen.meng.http.HttpObserver;
import com.oblefen.meng.http.RxSchedulersHelper;
import com.oblefen.meng.preference.PreferencesUtil;
import com.oblefen.meng.util.DateUtil;
import com.oblefen.meng.util.DensityUtil;
import com.oblefen.meng.util.MessagePop;
import com.oblefen.meng.util.System_out_println;
import com.oblefen.meng.views.CircleTransform;
import com.squareup.picasso.Picasso;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyVipCardActivity extends BaseActivity {
    @InjectView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    @InjectView(R.id.iv_head)
    ImageView ivHead;
    @InjectView(R.id.tv_name)
    TextView tvName;
    @InjectView(R.id.iv_vip)
    ImageView ivVip;
    @InjectView(R.id.tv_vip_info)
    TextView tvVipInfo;
    @InjectView(R.id.recycler_view)
    RecyclerView recyclerView;
    @InjectView(R.id.zhifubao)
    ImageView zhifubao;

    @InjectView(R.id.tv_fee)
    TextView tvFee;
    @InjectView(R.id.tv_origin_fee)
    TextView tvOriginFee;
    @InjectView(R.id.btn_buy)
    Button btnBuy;

    @InjectView(R.id.weixin)
    ImageView weixin;

    /**
     * Created in initView, and attached to recyclerView only once loadVipCards gets a non-null
     * response.
     */
    private VipCardAdapter vipCardAdapter;
    /**
     * The plan the buy button will order. It is null until the list loads, then set to the first
     * plan, and replaced whenever the adapter reports a selection.
     */
    private VipCard.VipListBean selectedVip;
    /**
     * Read when building the order and again when the order response arrives, to decide how the
     * charge string is handled.
     */
    int payChannel = 0;    // 0支付宝  1微信支付
    /**
     * The what code for messages that carry the Alipay result string from the pay thread to
     * payHandler.
     */
    private static final int MSG_PAY_RESULT = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_vip_card);
        // Injection must follow setContentView, because the fields are looked up in the inflated
        // layout.
        ButterKnife.inject(this);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.toolbarColor), true);
        tvToolbarTitle.setText("购买会员卡");
        toolbar.setNavigationIcon(R.drawable.fanhui);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // initView must run before loadVipCards, because the load callback uses vipCardAdapter,
        // which initView creates.
        initView();

        // 初始化微信支付
        wxApi = WXAPIFactory.createWXAPI(BuyVipCardActivity.this, null);
        // 将该app注册到微信
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        payReceiver = new MyBroadCastReceiver();
        IntentFilter payFilter = new IntentFilter();
        payFilter.addAction("PAYACTION");
        // The receiver stays registered until onDestroy, and its pay_code values drive the
        // non-Alipay outcomes.
        registerReceiver(payReceiver, payFilter);

        loadVipCards();
    }

    private IWXAPI wxApi;
    private MyBroadCastReceiver payReceiver;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(payReceiver);
    }

    void initView() {
        // User data comes from local preferences, not the server, and extendVipPeriod updates the
        // same record after payment.
        User user = PreferencesUtil.getUser(this);
        Picasso.with(this).load(user.getPortrait()).transform(new CircleTransform()).placeholder(R.drawable.touxiang).error(R.drawable.touxiang).resize(DensityUtil.dip2px(this, 42), DensityUtil.dip2px(this, 42)).into(ivHead);
        tvName.setText(user.getPhone());
        // The VIP badge shows only when an end time exists and parses to a later instant than now.
        if (user.getVip_end_time() != null && DateUtil.currentMillis() < DateUtil.parseTime(user.getVip_end_time())) { // 开通了vip
            ivVip.setVisibility(View.VISIBLE);
        } else {
            ivVip.setVisibility(View.GONE);
        }
        // Replaced by the server's user_tips when the plan list arrives with one.
        tvVipInfo.setText("您还暂未开通会员");

        tvOriginFee.getPaint().setAntiAlias(true);//抗锯齿
        // OR-ing in the strike-through flag keeps the paint's existing flags, so the original
        // price is shown crossed out.
        tvOriginFee.getPaint().setFlags(tvOriginFee.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        vipCardAdapter = new VipCardAdapter(this);
        vipCardAdapter.setOnItemSelectListener(new VipCardAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelect(VipCard.VipListBean bean) {
                tvFee.setText("￥" + bean.getReal_price());
                // A null or empty list price hides the original-price view rather than showing it
                // with no real amount.
                if (bean.getPrice() == null || bean.getPrice().equals("")) {
                    tvOriginFee.setVisibility(View.GONE);
                } else {
                    tvOriginFee.setText("￥" + bean.getPrice());
                    tvOriginFee.setVisibility(View.VISIBLE);
                }
                selectedVip = bean;
            }
        });
    }


    @OnClick({R.id.btn_buy, R.id.rel_ali, R.id.rel_wx})
    public void onClick(View view) {
        // The two channel rows only record the choice and swap the check marks. Nothing is sent
        // until btn_buy is tapped.
        switch (view.getId()) {
            case R.id.rel_ali:
                payChannel = 0;
                zhifubao.setBackgroundResource(R.drawable.gou_pre);
                weixin.setBackgroundResource(R.drawable.gou_nor);
                break;

            case R.id.rel_wx:
                payChannel = 1;
                zhifubao.setBackgroundResource(R.drawable.gou_nor);
                weixin.setBackgroundResource(R.drawable.gou_pre);
                break;

            case R.id.btn_buy:
                createVipOrder();
                break;
        }
    }

    /**
     * Works only on the locally cached user. With no current period (either time missing, or the
     * end already past), the period starts at DateUtil.getCurrentDate() and runs step_time.
     * Otherwise step_time is added to the existing end time. Either way, the user is saved back to
     * preferences.
     */
    void extendVipPeriod() {
        User user = PreferencesUtil.getUser(this);
        if (user.getVip_end_time() == null || user.getVip_begin_time() == null || DateUtil.currentMillis() > DateUtil.parseTime(user.getVip_end_time())) {   //原先没有开通vip
            String date = DateUtil.getCurrentDate();
            user.setVip_begin_time(date);
            try {
                // step_time is parsed as an int. A ParseException from DateUtil leaves the end
                // time unchanged, while the begin time set above is still saved.
                user.setVip_end_time(DateUtil.addTime(Integer.parseInt(selectedVip.getStep_time()), date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else {    // 原先开通了vip
            try {
                user.setVip_end_time(DateUtil.addTime(Integer.parseInt(selectedVip.getStep_time()), user.getVip_end_time()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        PreferencesUtil.saveUser(this, user);
    }


    void loadVipCards() {
        HttpClient.builder(this)
                .getVipCardList()
                .compose(RxSchedulersHelper.threadIoToMain())
                .subscribe(new HttpObserver<VipCard>(this) {
                    @Override
                    protected void onSuccess(VipCard data) {
                        // A null response changes nothing and leaves recyclerView without an
                        // adapter.
                        if (data != null) {
                            if (data.getUser_tips() != null) {
                                tvVipInfo.setText(data.getUser_tips());
                            }
                            if (data.getVip_list() == null || data.getVip_list().size() <= 0) {
                                vipCardAdapter.clearCards();
                            } else {
                                // Preselecting the first plan gives createVipOrder a plan even
                                // when the user never taps a card.
                                selectedVip = data.getVip_list().get(0);
                                tvFee.setText(selectedVip.getReal_price());
                                tvOriginFee.setText(selectedVip.getPrice());
                                vipCardAdapter.setCards(data.getVip_list());
                            }
                            // The adapter is attached only here, after either the list or the
                            // cleared state is set.
                            recyclerView.setAdapter(vipCardAdapter);
                        }
                    }

                    @Override
                    protected void onFailed(int errorCode, Error error) {
                        super.onFailed(errorCode, error);
                        // Shows the server's error message after HttpObserver's own failure
                        // handling.
                        MessagePop.showDelayed(BuyVipCardActivity.this, error.getMessage());
                    }
                });
    }

    void createVipOrder() {
        // Blocks ordering until a plan with a real price is known, for example before the list has
        // loaded.
        if (selectedVip == null || selectedVip.getReal_price() == null) {
            MessagePop.showDelayed(this, "充值金额有误");
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("vip_id", selectedVip.getVip_id());
        map.put("amount", selectedVip.getReal_price());
        // The channel is sent as 0 for Alipay or 1 for WeChat Pay, matching payChannel.
        map.put("channel", payChannel);
        HttpClient.builder(this)
                .createVip(map)
                .compose(RxSchedulersHelper.threadIoToMain())
                .subscribe(new HttpObserver<Charge>(this) {
                    @Override
                    protected void onSuccess(Charge data) {
                        final String orderInfo = data.getCharge();
                        if (payChannel == 0) {
                            Runnable payRunnable = new Runnable() {

                                @Override
                                public void run() {
                                    // PayTask.pay blocks until the Alipay flow ends, so it runs on
                                    // its own thread. The result string is posted to payHandler,
                                    // which runs on the main thread.
                                    PayTask alipay = new PayTask(BuyVipCardActivity.this);
                                    String result = alipay.pay(orderInfo, true);
                                    Message msg = new Message();
                                    msg.what = MSG_PAY_RESULT;
                                    msg.obj = result;
                                    payHandler.sendMessage(msg);
                                }
                            };
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        } else if (payChannel == 1) {
                            try {
                                JSONObject json = new JSONObject(orderInfo);
                                // A "retcode" key marks an error reply, and its "retmsg" is shown
                                // instead of starting payment.
                                if (!json.has("retcode")) {
                                    PayReq req = new PayReq();
                                    req.appId = json.getString("appid");
                                    req.partnerId = json.getString("partnerid");
                                    req.prepayId = json.getString("prepayid");
                                    req.nonceStr = json.getString("noncestr");
                                    req.timeStamp = json.getString("timestamp");
                                    req.packageValue = json.getString("package");
                                    req.sign = json.getString("sign");
                                    req.extData = "app data"; //optional
                                    // No result is handled here. On this path, only
                                    // MyBroadCastReceiver's pay_code leads to extendVipPeriod.
                                    wxApi.sendReq(req);
                                } else {
                                    System_out_println.logText("返回错误:" + json.getString("retmsg"));
                                    MessagePop.showDelayed(BuyVipCardActivity.this, json.getString("retmsg"));
                                }
                            } catch (JSONException e) {
                            }
                        }
                    }

                    @Override
                    protected void onFailed(int errorCode, Error error) {
                        super.onFailed(errorCode, error);
                        MessagePop.showDelayed(BuyVipCardActivity.this, error.getMessage());
                    }
                });
    }


    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PAY_RESULT:
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    // For example, "9000" extends the VIP period and closes the screen, "8000"
                    // only shows the pay_ensure message and leaves the period unchanged, and
                    // anything else shows pay_failed.
                    String resultStatus = payResult.getResultStatus();
                    // resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        extendVipPeriod();
                        MessagePop.showDelayed(BuyVipCardActivity.this, getString(R.string.pay_success));
                        finish();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        MessagePop.showDelayed(BuyVipCardActivity.this, getString(R.string.pay_ensure));
                    } else {
                        // 其余状态视为支付失败
                        MessagePop.showDelayed(BuyVipCardActivity.this, getString(R.string.pay_failed));
                    }
                    break;
            }
        }
    };


    /**
     * Handles the "PAYACTION" broadcasts registered in onCreate. pay_code values 0, -1 and -2 map
     * to success, failure and cancel, and any other code is ignored.
     */
    class MyBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without pay_code defaults to 0 and so takes the success branch.
            int pay_code = intent.getIntExtra("pay_code", 0);
            if (pay_code == 0) {   // 支付成功
                extendVipPeriod();
                MessagePop.showDelayed(BuyVipCardActivity.this, getString(R.string.pay_success));
                finish();
            } else if (pay_code == -1) {    // 支付失败
                MessagePop.showDelayed(BuyVipCardActivity.this, getString(R.string.pay_failed));
            } else if (pay_code == -2) {    //支付取消
                MessagePop.showDelayed(BuyVipCardActivity.this, getString(R.string.pay_cancel));
            }
        }
    }
}
