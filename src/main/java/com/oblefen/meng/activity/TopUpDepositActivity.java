/*
 * Lets the user pay a deposit through either Alipay or WeChat Pay and records it locally on
 * success. On creation it loads the deposit amount from the server and sets up a WeChat API handle
 * and a receiver for the "PAYACTION" broadcast. The row clicks pick the channel in useAliPay, and
 * the pay click asks the server for a charge of the matching type. An Alipay charge is paid on a
 * worker thread whose result returns through payHandler, while a WeChat charge is handed to the
 * WeChat app and its outcome arrives at MyBroadCastReceiver. Both success paths store
 * depositAmount in the saved user, open MainActivity and finish.
 */
package com.oblefen.meng.activity;

import android.annotation.SuppressLint;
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
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.githang.statusbar.StatusBarCompat;
import com.oblefen.meng.R;
import com.oblefen.meng.activity.main.MainActivity;
import com.oblefen.meng.bean.Charge;
import com.oblefen.meng.bean.Deposit;
import com.oblefen.meng.bean.PayResult;
import com.oblefen.meng.bean.User;
import com.oblefen.meng.http.HttpClient;
import com.oblefen.meng.http.HttpObserver;
import com.oblefen.meng.http.RxSchedulersHelper;
import com.oblefen.meng.preference.PreferencesUtil;
import com.oblefen.meng.util.MessagePop;
import com.oblefen.meng.util.System_out_println;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class TopUpDepositActivity extends BaseActivity {
    @InjectView(R.id.tv_toolbar_title) TextView tvToolbarTitle;
    @InjectView(R.id.toolbar) Toolbar toolbar;
    @InjectView(R.id.zhifubao) ImageView zhifubao;
    @InjectView(R.id.weixin) ImageView weixin;
    @InjectView(R.id.tv_top_money) TextView tvTopMoney;
    /**
     * Tags the Alipay result message, so handleMessage ignores any other what value.
     */
    private static final int payMessageWhat = 1;
    /**
     * Deposit type codes sent to createDeposit: the Alipay one is never assigned and so stays 0,
     * and the WeChat one is 1.
     */
    private static int aliDepositType;
    private static int wxDepositType = 1;
    /**
     * Starts true, so pressing pay without touching either row pays through Alipay.
     */
    private boolean useAliPay = true;
    private MyBroadCastReceiver payReceiver;
    /**
     * Built with the no-argument constructor while the activity is constructed on the main thread,
     * so it delivers on the main looper and may touch views and start activities.
     */
    @SuppressLint("HandlerLeak") private Handler payHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == payMessageWhat) {
                // msg.obj is the raw string returned by PayTask.pay, and PayResult parses it into
                // the status read below.
                PayResult payResult = new PayResult((String) msg.obj);
                payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // The saved user gets the amount loaded by requestDeposit, which is still 0.0
                    // if that request has not answered yet, before MainActivity opens and this
                    // screen closes.
                    User user = PreferencesUtil.getUser(TopUpDepositActivity.this);
                    user.setDeposit(depositAmount);
                    PreferencesUtil.saveUser(TopUpDepositActivity.this,user);
                    MessagePop.showDelayed(TopUpDepositActivity.this,"已成功支付押金"+tvTopMoney.getText().toString());
                    startActivity(new Intent().setClass(TopUpDepositActivity.this,MainActivity.class));
                    finish();
                } else {
                    // "8000"代表支付结果还在等待确认
                    if (TextUtils.equals(resultStatus, "8000")) {
                        MessagePop.showDelayed(TopUpDepositActivity.this,getString(R.string.pay_ensure));
                    } else {
                        // 其他值判断为支付失败
                        MessagePop.showDelayed(TopUpDepositActivity.this,getString(R.string.pay_failed));
                    }
                }
            }
        }
    };
    private IWXAPI wxApi;
    /**
     * Set only by requestDeposit's response; both success paths copy it into the saved user.
     */
    private double depositAmount;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_up_deposit);
        ButterKnife.inject(this);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.toolbarColor), true);
        tvToolbarTitle.setText("押金充值");
        toolbar.setNavigationIcon(R.drawable.fanhui);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onBackPressed();
            }
        });
        // The handle is registered under the app id before onClick sends any PayReq through it.
        wxApi = WXAPIFactory.createWXAPI(this,null);
        wxApi.registerApp("WX_APP_ID");
        payReceiver = new MyBroadCastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("PAYACTION");
        // Registered here and unregistered in onDestroy; the two calls must stay paired, because
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        registerReceiver(payReceiver,intentFilter);
        requestDeposit();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(payReceiver);
    }

    /**
     * One handler serves the two channel rows and the pay button. The rows only flip useAliPay and
     * swap the gou_pre and gou_nor images, while the pay button starts the charge.
     */
    @OnClick({R.id.rel_ali, R.id.rel_wx, R.id.pay})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rel_ali:
                useAliPay = true;
                zhifubao.setBackgroundResource(R.drawable.gou_pre);
                weixin.setBackgroundResource(R.drawable.gou_nor);

                break;
            case R.id.rel_wx:
                useAliPay = false;
                zhifubao.setBackgroundResource(R.drawable.gou_nor);
                weixin.setBackgroundResource(R.drawable.gou_pre);

                break;
            case R.id.pay:
                // Requests a charge of the chosen type on an IO thread and handles the reply on
                // the main thread. onSuccess reads useAliPay again, so the channel used is
                // whichever one is selected when the reply arrives.
                HttpClient.builder(this).createDeposit(useAliPay ? aliDepositType : wxDepositType).compose(RxSchedulersHelper.threadIoToMain()).subscribe(new HttpObserver<Charge>(this) {
                    @Override protected void onSuccess(Charge charge) {
                        final String chargeInfo = charge.getCharge();
                        if (useAliPay) {
                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    // PayTask.pay blocks until the Alipay flow ends, so it runs on
                                    // its own thread and posts its result string to payHandler
                                    // instead of touching views here.
                                    PayTask alipay = new PayTask(TopUpDepositActivity.this);
                                    String result = alipay.pay(chargeInfo, true);
                                    Message msg = new Message();
                                    msg.what = payMessageWhat;
                                    msg.obj = result;
                                    payHandler.sendMessage(msg);
                                }
                            };

                            Thread payThread = new Thread(payRunnable);
                            payThread.start();

                        } else {
                            try {
                                // For WeChat the charge string is a JSON object. A retcode key
                                // marks a server-side error whose retmsg is shown; otherwise its
                                // fields fill a PayReq.
                                JSONObject jsonObject = new JSONObject(chargeInfo);
                                if (!jsonObject.has("retcode")) {
                                    PayReq req = new PayReq();
                                    // Any missing key makes getString throw JSONException, which
                                    // ends in the pay_failed message below instead of a partly
                                    // filled request.
                                    req.appId = jsonObject.getString("appid");
                                    req.partnerId = jsonObject.getString("partnerid");
                                    req.prepayId = jsonObject.getString("prepayid");
                                    req.nonceStr = jsonObject.getString("noncestr");
                                    req.timeStamp = jsonObject.getString("timestamp");
                                    req.packageValue = jsonObject.getString("package");
                                    req.sign = jsonObject.getString("sign");
                                    req.extData = "app data";
                                    // Only hands the request to WeChat; the result comes back
                                    // later as a PAYACTION broadcast to MyBroadCastReceiver.
                                    wxApi.sendReq(req);
                                } else {
                                    System_out_println.logText("返回错误:" + jsonObject.getString("retmsg"));
                                    MessagePop.showDelayed(TopUpDepositActivity.this, jsonObject.getString("retmsg"));
                                }
                            } catch (JSONException e) {
                                MessagePop.showDelayed(TopUpDepositActivity.this,getString(R.string.pay_failed));
                            }
                        }
                    }

                    // Runs the base failure handling first, then shows the server error's message.
                    @Override protected void onFailed(int error_code, com.oblefen.meng.http.Error error) {
                        super.onFailed(error_code, error);
                        MessagePop.showDelayed(TopUpDepositActivity.this,error.getMessage());
                    }
                });
                break;
        }
    }

    /**
     * Fetches the deposit amount that is shown on screen and later saved. The double is
     * concatenated as is, so an amount of 299.0 shows as "￥299.0".
     */
    public void requestDeposit() {
        HttpClient.builder(this).getDepositMoney().compose(RxSchedulersHelper.threadIoToMain()).
            subscribe(new HttpObserver<Deposit>(this) {
                @Override protected void onSuccess(Deposit deposit) {
                    depositAmount = deposit.getAmount();
                    tvTopMoney.setText("￥"+depositAmount);
                }
            });
    }

    /**
     * Receives the WeChat payment outcome sent under "PAYACTION"; as an inner class it reaches the
     * activity's depositAmount and views.
     */
    class MyBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // With the default of 0, an intent carrying no pay_code takes the success branch. 0
            // means success, -1 failure and -2 cancel, and any other code shows nothing.
            int payCode = intent.getIntExtra("pay_code",0);
            if (payCode == 0){
                User user = PreferencesUtil.getUser(TopUpDepositActivity.this);
                user.setDeposit(depositAmount);
                PreferencesUtil.saveUser(TopUpDepositActivity.this,user);
                MessagePop.showDelayed(TopUpDepositActivity.this,"已成功支付押金"+tvTopMoney.getText().toString());
                startActivity(new Intent().setClass(TopUpDepositActivity.this,MainActivity.class));
                finish();
            }else if (payCode == -1){
                MessagePop.showDelayed(TopUpDepositActivity.this,getString(R.string.pay_failed));
            }else if (payCode == -2){
                MessagePop.showDelayed(TopUpDepositActivity.this,getString(R.string.pay_cancel));
            }
        }
    }
}
