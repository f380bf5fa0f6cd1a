/*
 * Lets an owner pay a fee to switch one of their bikes between rental mode type 1 and the other
 * mode, shown as type 2. onCreate injects the views, then initView creates the loading dialog,
 * sets up the WeChat API and registers a broadcast receiver, and then loadRentMode fetches the fee
 * and the bike list and preselects the first bike. Tapping the pay button calls pay2, which posts
 * the order with the chosen payType. A wallet payment settles at once; an Alipay payment runs on a
 * worker thread and reports back through payHandler; a WeChat payment reports back through the
 * PAYACTION broadcast. Every success path calls switchSavedBicycleMode to flip the cached bike's
 * type and then finishes.
 */
package com.oblefen.meng.activity.share;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.oblefen.meng.R;
import com.oblefen.meng.activity.BaseActivity;
import com.oblefen.meng.activity.ShowWebActivity;
import com.oblefen.meng.adapter.GridViewSelectCarAdapter;
import com.oblefen.meng.bean.Charge;
import com.oblefen.meng.bean.PayResult;
import com.oblefen.meng.bean.RentMode;
import com.oblefen.meng.bean.ZgxBicycle;
import com.oblefen.meng.http.HttpClient;
import com.oblefen.meng.http.HttpObserver;
import com.oblefen.meng.http.RxSchedulersHelper;
import com.oblefen.meng.preference.PreferencesUtil;
import com.oblefen.meng.util.MessagePop;
import com.oblefen.meng.util.System_out_println;
import com.oblefen.meng.views.MyGridView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更改对外租车模式
 */
public class ChangeRentModeActivity extends BaseActivity {
    @InjectView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    @InjectView(R.id.tv_toolbar_right)
    TextView tvToolbarRight;
    @InjectView(R.id.tv_fee)
    TextView tvFee;
    @InjectView(R.id.grid_view)
    MyGridView gridView;
    @InjectView(R.id.tv_mode_before)
    TextView tvModeBefore;
    @InjectView(R.id.tv_mode_after)
    TextView tvModeAfter;
    @InjectView(R.id.tv_wallet)
    TextView tvWallet;
    @InjectView(R.id.zhifubao)
    ImageView zhifubao;
    @InjectView(R.id.weixin)
    ImageView weixin;
    @InjectView(R.id.wallet)
    ImageView wallet;
    @InjectView(R.id.tv_statement)
    TextView tvStatement;
    @InjectView(R.id.layout)
    LinearLayout layout;

    /**
     * Created only when the server returns at least one bike; it shows the bikes in the grid and
     * reports taps.
     */
    private GridViewSelectCarAdapter bicycleAdapter;
    /**
     * Starts as the first bike of the list and is replaced on each grid tap; it stays null when
     * there are no bikes, and pay2 then does nothing.
     */
    private RentMode.BicyclesBean selectedBicycle;    // 被选中的车

    private IWXAPI wxApi; // 微信API
    /**
     * The value is sent to the server as pay_type, so it must stay 1, 2 or 3 as defined below;
     * before any row is tapped the default is Alipay.
     */
    private int payType = PAYTYPE_ALI; // 支付类型
    private static final int PAYTYPE_WALLET = 1;    // 钱包
    private static final int PAYTYPE_ALI = 2;   // 支付宝
    private static final int PAYTYPE_WX = 3;    // 微信

    /**
     * Shown when loadRentMode starts and dismissed in both its success and failure callbacks.
     */
    private Dialog loadingDialog;
    /**
     * Stays null until loadRentMode succeeds with a body; the toolbar link and pay2 both check it
     * before use.
     */
    private RentMode rentMode; // 对外模式信息
    /**
     * Registered in initView and unregistered in onDestroy, so the two must stay paired.
     */
    private MyBroadCastReceiver payReceiver;
    /**
     * The what value that payHandler checks, so that only Alipay results posted by pay2 are
     * handled.
     */
    private static final int MSG_PAY_RESULT = 1;

    /**
     * Must run after ButterKnife.inject, because it uses gridView and tvWallet, and before
     * loadRentMode, which shows loadingDialog.
     */
    private void initView() {
        loadingDialog = MessagePop.createLoadingDialog(this);

        gridView.setHasScrollbar(false);

        // Shows the wallet balance cached in preferences, which a wallet payment in pay2 lowers
        // locally.
        tvWallet.setText(String.valueOf(PreferencesUtil.getWalletBalance(this)));

        // 微信API
        wxApi = WXAPIFactory.createWXAPI(this, null);
        wxApi.registerApp("YOUR_WX_APP_ID");
        // 订阅广播
        payReceiver = new MyBroadCastReceiver();
        // The receiver only gets intents with action PAYACTION, and it reads pay_code from them to
        // learn the WeChat payment result.
        IntentFilter filter = new IntentFilter();
        filter.addAction("PAYACTION");
        registerReceiver(payReceiver, filter);
    }

    @OnClick({R.id.rel_ali, R.id.rel_wx, R.id.rel_wallet, R.id.btn_pay, R.id.btn_refresh})
    public void onClick(View view) {
        // The three payment rows only set payType and move the checkmark so that exactly one of
        // the three icons uses gou_pre; nothing is sent until btn_pay starts pay2.
        switch (view.getId()) {
            case R.id.rel_ali:
                payType = PAYTYPE_ALI;
                zhifubao.setBackgroundResource(R.drawable.gou_pre);
                weixin.setBackgroundResource(R.drawable.gou_nor);
                wallet.setBackgroundResource(R.drawable.gou_nor);
                break;
            case R.id.rel_wx:
                payType = PAYTYPE_WX;
                zhifubao.setBackgroundResource(R.drawable.gou_nor);
                weixin.setBackgroundResource(R.drawable.gou_pre);
                wallet.setBackgroundResource(R.drawable.gou_nor);
                break;
            case R.id.rel_wallet:
                payType = PAYTYPE_WALLET;
                zhifubao.setBackgroundResource(R.drawable.gou_nor);
                weixin.setBackgroundResource(R.drawable.gou_nor);
                wallet.setBackgroundResource(R.drawable.gou_pre);
                break;
            case R.id.btn_pay:
                pay2();
                break;
            case R.id.btn_refresh:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_rent_mode);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.toolbarColor), true);
        // Must come before any use of the injected fields below, or they would still be null.
        ButterKnife.inject(this);

        tvToolbarTitle.setText("更改对外租车模式");
        toolbar.setNavigationIcon(R.drawable.fanhui);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        tvToolbarRight.setText("权限模式");
        tvToolbarRight.setTextColor(getResources().getColor(R.color.text_mxm_rent_protocol));
        // The link does nothing until rentMode has loaded; it opens ShowWebActivity with the
        // mode's type_info as url and flag 11.
        tvToolbarRight.setOnClickListener(view -> {
            if (rentMode != null){
                Intent intent = new Intent();
                intent.putExtra("url", rentMode.getType_info());
                intent.putExtra("flag", 11);
                intent.setClass(this, ShowWebActivity.class);
                startActivity(intent);
            }
        });

        // initView comes first because loadRentMode calls loadingDialog.show().
        initView();
        loadRentMode();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initView; leaving it out would leave the receiver
        // registered after the activity is gone.
        unregisterReceiver(payReceiver);
    }

    /**
     * 切换本地缓存中所选车辆的模式
     */
    private void switchSavedBicycleMode() {
        List<ZgxBicycle> cars = PreferencesUtil.getZgxMyCars(this);
        for (ZgxBicycle car : cars) {
            if (car.getPlate().equals(selectedBicycle.getPlate())) {
                if (car.getType() == 1) {
                    car.setType(2);
                } else {
                    car.setType(1);
                }
            }
        }
        PreferencesUtil.setZgxMyCar(this, new Gson().toJson(cars));
    }

    /**
     * 在模式描述上显示选择的车辆
     */
    private void showModeDescription(RentMode.BicyclesBean bicycle) {
        if (bicycle.getType() == 1) {
            tvModeBefore.setText("当前模式:授权模式");
            tvModeAfter.setText("更改后模式:共享模式（车主自运营）");
        } else {
            tvModeBefore.setText("当前模式:共享模式（车主自运营）");
            tvModeAfter.setText("更改后模式:授权模式");
        }
    }

    /**
     * 获取对外模式
     */
    private void loadRentMode() {
        loadingDialog.show();
        HttpClient.builder(this).bicycleModes()
                .compose(RxSchedulersHelper.threadIoToMain())
                .subscribe(new HttpObserver<RentMode>(this) {
                    @Override
                    protected void onSuccess(RentMode rentMode) {
                        loadingDialog.dismiss();
                        // 获取到对外模式信息
                        if (rentMode != null) {
                            ChangeRentModeActivity.this.rentMode = rentMode;
                            tvFee.setText("￥" + rentMode.getPay_money());
                            // Replaces the ## marker in the statement text from the layout with
                            // the fee, formatted as String.valueOf renders it; this only works on
                            // the first load, because the marker is gone afterwards.
                            tvStatement.setText(tvStatement.getText().toString().replace("##", String.valueOf(rentMode.getPay_money())));

                            // 有可选择的车辆
                            if (rentMode.getBicycles() != null && rentMode.getBicycles().size() > 0) {
                                // The first bike is selected in three places at once: the activity
                                // field, the mode text and the bean's select flag that the adapter
                                // receives.
                                selectedBicycle = rentMode.getBicycles().get(0);
                                showModeDescription(selectedBicycle);
                                rentMode.getBicycles().get(0).setSelect(true);  // 默认选择第一个车

                                bicycleAdapter = new GridViewSelectCarAdapter(context, rentMode.getBicycles());
                                // A tap changes only the selection and the mode text; payType and
                                // the fee stay the same.
                                bicycleAdapter.setOnItemClickListener(bicycle-> {
                                    selectedBicycle = bicycle;
                                    showModeDescription(selectedBicycle);
                                });
                                gridView.setAdapter(bicycleAdapter);
                            } else {    // 没有车，显示提示
                                // An empty list and a null body are handled the same way: the mode
                                // link is hidden and the hint layout is shown.
                                tvToolbarRight.setVisibility(View.GONE);
                                layout.setVisibility(View.VISIBLE);
                            }
                        } else {    // 没有车，显示提示
                            tvToolbarRight.setVisibility(View.GONE);
                            layout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    protected void onFailed(int code, com.oblefen.meng.http.Error error) {
                        super.onFailed(code, error);
                        loadingDialog.dismiss();
                        // super.onFailed handles the error first; a message is shown here for
                        // every code except -1.
                        if (code != -1) {
                            MessagePop.showDelayed(ChangeRentModeActivity.this, error.getMessage());
                        }
                    }
                });
    }

    /**
     * 支付更改模式的费用
     */
    private void pay2() {
        if (selectedBicycle == null || rentMode == null) return;
        Map<String, String> info = new HashMap<>();
        info.put("plate", selectedBicycle.getPlate());
        // The target type is the opposite of the current one: a bike of type 1 posts original_type
        // 1 and type 2, a bike of type 2 posts 2 and 1, and any other value also targets 1.
        int newType = selectedBicycle.getType() == 1 ? 2 : 1;
        info.put("original_type", String.valueOf(selectedBicycle.getType()));
        info.put("type",String.valueOf(newType));
        info.put("pay_money", String.valueOf(rentMode.getPay_money()));
        info.put("pay_type", String.valueOf(payType));
        HttpClient.builder(this).payChangeBicycleMode(info)
                .compose(RxSchedulersHelper.threadIoToMain())
                .subscribe(new HttpObserver<Charge>(this) {
                    @Override
                    protected void onSuccess(Charge data) {
                        // 使用钱包付款
                        if (payType == PAYTYPE_WALLET) {
                            // For a wallet payment, success from the server completes it; only the
                            // cached balance is lowered here, for example 50 minus a fee of 10
                            // leaves 40.
                            float balance = PreferencesUtil.getWalletBalance(ChangeRentModeActivity.this);
                            PreferencesUtil.setWalletBalance(ChangeRentModeActivity.this, balance - rentMode.getPay_money());
                            MessagePop.showDelayed(ChangeRentModeActivity.this, getString(R.string.pay_success));
                            switchSavedBicycleMode();
                            finish();
                        } else {
                            // The server's charge string is the order for both gateways: Alipay
                            // gets it as is, and WeChat gets it parsed as JSON.
                            String charge = data.getCharge();
                            if (payType == PAYTYPE_ALI) {
                                // PayTask.pay blocks until the user finishes in the Alipay flow,
                                // so it runs on a new thread, and its result string is passed to
                                // the main thread through payHandler.
                                final Runnable payRunnable = () -> {
                                    // 构造PayTask对象
                                    PayTask alipay = new PayTask(ChangeRentModeActivity.this);
                                    // 调用支付接口，获取支付结果
                                    String result = alipay.pay(charge, true);
                                    Message msg = new Message();
                                    msg.what = MSG_PAY_RESULT;
                                    msg.obj = result;
                                    payHandler.sendMessage(msg);
                                };

                                // 必须异步调用
                                Thread payThread = new Thread(payRunnable);
                                payThread.start();
                            } else if (payType == PAYTYPE_WX) {
                                try {
                                    JSONObject json = new JSONObject(charge);
                                    // A retcode key marks a server-side error; its retmsg is
                                    // logged and shown, and no payment request is sent.
                                    if (!json.has("retcode")) {
                                        PayReq req = new PayReq();
                                        //微信开放平台审核通过的AppId
                                        req.appId = json.getString("appid");
                                        //商户号
                                        req.partnerId = json.getString("partnerid");
                                        //预支付交易会话Id
                                        req.prepayId = json.getString("prepayid");
                                        //随机字串
                                        req.nonceStr = json.getString("noncestr");
                                        //时间戳
                                        req.timeStamp = json.getString("timestamp");
                                        //商家数据包
                                        req.packageValue = json.getString("package");
                                        //签名
                                        req.sign = json.getString("sign");
                                        req.extData = "app data"; // optional
                                        // No result comes back here; the outcome arrives later as
                                        // a PAYACTION broadcast that MyBroadCastReceiver handles.
                                        wxApi.sendReq(req);
                                    } else {
                                        System_out_println.logText("返回错误:" + json.getString("retmsg"));
                                        MessagePop.showDelayed(ChangeRentModeActivity.this, json.getString("retmsg"));
                                    }
                                } catch (JSONException e) {
                                }
                            }
                        }
                    }

                    @Override
                    protected void onFailed(int code, com.oblefen.meng.http.Error error) {
                        super.onFailed(code, error);
                        // The loading dialog is not used for payment, so this path only shows the
                        // error message.
                        MessagePop.showDelayed(ChangeRentModeActivity.this, error.getMessage());
                    }
                });
    }


    /**
     * 处理支付宝回调
     */
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_PAY_RESULT) {
                // PayResult parses the raw string that PayTask returned; only its result status
                // decides which branch runs.
                PayResult payResult = new PayResult((String) msg.obj);

                payResult.getResult();

                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    MessagePop.showDelayed(ChangeRentModeActivity.this, getString(R.string.pay_success));
                    switchSavedBicycleMode();
                    finish();
                } else {
                    // "8000"代表支付结果还在等待确认
                    if (TextUtils.equals(resultStatus, "8000")) {
                        MessagePop.showDelayed(ChangeRentModeActivity.this, getString(R.string.pay_ensure));
                    } else {
                        // 其他值判断为支付失败
                        MessagePop.showDelayed(ChangeRentModeActivity.this, getString(R.string.pay_failed));
                    }
                }
            }
        }
    };

    /**
     * 处理微信付款结果
     */
    class MyBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing pay_code extra reads as 0 and takes the success branch; codes other than
            // 0, -1 and -2 are ignored.
            int code = intent.getIntExtra("pay_code", 0);
            if (code == 0) {// 支付成功
                MessagePop.showDelayed(ChangeRentModeActivity.this, getString(R.string.pay_success));
                switchSavedBicycleMode();
                finish();
            } else if (code == -1) {// 支付失败
                MessagePop.showDelayed(ChangeRentModeActivity.this, getString(R.string.pay_failed));
            } else if (code == -2) {// 用户取消
                MessagePop.showDelayed(ChangeRentModeActivity.this, getString(R.string.pay_cancel));
            }
        }
    }
}
