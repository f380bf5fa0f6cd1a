/*
 * Shows the membership purchase screen: it loads the user's profile, membership state and price
 * options, lets the user pick an option and a payment method, then creates an order and completes
 * payment through the wallet, Alipay or WeChat Pay. onCreate binds the views, then initView
 * creates the loading dialog, the WeChat API and the broadcast receiver. loadMemberInfo then
 * builds one clickable tile per price option and records the chosen configId and duration. onClick
 * records payType, and the pay button calls submitOrder, which sends configId and payType to the
 * server. Each of the three success paths sets RESULT_OK with a duration extra and finishes the
 * activity.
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
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.oblefen.meng.bean.ZgxMember;
import com.oblefen.meng.http.HttpClient;
import com.oblefen.meng.http.HttpObserver;
import com.oblefen.meng.http.RxSchedulersHelper;
import com.oblefen.meng.util.DateUtil;
import com.oblefen.meng.util.DensityUtil;
import com.oblefen.meng.util.MessagePop;
import com.oblefen.meng.util.System_out_println;
import com.oblefen.meng.views.CircleTransform;
import com.squareup.picasso.Picasso;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyVIPActivity extends BaseActivity {

    @InjectView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    @InjectView(R.id.btn_pay)
    Button btnPay;
    @InjectView(R.id.iv_head)
    ImageView ivHead;
    @InjectView(R.id.tv_phone)
    TextView tvPhone;
    @InjectView(R.id.iv_member)
    ImageView ivMember;
    @InjectView(R.id.tv_attention)
    TextView tvAttention;
    @InjectView(R.id.tv_wallet)
    TextView tvWallet;
    @InjectView(R.id.lin_scroll_view)
    LinearLayout linScrollView;
    @InjectView(R.id.wallet)
    ImageView wallet;
    @InjectView(R.id.zhifubao)
    ImageView zhifubao;
    @InjectView(R.id.weixin)
    ImageView weixin;

    /**
     * configId and duration hold the selected price option; both stay null until loadMemberInfo
     * succeeds, and duration is handed back to the caller in the result intent.
     */
    String configId;
    /**
     * The default of 2 means Alipay is used when the user never taps a method row; onClick
     * overwrites it, and submitOrder sends it as pay_type.
     */
    int payType = 2;//1-钱包，2-支付宝，3-微信
    String duration;
    private IWXAPI wxApi;
    Dialog loadingDialog;
    private static final int MSG_PAY_RESULT = 1;//支付宝支付请求码
    /**
     * Registered in initView and unregistered in onDestroy; it receives the PAYACTION broadcast
     * carrying pay_code.
     */
    private MyBroadCastReceiver payReceiver;

    /**
     * Created during construction on the main thread, so handleMessage runs on the UI thread and
     * can touch views for the Alipay result posted from the background pay thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case MSG_PAY_RESULT:
                    // 支付宝支付结果处理
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 判断resultStatus 为9000则代表支付成功
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus(); //返回码状态
                    // Success returns the chosen duration to the caller and closes the screen; any
                    // status other than the two checked codes is reported as a failure and the
                    // screen stays open.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Intent intent = new Intent();
                        intent.putExtra("duration", duration);
                        BuyVIPActivity.this.setResult(RESULT_OK, intent);
                        MessagePop.showDelayed(BuyVIPActivity.this, getString(R.string.pay_success));
                        BuyVIPActivity.this.finish();
                    } else {
                        // 判断resultStatus 为“8000”则代表支付结果：正在处理中
                        if (TextUtils.equals(resultStatus, "8000")) {
                            MessagePop.showDelayed(BuyVIPActivity.this, getString(R.string.pay_ensure));
                        } else {
                            MessagePop.showDelayed(BuyVIPActivity.this, getString(R.string.pay_failed));
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Must run before loadMemberInfo, which shows the loadingDialog created here. The flag extra
     * picks the texts: an absent extra or 0 means opening a membership, and any other value means
     * renewal.
     */
    void initView() {
        int flag = getIntent().getIntExtra("flag", 0);
        if (flag == 0) {
            tvToolbarTitle.setText("开通会员");
            btnPay.setText("立即开通");
        } else {
            tvToolbarTitle.setText("续费会员");
            btnPay.setText("立即续费");
        }

        loadingDialog = MessagePop.createLoadingDialog(this);
        wxApi = WXAPIFactory.createWXAPI(this, null);
        wxApi.registerApp("WECHAT_APP_ID_PLACEHOLDER");
        payReceiver = new MyBroadCastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("PAYACTION");
        // Only the PAYACTION action is accepted; this registration is matched by
        // unregisterReceiver in onDestroy.
        registerReceiver(payReceiver, filter);
    }

    /**
     * The three method rows only set payType and swap the check icons so that just the tapped one
     * shows gou_pre; nothing is sent to the server until btn_pay calls submitOrder.
     */
    @OnClick({R.id.rel_ali, R.id.rel_wx, R.id.rel_wallet, R.id.btn_pay})
    public void onClick(View view) {
        switch (view.getId()) {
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
            case R.id.rel_wallet:
                payType = 1;
                zhifubao.setBackgroundResource(R.drawable.gou_nor);
                weixin.setBackgroundResource(R.drawable.gou_nor);
                wallet.setBackgroundResource(R.drawable.gou_pre);
                break;
            case R.id.btn_pay:
                submitOrder();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.inject looks views up in it, and inject must
        // precede the toolbar calls below because toolbar is an injected field.
        setContentView(R.layout.activity_buy_vip);

        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.toolbarColor), true);

        ButterKnife.inject(this);

        toolbar.setNavigationIcon(R.drawable.fanhui);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // initView has to come first, because loadMemberInfo immediately shows the loading dialog
        // that initView creates.
        initView();
        loadMemberInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(payReceiver);
    }

    /**
     * Shows the loading dialog, fetches member info off the main thread and handles the response
     * on it. On success it fills in the profile, the membership status and the price tiles, and
     * preselects the first option. On failure it dismisses the dialog and shows the error message
     * unless code is -1.
     */
    void loadMemberInfo() {
        loadingDialog.show();
        HttpClient.builder(this)
                .memberInfo()
                .compose(RxSchedulersHelper.threadIoToMain())
                .subscribe(new HttpObserver<ZgxMember>(this) {
                    @Override
                    protected void onSuccess(ZgxMember m) {

                        Picasso.with(BuyVIPActivity.this).load(m.getUser().getPortrait())
                                .transform(new CircleTransform())
                                .into(ivHead);

                        tvPhone.setText(m.getUser().getPhone());
                        tvWallet.setText(m.getUser().getWallet());

                        ZgxMember.UserBean.MemberBean mb = m.getUser().getMember();
                        if (mb == null) {
                            ivMember.setVisibility(View.GONE);
                        } else {
                            String endTime = mb.getEnd_time();
                            // cha is the number of seconds since end_time, so a positive value
                            // means expired. For example, an end 90000 s ago gives 90000/86400 = 1
                            // whole day plus one, shown as expired 2 days.
                            long cha = DateUtil.currentSeconds() - DateUtil.toSeconds(endTime);
                            ivMember.setVisibility(View.VISIBLE);
                            if (cha > 0) {
                                int diffday = (int) (Math.abs(cha) / 60 / 60 / 24) + 1;
                                tvAttention.setText("您的会员已过期" + diffday + "天");
                                ivMember.setBackgroundResource(R.drawable.huiyuan1);
                            } else {
                                // A cha of zero or less, including the exact end second, counts as
                                // still valid; the message shows the first ten characters of
                                // end_time.
                                tvAttention.setText("您的会员将于" + endTime.substring(0, 10) + "到期");
                                ivMember.setBackgroundResource(R.drawable.huiyuan2);
                            }
                        }


                        final List<ZgxMember.MemberConfigBean> configs = m.getMember_config();
                        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                        int width = wm.getDefaultDisplay().getWidth();
                        // Three tiles share the screen width after 60 dp of spacing is subtracted.
                        // For example, if dip2px(60) returns 180 on a 1080-pixel screen, each tile
                        // is (1080-180)/3 = 300 px wide.
                        int itemWidth = (width - DensityUtil.dip2px(context, 20 * 3)) / 3;
                        int margin = DensityUtil.dip2px(context, 10);
                        int padding = DensityUtil.dip2px(context, 15);
                        for (int i = 0; i < configs.size(); i++) {
                            LinearLayout line = new LinearLayout(BuyVIPActivity.this);
                            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                            // Only the first tile gets a left margin (padding); every tile gets a
                            // right margin of margin.
                            if (i == 0) {
                                layoutParams1.setMargins(padding, 0, margin, 0);
                            } else {
                                layoutParams1.setMargins(0, 0, margin, 0);
                            }
                            line.setOrientation(LinearLayout.VERTICAL);
                            line.setLayoutParams(layoutParams1);
                            line.setGravity(Gravity.CENTER_HORIZONTAL);
                            line.setPadding(0, padding, 0, padding);
                            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            layoutParams2.setMargins(0, 0, 0, margin);
                            // The duration text is added as child 0 and the price as child 1;
                            // selectConfig relies on this order when recoloring.
                            TextView tvDuration = new TextView(BuyVIPActivity.this);
                            tvDuration.setText(configs.get(i).getDuration() + "天");
                            tvDuration.setTextColor(getResources().getColor(R.color.colorSecond));
                            tvDuration.setTextSize(15);
                            tvDuration.setLayoutParams(layoutParams2);
                            LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                            TextView tvCharge = new TextView(BuyVIPActivity.this);
                            tvCharge.setText("￥" + configs.get(i).getMoney());
                            tvCharge.setTextColor(getResources().getColor(R.color.colorSecond));
                            tvCharge.setTextSize(24);
                            tvCharge.setLayoutParams(layoutParams3);
                            line.addView(tvDuration);
                            line.addView(tvCharge);
                            // position copies i so that each listener captures its own fixed
                            // index.
                            final int position = i;
                            line.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Tapping a tile stores its config_id and duration for
                                    // submitOrder and the result intent, then highlights that
                                    // tile.
                                    configId = configs.get(position).getConfig_id();
                                    duration = configs.get(position).getDuration();
                                    selectConfig(position);
                                }
                            });
                            linScrollView.addView(line);
                        }
                        // Preselecting the first option gives submitOrder a configId without a
                        // tap; this expects at least one config, since configs.get(0) throws on an
                        // empty list.
                        configId = configs.get(0).getConfig_id();
                        duration = configs.get(0).getDuration();
                        selectConfig(0);
                        loadingDialog.dismiss();
                    }

                    @Override
                    protected void onFailed(int code, com.oblefen.meng.http.Error error) {
                        super.onFailed(code, error);
                        loadingDialog.dismiss();
                        if (code != -1) {
                            MessagePop.showDelayed(BuyVIPActivity.this, error.getMessage());
                        }
                    }
                });
    }

    /**
     * Sends config_id and pay_type to create an order. Wallet (1) is treated as paid as soon as
     * the order call succeeds, while Alipay (2) and WeChat (3) use the charge string in the
     * response to start the matching SDK.
     */
    void submitOrder() {
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("config_id", configId);
        params.put("pay_type", String.valueOf(payType));
        HttpClient.builder(BuyVIPActivity.this)
                .createMemberOrder(params)
                .compose(RxSchedulersHelper.threadIoToMain())
                .subscribe(new HttpObserver<Charge>(BuyVIPActivity.this) {
                    @Override
                    protected void onSuccess(Charge charge) {
                        if (payType == 1) {
                            MessagePop.showDelayed(BuyVIPActivity.this, getString(R.string.pay_success));
                            Intent intent = new Intent();
                            intent.putExtra("duration", duration);
                            BuyVIPActivity.this.setResult(RESULT_OK, intent);
                            BuyVIPActivity.this.finish();
                            return;
                        } else {
                            if (charge != null) {
                                final String chargeData = charge.getCharge();
                                if (payType == 2) {
                                    // PayTask.pay blocks until the Alipay flow ends, so it runs on
                                    // a new thread and posts the result string to payHandler,
                                    // which handles it on the main thread.
                                    Runnable payRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            PayTask alipay = new PayTask(BuyVIPActivity.this);
                                            String result = alipay.pay(chargeData, true);
                                            Message msg = new Message();
                                            msg.what = MSG_PAY_RESULT;
                                            msg.obj = result;
                                            payHandler.sendMessage(msg);
                                        }
                                    };
                                    Thread payThread = new Thread(payRunnable);
                                    payThread.start();
                                } else {
                                    // Any payType other than 1 or 2 takes this path: chargeData is
                                    // parsed as JSON whose fields fill a PayReq. sendReq only
                                    // starts the payment, and nothing here waits for its outcome.
                                    try {
                                        JSONObject json = new JSONObject(chargeData);
                                        // A retcode key marks an error response; its retmsg is
                                        // logged and shown instead of launching payment.
                                        if (!json.has("retcode")) {
                                            PayReq req = new PayReq();
                                            req.appId = json.getString("appid");
                                            req.partnerId = json.getString("partnerid");
                                            req.prepayId = json.getString("prepayid");
                                            req.nonceStr = json.getString("noncestr");
                                            req.timeStamp = json.getString("timestamp");
                                            req.packageValue = json.getString("package");
                                            req.sign = json.getString("sign");
                                            req.extData = "app data";
                                            wxApi.sendReq(req);
                                        } else {
                                            System_out_println.logText("返回错误:" + json.getString("retmsg"));
                                            MessagePop.showDelayed(BuyVIPActivity.this, json.getString("retmsg"));
                                        }
                                    } catch (JSONException e) {
                                    }
                                }
                            }
                        }
                        // Reached after the Alipay thread starts, after the WeChat request is
                        // sent, or when charge is null; in the first two cases the payment outcome
                        // arrives later.
                        loadingDialog.dismiss();
                    }

                    @Override
                    protected void onFailed(int code, com.oblefen.meng.http.Error error) {
                        super.onFailed(code, error);
                        loadingDialog.dismiss();
                        if (code != -1) {
                            MessagePop.showDelayed(BuyVIPActivity.this, error.getMessage());
                        }
                    }
                });
    }

    /**
     * Highlights the tile at index current with the yellow stroke background and colorFifth text,
     * and resets every other tile to gray with colorSecond text. The casts expect linScrollView to
     * hold only the two-TextView tiles added in loadMemberInfo.
     */
    void selectConfig(int current) {
        int childCount = linScrollView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            LinearLayout line = (LinearLayout) linScrollView.getChildAt(i);
            if (i == current) {
                line.setBackgroundResource(R.drawable.shape_corner_radius_2_color_yellow_solid_stroke);
                ((TextView) line.getChildAt(0)).setTextColor(getResources().getColor(R.color.colorFifth));
                ((TextView) line.getChildAt(1)).setTextColor(getResources().getColor(R.color.colorFifth));
            } else {
                line.setBackgroundResource(R.drawable.shape_corner_radius_2_color_gray_solid);
                ((TextView) line.getChildAt(0)).setTextColor(getResources().getColor(R.color.colorSecond));
                ((TextView) line.getChildAt(1)).setTextColor(getResources().getColor(R.color.colorSecond));
            }
        }
    }

    /**
     * Handles the PAYACTION broadcast. A pay_code of 0, which is also the result when the extra is
     * missing, completes the purchase like the other success paths. A code of -1 reports failure,
     * -2 reports cancellation, and other values are ignored.
     */
    class MyBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int payCode = intent.getIntExtra("pay_code", 0);
            if (payCode == 0) {
                MessagePop.showDelayed(BuyVIPActivity.this, getString(R.string.pay_success));
                Intent resultIntent = new Intent();
                resultIntent.putExtra("duration", duration);
                BuyVIPActivity.this.setResult(RESULT_OK, resultIntent);
                BuyVIPActivity.this.finish();
            } else if (payCode == -1) {
                MessagePop.showDelayed(BuyVIPActivity.this, getString(R.string.pay_failed));
            } else if (payCode == -2) {
                MessagePop.showDelayed(BuyVIPActivity.this, getString(R.string.pay_cancel));
            }
        }
    }

}
