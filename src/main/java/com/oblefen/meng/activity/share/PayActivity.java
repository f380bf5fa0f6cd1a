/*
 * Takes the order details from the launching intent, lets the user choose Alipay or WeChat Pay,
 * creates the order on the server and starts the chosen payment. initView shows the amount, builds
 * the loading dialog, registers the WeChat API and a receiver for "PAYACTION" broadcasts. The pay
 * button runs submitOrder, which posts the order and gets back a charge string. On the Alipay
 * path, a worker thread runs the payment and posts its raw result to payHandler. On the WeChat
 * path, the string is parsed into a request for the WeChat app, and the outcome returns later
 * through MyBroadCastReceiver. Either success opens PaySuccessActivity and finishes this screen.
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
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.githang.statusbar.StatusBarCompat;
import com.oblefen.meng.R;
import com.oblefen.meng.activity.BaseActivity;
import com.oblefen.meng.bean.Charge;
import com.oblefen.meng.bean.PayResult;
import com.oblefen.meng.http.HttpClient;
import com.oblefen.meng.http.HttpObserver;
import com.oblefen.meng.http.RxSchedulersHelper;
import com.oblefen.meng.util.MessagePop;
import com.oblefen.meng.util.System_out_println;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 确认支付
 */

public class PayActivity extends BaseActivity {

    @InjectView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    @InjectView(R.id.zhifubao)
    ImageView zhifubao;
    @InjectView(R.id.weixin)
    ImageView weixin;
    @InjectView(R.id.tv_pay_fee)
    TextView tvPayFee;
    /**
     * Registered in initView and unregistered in onDestroy; that pairing holds because initView
     * always runs from onCreate.
     */
    MyBroadCastReceiver payReceiver;
    /**
     * Shown when submitOrder starts and dismissed in both the success and failure callbacks of the
     * order request.
     */
    Dialog payDialog;

    /**
     * Tags messages that carry an Alipay result string, so handleMessage knows msg.obj is that
     * string.
     */
    private static final int ALI_PAY_RESULT_WHAT = 1;
    /**
     * Alipay is selected until the WeChat row is tapped. The flag decides pay_type in the request
     * and is read again when the response arrives to pick the payment path.
     */
    private boolean useAliPay = true;

    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * handleMessage runs there and may start activities and show pop-ups.
     */
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ALI_PAY_RESULT_WHAT:
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // The status string picks one of three outcomes: "9000" opens the success
                    // screen and closes this one, "8000" shows the pay_ensure text, and any other
                    // value shows the pay_failed text.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        startActivity(new Intent().setClass(PayActivity.this, PaySuccessActivity.class));
                        finish();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        MessagePop.showDelayed(PayActivity.this, getString(R.string.pay_ensure));
                    } else {
                        MessagePop.showDelayed(PayActivity.this, getString(R.string.pay_failed));
                    }
                    break;
            }
        }
    };

    /**
     * Created and registered in initView, then used by the WeChat branch of submitOrder's success
     * callback.
     */
    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_pay);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.toolbarColor), true);
        ButterKnife.inject(this);
        tvToolbarTitle.setText("确认支付");
        toolbar.setNavigationIcon(R.drawable.fanhui);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        initView();
    }

    void initView(){
        // The same "pay_money" extra is sent again as the pay_money parameter in submitOrder.
        tvPayFee.setText("￥"+getIntent().getStringExtra("pay_money"));
        payDialog = MessagePop.createLoadingDialog(this);
        wxApi = WXAPIFactory.createWXAPI(this,null);
        // The app id is registered with WeChat here, before sendReq is ever called.
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        payReceiver = new MyBroadCastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("PAYACTION");
        // Only broadcasts with action "PAYACTION" reach payReceiver; that is how WeChat results
        // get back to this screen.
        registerReceiver(payReceiver, filter);
    }

    /**
     * Tapping a payment row sets useAliPay and swaps the two check icons so exactly one shows as
     * selected; the pay button submits with whatever is selected at that moment.
     */
    @OnClick({R.id.rel_ali, R.id.rel_wx, R.id.btn_pay})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay:
                submitOrder();
                break;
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
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registerReceiver call in initView so the receiver does not outlive the
        // activity.
        unregisterReceiver(payReceiver);
    }

    /**
     * Builds the order parameters from intent extras and the chosen method, posts them, and then
     * starts the payment from the returned charge string.
     */
    void submitOrder (){
        payDialog.show();
        Map<String, String> params = new HashMap<>();

        params.put("bicycle_goods_id", getIntent().getStringExtra("bicycle_goods_id"));
        params.put("amount", getIntent().getStringExtra("amount"));
        String inviteCode = getIntent().getStringExtra("invite_code");
        // The invite code is sent only when it is present and non-empty.
        if(inviteCode != null && !inviteCode.equals("")){
            params.put("invite_code", inviteCode);
        }
        // invoice_type defaults to 1 when the extra is absent. For type 1 the title is optional
        // and is sent only when non-empty. For any other type the title and the taxpayer_number
        // extra are both put in the map as they are, even if null.
        int invoice_type = getIntent().getIntExtra("invoice_type",1);
        String invoice_title = getIntent().getStringExtra("invoice_title");
        if(invoice_type == 1){
            if(invoice_title != null && !invoice_title.equals("")){
                params.put("invoice_title", invoice_title);
            }
        }else {
            params.put("invoice_title", invoice_title);
            params.put("taxpayer_number", getIntent().getStringExtra("taxpayer_number"));
        }
        params.put("invoice_type", String.valueOf(invoice_type));
        params.put("name", getIntent().getStringExtra("name"));
        params.put("phone", getIntent().getStringExtra("phone"));
        params.put("province", getIntent().getStringExtra("province"));
        params.put("city", getIntent().getStringExtra("city"));
        params.put("area", getIntent().getStringExtra("area"));
        params.put("address", getIntent().getStringExtra("address"));
        // type_id is sent as "0" when the extra is missing.
        params.put("type_id", String.valueOf(getIntent().getIntExtra("type_id",0)));
        // pay_type is "2" for Alipay and "3" for WeChat.
        if(useAliPay){
            params.put("pay_type",String.valueOf(2));
        }else {
            params.put("pay_type",String.valueOf(3));
        }
        params.put("pay_money", getIntent().getStringExtra("pay_money"));
        HttpClient.builder(this)
                .createZgxOrder(params)
                .compose(RxSchedulersHelper.threadIoToMain())
                .subscribe(new HttpObserver<Charge>(this) {
                    @Override
                    protected void onSuccess(Charge charge) {
                        // The charge string is passed unchanged to Alipay on one path and parsed
                        // as JSON on the other.
                        final String payInfo = charge.getCharge();
                        System_out_println.logText(payInfo);
                        if (useAliPay) {
                            // PayTask.pay blocks until the Alipay flow returns, so it runs on its
                            // own thread and sends its result back through payHandler.
                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(PayActivity.this);
                                    String result = alipay.pay(payInfo,true);
                                    Message msg = new Message();
                                    msg.what = ALI_PAY_RESULT_WHAT;
                                    msg.obj = result;
                                    payHandler.sendMessage(msg);
                                }
                            };
                            Thread ali = new Thread(payRunnable);
                            ali.start();
                        } else {
                            try {
                                JSONObject json_pay = new JSONObject(payInfo);
                                // A response with no "retcode" key is treated as a set of prepay
                                // fields; one that has the key shows its "retmsg" text instead.
                                if(!json_pay.has("retcode")){
                                    PayReq request = new PayReq();
                                    request.appId = json_pay.getString("appid");
                                    request.partnerId = json_pay.getString("partnerid");
                                    request.prepayId= json_pay.getString("prepayid");
                                    request.nonceStr= json_pay.getString("noncestr");
                                    request.timeStamp= json_pay.getString("timestamp");
                                    request.packageValue = json_pay.getString("package");
                                    request.sign= json_pay.getString("sign");
                                    request.extData = "app data";
                                    // sendReq only hands the request to WeChat; the outcome comes
                                    // back later as a "PAYACTION" broadcast carrying pay_code.
                                    wxApi.sendReq(request);
                                }else{
                                    System_out_println.logText("返回错误:"+json_pay.getString("retmsg"));
                                    MessagePop.showDelayed(PayActivity.this, json_pay.getString("retmsg"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // On both paths the dialog closes as soon as the payment is handed off,
                        // not when the payment finishes.
                        payDialog.dismiss();
                    }

                    @Override
                    protected void onFailed(int failedCode, com.oblefen.meng.http.Error error) {
                        super.onFailed(failedCode, error);
                        payDialog.dismiss();
                        // A failedCode of -1 shows no pop-up here; any other code shows the
                        // error's message.
                        if (failedCode != -1) {
                            MessagePop.showDelayed(PayActivity.this, error.getMessage());
                        }
                    }
                });

    }

    /**
     * 微信数据接收
     */
    class MyBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // pay_code defaults to 0, so a broadcast without that extra counts as success. Values
            // other than 0, -1 and -2 are ignored.
            int payCode = intent.getIntExtra("pay_code",0);
            if (payCode == 0) {
                // 支付成功
                startActivity(new Intent().setClass(PayActivity.this, PaySuccessActivity.class));
                finish();
            } else if(payCode == -1) {
                MessagePop.showDelayed(PayActivity.this, getString(R.string.pay_failed));
                //支付错误
            } else if(payCode == -2) {
                MessagePop.showDelayed(PayActivity.this, getString(R.string.pay_cancel));
                //支付被取消
            }
        }
    }
}
