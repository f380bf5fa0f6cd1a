/*
 * Runs the payment screen for transferring a plate. It reads a ZgxTransfer from the launching
 * intent, shows its price and the user's wallet balance, and lets the user enter a phone number,
 * request an SMS code, tick a protocol box and pick wallet, Alipay or WeChat payment.
 * refreshButtons enables or disables the code and pay buttons; the text watcher on both inputs and
 * the protocol checkbox rerun it. submitPay posts the order: wallet payment ends with that
 * response, Alipay runs its SDK on a worker thread and reports back through payHandler, and WeChat
 * hands a request to its SDK, whose outcome arrives as a "PAYACTION" broadcast handled by
 * MyBroadCastReceiver.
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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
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
import com.oblefen.meng.bean.PayResult;
import com.oblefen.meng.bean.ZgxCode;
import com.oblefen.meng.bean.ZgxTransfer;
import com.oblefen.meng.bean.ZgxWallet;
import com.oblefen.meng.http.HttpClient;
import com.oblefen.meng.http.HttpObserver;
import com.oblefen.meng.http.RxSchedulersHelper;
import com.oblefen.meng.util.MessagePop;
import com.oblefen.meng.util.System_out_println;
import com.oblefen.meng.util.PatternUtil;
import com.oblefen.meng.views.CountDownButton;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 转移车主-支付页
 */
public class TransferActivity extends BaseActivity {

    @InjectView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @InjectView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Order being paid for, read from the "item" extra in onCreate; the title, the shown price and
     * the order request all depend on it.
     */
    ZgxTransfer transfer;
    @InjectView(R.id.et_phone)
    EditText etPhone;
    @InjectView(R.id.code_button)
    CountDownButton codeButton;
    @InjectView(R.id.et_code)
    EditText etCode;
    @InjectView(R.id.tv_pay_money)
    TextView tvPayMoney;
    @InjectView(R.id.tv_wallet)
    TextView tvWallet;
    @InjectView(R.id.wallet)
    ImageView wallet;
    @InjectView(R.id.rel_wallet)
    RelativeLayout relWallet;
    @InjectView(R.id.zhifubao)
    ImageView zhifubao;
    @InjectView(R.id.rel_ali)
    RelativeLayout relAli;
    @InjectView(R.id.weixin)
    ImageView weixin;
    @InjectView(R.id.rel_wx)
    RelativeLayout relWx;
    @InjectView(R.id.btn_pay)
    Button btnPay;
    @InjectView(R.id.radio_button)
    ImageView radioButton;

    private IWXAPI wxApi;
    /**
     * Created and registered in initPayViews and unregistered in onDestroy; the two calls must
     * stay paired.
     */
    private MyBroadCastReceiver payReceiver;
    /**
     * Flipped only by the radioButton listener; the pay button stays disabled while this is false.
     */
    private boolean protocolChecked = false;
    Dialog loadingDialog;

    /**
     * Set by the three payment rows in onClick, sent as pay_type, and used by handleCharge to
     * choose how the server's charge is handled.
     */
    int payType = 2; //1,钱包,2支付宝, 3微信

    /**
     * what code for the message the Alipay worker thread posts to payHandler.
     */
    private static final int MSG_PAY_RESULT = 1;
    /**
     * One watcher is shared by both inputs, so an edit to either one recomputes both buttons from
     * the current text of both.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            refreshButtons();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: ButterKnife.inject needs the views from setContentView, and transfer must
        // be set before initPayViews shows its price.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.toolbarColor), true);
        ButterKnife.inject(this);

        // The launching intent must carry a ZgxTransfer under "item"; the title on the next line
        // and later the price both read it.
        transfer = (ZgxTransfer) getIntent().getSerializableExtra("item");
        tvToolbarTitle.setText("萌" + transfer.getPlate());
        toolbar.setNavigationIcon(R.drawable.fanhui);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        initPayViews();
        loadWallet();
        bindTextWatchers();

    }

    /**
     * Sets up WeChat payment and its result receiver, fills in the price, creates the loading
     * dialog, and makes the checkbox image toggle protocolChecked.
     */
    void initPayViews() {
        //注册微信
        wxApi = WXAPIFactory.createWXAPI(this, null);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        //微信支付结果广播监听
        payReceiver = new MyBroadCastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("PAYACTION");
        // Registered against this activity, so onDestroy has to unregister it when the screen goes
        // away.
        registerReceiver(payReceiver, filter);
        tvPayMoney.setText(String.valueOf(transfer.getShift_price()));
        // Created once here and reused by submitPay, which shows it and dismisses it on every
        // response.
        loadingDialog = MessagePop.createLoadingDialog(this);

        radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips the flag and swaps the check image together, then rechecks
                // whether pay can be enabled.
                if (protocolChecked) {
                    radioButton.setBackgroundResource(R.drawable.gou_kong);
                    protocolChecked = false;
                    refreshButtons();
                } else {
                    radioButton.setBackgroundResource(R.drawable.gou_man);
                    protocolChecked = true;
                    refreshButtons();
                }
            }
        });
    }

    void loadWallet() {
        // Fetches the balance on an IO thread and shows it on the main thread; on failure only the
        // base observer runs and tvWallet is left unchanged.
        HttpClient.builder(this).
                getWallet().
                compose(RxSchedulersHelper.threadIoToMain()).
                subscribe(new HttpObserver(this) {
                    @Override
                    protected void onSuccess(Object o) {
                        showWallet((ZgxWallet) o);
                    }

                    protected void showWallet(ZgxWallet zgxWallet) {
                        tvWallet.setText(String.valueOf(zgxWallet.getWallet()));
                    }

                    @Override
                    protected void onFailed(int code, com.oblefen.meng.http.Error error) {
                        super.onFailed(code, error);
                    }
                });

    }

    void bindTextWatchers() {
        etPhone.addTextChangedListener(textWatcher);
        etCode.addTextChangedListener(textWatcher);
    }

    public void refreshButtons() {
        // Checks rely on length only. An 11-character phone with a 4-character code and the box
        // ticked enables pay; a 10-character phone disables both buttons.
        String phoneStr = PatternUtil.stripSpacesAndNewlines(etPhone.getText().toString());

        if (phoneStr.length() == 11) {
            // While a countdown runs, this branch leaves the button alone, so edits neither
            // restyle it nor re-enable it mid-countdown.
            if (!codeButton.getIsCounting()) {
                codeButton.setBackgroundResource(R.drawable.selector_login);
                codeButton.setEnabled(true);
            }
        } else {
            // A phone of the wrong length disables the code button even during a countdown.
            codeButton.setEnabled(false);
            codeButton.setBackgroundResource(R.color.bg_get_code);
        }


        // Pay needs all three at once: an 11-character phone, a 4-character code and
        // protocolChecked.
        if (phoneStr.length() == 11 && PatternUtil.stripSpacesAndNewlines(etCode.getText().toString()).length() == 4
                && protocolChecked) {
            btnPay.setBackgroundResource(R.drawable.selector_fifth_bgfirst_shape_radius_5);
            btnPay.setEnabled(true);

            //隐藏虚拟键盘
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // Hides the keyboard once the form is complete, using the window token of the
            // currently focused view.
            imm.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            btnPay.setBackgroundResource(R.drawable.shape_corner_radius_5_color_disabled);
            btnPay.setEnabled(false);
        }
    }

    /**
     * Single click entry for the views wired by the injector. The payment rows only change payType
     * and the check images; only btn_pay submits.
     */
    @OnClick({R.id.btn_pay, R.id.rel_ali, R.id.rel_wallet, R.id.rel_wx, R.id.code_button,
            R.id.tv_protocol})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.code_button:
                requestSmsCode();
                break;
            case R.id.btn_pay:
                submitPay();

                break;
            case R.id.rel_wallet:
                // Each row sets payType and shows gou_pre on its own image and gou_nor on the
                // other two, so exactly one option looks selected.
                payType = 1;
                zhifubao.setBackgroundResource(R.drawable.gou_nor);
                weixin.setBackgroundResource(R.drawable.gou_nor);
                wallet.setBackgroundResource(R.drawable.gou_pre);
                break;

            case R.id.rel_ali:
                payType = 2;
                zhifubao.setBackgroundResource(R.drawable.gou_pre);
                weixin.setBackgroundResource(R.drawable.gou_nor);
                wallet.setBackgroundResource(R.drawable.gou_nor);
                break;
            case R.id.rel_wx:
                payType = 3;
                zhifubao.setBackgroundResource(R.drawable.gou_nor);
                weixin.setBackgroundResource(R.drawable.gou_pre);
                wallet.setBackgroundResource(R.drawable.gou_nor);
                break;
            case R.id.tv_protocol:
                startActivity(new Intent().putExtra("flag", 8).setClass(this, ShowWebActivity.class));
                break;
        }
    }

    void requestSmsCode() {
        // The countdown starts before the request is sent, so the button reacts at once whether or
        // not the SMS request succeeds.
        codeButton.startCountDown();
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", PatternUtil.stripSpacesAndNewlines(etPhone.getText().toString()));
        params.put("type", "2");
        HttpClient.builder(this).
                getSmsCode(params).
                compose(RxSchedulersHelper.threadIoToMain()).
                subscribe(new HttpObserver(this) {
                    @Override
                    protected void onSuccess(Object o) {
                        handleSmsCode((ZgxCode) o);
                    }

                    protected void handleSmsCode(ZgxCode zgxCode) {
                        MessagePop.showDelayed(TransferActivity.this, getString(R.string.zgx_yfs));
                    }


                    @Override
                    protected void onFailed(int code, com.oblefen.meng.http.Error error) {
                        super.onFailed(code, error);
                        // A failure code of -1 gets no toast; any other code shows the server's
                        // message after the base handling.
                        if (code != -1) {
                            MessagePop.showDelayed(TransferActivity.this, error.getMessage());
                        }
                    }
                });
    }

    /**
     * The phone is sent stripped, but the code is sent as typed; pay_money comes from the
     * transfer, not from the screen.
     */
    void submitPay() {
        // Dismissed at the end of handleCharge and in onFailed, so the dialog closes on both
        // success and failure.
        loadingDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("plate", transfer.getPlate());
        params.put("phone", PatternUtil.stripSpacesAndNewlines(etPhone.getText().toString()));
        params.put("pay_money", transfer.getShift_price());
        params.put("pay_type", String.valueOf(payType));
        params.put("code", etCode.getText().toString());
        HttpClient.builder(this).
                shiftOrder(params).compose(RxSchedulersHelper.threadIoToMain()).subscribe(new HttpObserver(this) {
            @Override
            protected void onSuccess(Object o) {
                handleCharge((Charge) o);
            }

            protected void handleCharge(Charge charge) {

                // Wallet payment is settled by this server call alone, so success closes the
                // screen without reading charge.
                if (payType == 1) {
                    MessagePop.showDelayed(TransferActivity.this, getString(R.string.pay_success));
                    finish();
                } else if (charge != null) {
                    final String chargeStr = charge.getCharge();
                    if (payType == 2) {
                        //支付宝支付逻辑
                        Runnable payRunnable = new Runnable() {

                            @Override
                            public void run() {
                                // PayTask.pay blocks until the Alipay flow ends, so it runs on a
                                // new thread and posts the result string to payHandler instead of
                                // touching views.
                                PayTask alipay = new PayTask(TransferActivity.this);
                                // 调用支付接口，获取支付结果
                                String result = alipay.pay(chargeStr, true);
                                Message msg = new Message();
                                msg.what = MSG_PAY_RESULT;
                                msg.obj = result;
                                payHandler.sendMessage(msg);
                            }
                        };

                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    } else {
                        //微信支付逻辑
                        try {
                            // For WeChat, charge is a JSON object: without a "retcode" key its
                            // fields fill a PayReq, otherwise "retmsg" is logged and shown.
                            JSONObject json = new JSONObject(chargeStr);

                            if (null != json && !json.has("retcode")) {
                                PayReq req = new PayReq();
                                req.appId = json.getString("appid");
                                req.partnerId = json.getString("partnerid");
                                req.prepayId = json.getString("prepayid");
                                req.nonceStr = json.getString("noncestr");
                                req.timeStamp = json.getString("timestamp");
                                req.packageValue = json.getString("package");
                                req.sign = json.getString("sign");
                                req.extData = "app data";
                                // The outcome is not returned here; it arrives later as the
                                // PAYACTION broadcast.
                                wxApi.sendReq(req);
                            } else {
                                System_out_println.logText("返回错误:" + json.getString("retmsg"));
                                MessagePop.showDelayed(TransferActivity.this, json.getString("retmsg"));
                            }
                        } catch (JSONException e) {
                        }
                    }
                }
                // Runs on every branch, including Alipay, whose result reaches payHandler after
                // the dialog is gone.
                loadingDialog.dismiss();
            }


            @Override
            protected void onFailed(int code, com.oblefen.meng.http.Error error) {
                super.onFailed(code, error);
                loadingDialog.dismiss();
                if (code != -1) {
                    MessagePop.showDelayed(TransferActivity.this, error.getMessage());
                }
            }
        });

    }

    /**
     * Created on the main thread, so handleMessage runs there and may show toasts and finish the
     * activity.
     */
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PAY_RESULT:
                    // Parses the raw Alipay result string; only resultStatus decides which message
                    // is shown.
                    PayResult payResult = new PayResult((String) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        MessagePop.showDelayed(TransferActivity.this, getString(R.string.pay_success));
                        finish();
                    } else {
                        // "8000"代表支付结果等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            MessagePop.showDelayed(TransferActivity.this, getString(R.string.pay_ensure));
                        } else {
                            // 其他值判断为支付失败
                            MessagePop.showDelayed(TransferActivity.this, getString(R.string.pay_failed));

                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initPayViews.
        unregisterReceiver(payReceiver);
    }

    /**
     * Handles the "PAYACTION" broadcast registered in initPayViews. Only the success code closes
     * the screen; codes other than 0, -1 and -2 are ignored.
     */
    class MyBroadCastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            int payFlag = intent.getIntExtra("pay_code", 0);
            if (payFlag == 0) {   //支付成功
                MessagePop.showDelayed(TransferActivity.this, getString(R.string.pay_success));
                finish();

            } else if (payFlag == -1) { //支付失败
                MessagePop.showDelayed(TransferActivity.this, getString(R.string.pay_failed));

            } else if (payFlag == -2) { //取消支付
                MessagePop.showDelayed(TransferActivity.this, getString(R.string.pay_cancel));

            }

        }
    }
}
