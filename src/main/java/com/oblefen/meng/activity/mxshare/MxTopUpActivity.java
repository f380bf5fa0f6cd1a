/*
 * Runs the deposit top-up screen: it shows the amount, rent reference and info of an OrderObject
 * passed in the intent, lets the user pick Alipay or WeChat, and enables Pay only while the
 * agreement toggle is on. Pay first asks the server to create an order, then hands the returned
 * charge string to the chosen payment SDK. Alipay results come back from a worker thread through
 * payHandler, and WeChat results arrive as a "PAYACTION" broadcast. Both paths report through the
 * static Deliver callback and close the screen, so setDeliver must be called before a result can
 * arrive.
 */
package com.oblefen.meng.activity.mxshare;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.githang.statusbar.StatusBarCompat;
import com.oblefen.meng.R;
import com.oblefen.meng.activity.BaseActivity;
import com.oblefen.meng.activity.ShowWebActivity;
import com.oblefen.meng.bean.Charge;
import com.oblefen.meng.bean.OrderObject;
import com.oblefen.meng.bean.PayResult;
import com.oblefen.meng.http.HttpClient;
import com.oblefen.meng.http.HttpObserver;
import com.oblefen.meng.http.RxSchedulersHelper;
import com.oblefen.meng.util.AppUtil;
import com.oblefen.meng.util.MessagePop;
import com.oblefen.meng.util.System_out_println;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:押金充值界面
 */

public class MxTopUpActivity extends BaseActivity {
    @InjectView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    @InjectView(R.id.zhifubao)
    ImageView zhifubao;
    @InjectView(R.id.weixin)
    ImageView weixin;
    @InjectView(R.id.tv_deposit)
    TextView tvDeposit;
    @InjectView(R.id.tv_zujin_cankao)
    TextView tvZujinCankao;
    @InjectView(R.id.tv_info)
    TextView tvInfo;
    @InjectView(R.id.rel_ali)
    RelativeLayout relAli;
    @InjectView(R.id.rel_wx)
    RelativeLayout relWx;
    @InjectView(R.id.radio_button)
    ImageView radioButton;
    @InjectView(R.id.btn_pay)
    Button btnPay;
    @InjectView(R.id.v_line)
    View vLine;

    /**
     * Tags Alipay result messages so that payHandler can tell them apart from any other message.
     */
    private static final int MSG_PAY_RESULT = 1;
    /**
     * Sent as the "channel" request parameter. aliChannel is never assigned, so it keeps Java's
     * default of 0; for example, Alipay sends "0" and WeChat sends "1".
     */
    private static int wxChannel = 1;
    private static int aliChannel;

    /**
     * Starts as true, so Alipay is the default method until rel_wx is clicked.
     */
    private boolean aliSelected = true;
    /**
     * Flipped by radio_button, which also enables or disables btnPay to match.
     */
    private boolean agreementChecked = false;
    OrderObject order;
    /**
     * Static and shared by every instance; it is set only through setDeliver and is called
     * directly on every final payment outcome.
     */
    private static  Deliver deliver;
    public static int PAY_SUCCESS = 1;
    public static int PAY_FAILED = 2;
    private IWXAPI wxApi;
    private MyBroadCastReceiver receiver;

    /**
     * The handler is created while the activity is constructed, so it runs on the main thread and
     * can touch views and call finish for the Alipay thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PAY_RESULT:
                    PayResult payResult = new PayResult((String) msg.obj);

                    String resultInfo = payResult.getResult();

                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        deliver.getPayStatus(PAY_SUCCESS);
                        finish();

                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        MessagePop.showDelayed(MxTopUpActivity.this, getString(R.string.pay_ensure));

                    } else {
                        deliver.getPayStatus(PAY_FAILED);
                        finish();
                    }

                    break;

                default:

                    break;

            }
        }
    };

    /**
     * Stores the callback in a static field, so the most recent caller receives the results of
     * whichever instance finishes next.
     */
    public static void setDeliver(Deliver getPayWay) {
        deliver = getPayWay;
    }

    /**
     * Called with PAY_SUCCESS or PAY_FAILED when a payment ends.
     */
    interface Deliver{
        void getPayStatus(int status);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mx_top_up);
        // Injection has to follow setContentView, because the generated injector looks the views
        // up in the layout that was just set.
        ButterKnife.inject(this);

        StatusBarCompat.setStatusBarColor(this, this.getResources().getColor(R.color.toolbarColor), true);
        tvToolbarTitle.setText("");

        toolbar.setNavigationIcon(R.drawable.fanhui);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        vLine.setVisibility(View.GONE);
        // The order must arrive as the serializable extra "oo"; its amount and uuid are also sent
        // with the create-order request.
        order = (OrderObject) getIntent().getSerializableExtra("oo");
        tvDeposit.setText("￥"+order.getAmount());
        tvZujinCankao.setText("租金参考："+order.getRent_amount());
        tvInfo.setText(order.getInfo());
        /**
         * 创建并注册微信接口
         */
        wxApi = WXAPIFactory.createWXAPI(this, null);
        wxApi.registerApp("YOUR_WX_APP_ID");
        /**
         * 注册广播接收器
         */
        receiver = new MyBroadCastReceiver();
        // The receiver is registered here and unregistered in onDestroy, so WeChat results are
        // heard only while this activity exists.
        IntentFilter filter = new IntentFilter();
        filter.addAction("PAYACTION");
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    @OnClick({R.id.rel_ali, R.id.rel_wx, R.id.radio_button, R.id.btn_pay,R.id.tv_protocol})
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_protocol:
                // Opens ShowWebActivity with flag 5 to show the protocol page.
                startActivity(new Intent().putExtra("flag",5).setClass(MxTopUpActivity.this, ShowWebActivity.class));
                break;
            case R.id.rel_ali:
                // Swaps the two selection images so that only the chosen method looks selected.
                aliSelected = true;
                zhifubao.setBackgroundResource(R.drawable.yajin_xuanzhong);
                weixin.setBackgroundResource(R.drawable.yajin_weixuan);
                break;
            case R.id.rel_wx:
                aliSelected=false;
                zhifubao.setBackgroundResource(R.drawable.yajin_weixuan);
                weixin.setBackgroundResource(R.drawable.yajin_xuanzhong);
                break;

                  case R.id.radio_button:
                if (agreementChecked) {
                       agreementChecked = false;
                        radioButton.setBackgroundResource(R.drawable.xieyi_hui);
                          btnPay.setEnabled(false);
                          btnPay.setBackgroundResource(R.color.bg_get_code);
                       } else {
                             agreementChecked = true;
                            radioButton.setBackgroundResource(R.drawable.xieyi_lani);
                           btnPay.setEnabled(true);
                           btnPay.setBackgroundResource(R.drawable.selector_login);
                     }

                 break;

            case R.id.btn_pay:
                // The app of the chosen method must be installed before any order is created;
                // otherwise a prompt is shown and the method returns without a request.
                if (aliSelected) {
                    if (!AppUtil.isAlipayInstalled(MxTopUpActivity.this)) {
                        MessagePop.showDelayed(MxTopUpActivity.this, "请安装支付宝后支付");
                        return;
                    }
                } else {
                    if (!UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN)) {
                        MessagePop.showDelayed(MxTopUpActivity.this, "请安装微信后支付");
                        return;
                    }
                }
                Map<String, String> paramsMap = new HashMap<>();
                // The channel follows aliSelected, the amount is the order amount as a string, and
                // goods_id is the order uuid.
                paramsMap.put("channel", String.valueOf(aliSelected ? aliChannel : wxChannel));
                paramsMap.put("amount", order.getAmount());
                paramsMap.put("goods_id", order.getUuid());
                HttpClient.builder(MxTopUpActivity.this)
                        .createOrder(paramsMap)
                        .compose(RxSchedulersHelper.<Charge>threadIoToMain())
                        .subscribe(new HttpObserver<Charge>(MxTopUpActivity.this) {
                            @Override
                            protected void onSuccess(Charge charge) {
                                // For Alipay the charge string goes to PayTask unchanged, and for
                                // WeChat it is parsed as JSON.
                                final String chargeString = charge.getCharge();
                                if (aliSelected) {
                                    // PayTask.pay blocks until the user finishes, so it runs on a
                                    // new thread and posts its raw result string to payHandler.
                                    Runnable payRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            PayTask alipay = new PayTask(MxTopUpActivity.this); // 构造PayTask 对象
                                            String payResultString = alipay.pay(chargeString, true); // 调用支付接口，获取支付结果
                                            Message msg = new Message();
                                            msg.what = MSG_PAY_RESULT;
                                            msg.obj = payResultString;
                                            payHandler.sendMessage(msg);
                                        }
                                    };
                                    Thread payThread = new Thread(payRunnable);
                                    payThread.start();
                                } else {
                                    try {
                                        final JSONObject jsonObject = new JSONObject(chargeString);
                                        // A "retcode" key marks an error reply, whose "retmsg" is
                                        // logged and shown; otherwise each signed field is copied
                                        // into a PayReq.
                                        if (!jsonObject.has("retcode")) {
                                            PayReq pq = new PayReq();
                                            pq.appId = jsonObject.getString("appid");
                                            pq.partnerId = jsonObject.getString("partnerid");
                                            pq.prepayId = jsonObject.getString("prepayid");
                                            pq.nonceStr = jsonObject.getString("noncestr");
                                            pq.timeStamp = jsonObject.getString("timestamp");
                                            pq.packageValue = jsonObject.getString("package");
                                            pq.sign = jsonObject.getString("sign");
                                            pq.extData = "app data";
                                            // This only opens WeChat, and the outcome comes back
                                            // later through MyBroadCastReceiver.
                                            wxApi.sendReq(pq);
                                        } else {
                                            System_out_println.logText("返回错误:" + jsonObject.getString("retmsg"));
                                            MessagePop.showDelayed(MxTopUpActivity.this, jsonObject.getString("retmsg"));
                                        }
                                    } catch (JSONException e) {
                                    }
                                }
                            }

                            @Override
                            protected void onFailed(int resultCode, com.oblefen.meng.http.Error error) {
                                super.onFailed(resultCode, error);
                                if (!aliSelected) {
                                    if (resultCode != -1 && error.getCode().equals("40225")) {
                                        MessagePop.showDelayed(MxTopUpActivity.this, "网络异常");
                                    } else {
                                        if (resultCode != -1) {
                                            MessagePop.showDelayed(MxTopUpActivity.this, error.getMessage());
                                        }
                                    }
                                } else {
                                    MessagePop.showDelayed(MxTopUpActivity.this, error.getMessage());
                                }
                            }
                        });
                break;

        }

    }
    class MyBroadCastReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "pay_code" extra defaults to 0 and therefore counts as success. A value of
            // -2 shows a cancel message and keeps the screen open, and any other value is ignored.
            int result = intent.getIntExtra("pay_code",0);
            if (result == 0) {
                deliver.getPayStatus(PAY_SUCCESS);
                finish();

            } else if(result == -1){
                deliver.getPayStatus(PAY_FAILED);
                finish();
            } else if(result == -2){
                MessagePop.showDelayed(MxTopUpActivity.this, getString(R.string.pay_cancel));
            }

    }
}

}
