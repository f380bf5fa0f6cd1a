/*
 * Shows one message taken from the launching intent, either as plain text with an optional banner
 * or as a web page in a WebView, and reports it as read to the server and then to the local
 * database. Web messages get a share button and a JavaScript bridge named MXMApp. When the page
 * calls mxm_pay_object, the bridge stores its callback names and product ids and opens a pay
 * dialog, whose choice comes back through onClick. onClick requests a charge from the server and
 * hands it to Alipay on a worker thread or to WeChat. Results arrive through payHandler or the
 * PAYACTION broadcast and are passed to the page by calling the stored JavaScript callbacks.
 */
package com.oblefen.meng.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alipay.sdk.app.PayTask;
import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.oblefen.meng.R;
import com.oblefen.meng.bean.Charge;
import com.oblefen.meng.bean.MonthCardPayObject;
import com.oblefen.meng.bean.PayResult;
import com.oblefen.meng.db.DBManager;
import com.oblefen.meng.http.HttpClient;
import com.oblefen.meng.http.HttpObserver;
import com.oblefen.meng.http.RxSchedulersHelper;
import com.oblefen.meng.preference.PreferencesUtil;
import com.oblefen.meng.util.AppUtil;
import com.oblefen.meng.util.MessagePop;
import com.oblefen.meng.util.System_out_println;
import com.oblefen.meng.util.VersionUtil;
import com.oblefen.meng.views.dialog.AlertDialog;
import com.oblefen.meng.views.dialog.MonthCardPayDialog;
import com.squareup.picasso.Picasso;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgDetailActivity extends BaseActivity implements MonthCardPayDialog.OnClickListener {
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.tv_toolbar_title)
    TextView mTvToolbarTitle;
    @InjectView(R.id.tv_title)
    TextView tvTitle;
    @InjectView(R.id.tv_time)
    TextView tvTime;
    @InjectView(R.id.tv_intro)
    TextView tvIntro;
    @InjectView(R.id.webView)
    WebView webView;
    @InjectView(R.id.lin_text)
    LinearLayout linText;
    @InjectView(R.id.tv_toolbar_right)
    TextView tvToolbarRight;
    @InjectView(R.id.iv_banner)
    ImageView ivBanner;
    /**
     * Set in onCreate from the "msg" extra. The share listener reads its body as the link to
     * share.
     */
    private com.oblefen.meng.bean.Message currentMessage;
    /**
     * Created only after the server accepts the read report, scoped to the signed-in user's id.
     */
    private DBManager dbManager;
    private IWXAPI wxApi;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private MyBroadCastReceiver payReceiver;
    /**
     * Names of page JavaScript functions supplied through mxm_pay_object. The invoke methods build
     * javascript: URLs from them, so they stay null until the page asks to pay.
     */
    private String paySuccessCallback;
    private String payFailCallback;
    //月卡信息
    int activityId;
    /**
     * Copied from the page's product JSON and sent with the charge request in onClick.
     */
    int holidayCardId;
    /**
     * Shown while the charge request runs and dismissed on both success and failure.
     */
    Dialog progressDialog;

    /**
     * Sent as the "channel" parameter: 0 when Alipay is chosen, 1 for WeChat.
     */
    private int alipayChannel = 0;
    private int wechatChannel = 1;
    /**
     * Tags the message posted by the Alipay thread so payHandler picks it out.
     */
    private static final int payResultWhat = 1;

    /**
     * Runs when a platform is picked on the share board. WeChat targets need WeChat installed and
     * QQ or Qzone need QQ; otherwise a notice is shown and nothing is shared. The shared link is
     * the message body, which for web messages is the page URL.
     */
    ShareBoardlistener shareListener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            if (share_media.equals(SHARE_MEDIA.WEIXIN) || share_media.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
                if (!UMShareAPI.get(MsgDetailActivity.this).isInstall(MsgDetailActivity.this, SHARE_MEDIA.WEIXIN)) {
                    MessagePop.showDelayed(MsgDetailActivity.this, "请安装微信后分享");
                    return;
                }
            } else if (share_media.equals(SHARE_MEDIA.QQ) || share_media.equals(SHARE_MEDIA.QZONE)) {
                if (!UMShareAPI.get(MsgDetailActivity.this).isInstall(MsgDetailActivity.this, SHARE_MEDIA.QQ)) {
                    MessagePop.showDelayed(MsgDetailActivity.this, "请安装QQ后分享");
                    return;
                }
            }
            String shareUrl = currentMessage.getBody();
            UMWeb web = new UMWeb(shareUrl);
            web.setTitle(currentMessage.getTitle());//标题
            web.setThumb(new UMImage(MsgDetailActivity.this, R.drawable.share_icon));  //缩略图
            web.setDescription(currentMessage.getIntro());//描述
            new ShareAction(MsgDetailActivity.this).withMedia(web).setPlatform(share_media).share();
        }
    };

    /**
     * Format 0 shows the text layout and format 1 the WebView. Any other format changes neither
     * view's visibility and adds no share button, yet every format is still reported as read. The
     * banner loads only when the intent carries "show" as true.
     */
    public void initView(final com.oblefen.meng.bean.Message message) {
        if (message.getFormat() == 0) {
            linText.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            tvTitle.setText(message.getTitle());
            tvTime.setText(message.getPublished_at());
            tvIntro.setText(message.getBody());
            if (getIntent().getBooleanExtra("show", false)) {
                Picasso.with(this).load(message.getBanner()).placeholder(R.drawable.kgb13_8).error(R.drawable.kgb13_8).into(ivBanner);
            }
        } else if (message.getFormat() == 1) {
            webView.setVisibility(View.VISIBLE);
            linText.setVisibility(View.GONE);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.addJavascriptInterface(new AndroidJSConnect(), "MXMApp");
            System_out_println.logText(message.getBody() + "/source/app/version/" + VersionUtil.getVersionName(this));
            // Version and user token are appended as path segments. The line above logs the same
            // URL without the token.
            webView.loadUrl(message.getBody() + "/source/app/version/" + VersionUtil.getVersionName(this) + "/userToken/" + PreferencesUtil.getUser(this).getUser_token());
            // Host of the first page, used to keep links inside the WebView. A link to that host
            // is loaded in place, while a link to any other host opens in an external activity.
            final String pageHost = Uri.parse(message.getBody()).getHost();
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning true for every URL means the WebView never navigates by itself.
                    // Links that are not http or https are dropped, and same-host links go through
                    // loadUrl.
                    if (url.startsWith("http:")||url.startsWith("https:")) {
                        if (pageHost != null && pageHost.equalsIgnoreCase(Uri.parse(url).getHost())) {
                            view.loadUrl(url);
                        } else {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        }
                    }
                    return true;
                }
            });
            webView.setWebChromeClient(new ReWebChromeClient());
            tvToolbarRight.setText("分享");
            tvToolbarRight.setTextColor(getResources().getColor(R.color.colorFirst));
            tvToolbarRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ShareAction(MsgDetailActivity.this).setShareboardclickCallback(shareListener)
                            .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE).open();
                }
            });
        }
        // The request body is {"message_ids": [id]}. The local database is updated only inside
        // onSuccess, so a failed request leaves the message unread locally.
        Map<String, JSONArray> map = new HashMap<>();
        JSONArray array = new JSONArray();
        array.put(message.getMessage_id());
        map.put("message_ids", array);
        HttpClient.builder(this).setReadMessages(map)
                .compose(RxSchedulersHelper.threadIoToMain())
                .subscribe(new HttpObserver<ResponseBody>(this) {
                    @Override
                    protected void onSuccess(ResponseBody value) {
                        String user_id = PreferencesUtil.getUser(MsgDetailActivity.this).getUser_id();
                        dbManager = new DBManager(MsgDetailActivity.this, user_id);
                        dbManager.markRead(message.getMessage_id());
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the share SDK receives results from the platform screens it started.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(final boolean alipay) {
        progressDialog = MessagePop.showProgressDialog(this, "支付中...", false);
        Map<String, String> params = new HashMap<>();
        params.put("holiday_card_id", String.valueOf(holidayCardId));
        params.put("activity_id", String.valueOf(activityId));
        params.put("channel", String.valueOf(alipay ? alipayChannel : wechatChannel));
        HttpClient.builder(this).createMonthCard(params).compose(RxSchedulersHelper.<Charge>threadIoToMain())
                .subscribe(new HttpObserver<Charge>(this) {
                    @Override
                    protected void onFailed(int pingCode, com.oblefen.meng.http.Error error) {
                        super.onFailed(pingCode, error);
                        progressDialog.dismiss();
                        MessagePop.showDelayed(context, error.getMessage());
                    }

                    @Override
                    protected void onSuccess(final Charge charge) {
                        progressDialog.dismiss();
                        final String chargeInfo = charge.getCharge();
                        // PayTask.pay blocks, so it runs on a new thread. Its result string is
                        // posted to payHandler with what set to payResultWhat, which brings it
                        // back to the main thread.
                        if (alipay) {
                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask((Activity) context);
                                    String result = alipay.pay(chargeInfo, true);

                                    Message msg = new Message();
                                    msg.what = payResultWhat;
                                    msg.obj = result;
                                    payHandler.sendMessage(msg);
                                }
                            };
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        } else {
                            try {
                                JSONObject chargeJson = new JSONObject(chargeInfo);
                                // A charge containing "retcode" is an error reply whose "retmsg"
                                // is shown. Otherwise its fields fill a WeChat PayReq; nothing
                                // here reports that payment's outcome, which the page only learns
                                // through the broadcast receiver.
                                if (!chargeJson.has("retcode")) {
                                    PayReq payReq = new PayReq();
                                    payReq.appId = chargeJson.getString("appid");
                                    payReq.partnerId = chargeJson.getString("partnerid");
                                    payReq.prepayId = chargeJson.getString("prepayid");
                                    payReq.nonceStr = chargeJson.getString("noncestr");
                                    payReq.timeStamp = chargeJson.getString("timestamp");
                                    payReq.packageValue = chargeJson.getString("package");
                                    payReq.sign = chargeJson.getString("sign");
                                    payReq.extData = "app data";
                                    wxApi.sendReq(payReq);
                                } else {
                                    System_out_println.logText("返回错误:" + chargeJson.getString("retmsg"));
                                    MessagePop.showDelayed(MsgDetailActivity.this, chargeJson.getString("retmsg"));
                                }
                            } catch (
                                    JSONException e
                                    )
                            {
                            }
                        }
                    }
                });
    }

    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case payResultWhat: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    if (TextUtils.equals(resultStatus, "9000")) {
                        invokePaySuccessCallback();
                    } else {
                        if (TextUtils.equals(resultStatus, "8000")) {
                            invokePayFailCallback(getString(R.string.pay_ensure));
                        } else {
                            invokePayFailCallback(getString(R.string.pay_failed));
                        }
                    }
                    break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_detail);
        // Views must be injected before the toolbar and initView touch them.
        ButterKnife.inject(this);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.toolbarColor), true);
        mToolbar.setNavigationIcon(R.drawable.fanhui);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The intent must carry a serializable "msg" extra, because the next line dereferences it.
        currentMessage = (com.oblefen.meng.bean.Message) getIntent().getSerializableExtra("msg");
        mTvToolbarTitle.setText(currentMessage.getTitle());
        initView(currentMessage);
        // Created before any pay flow can start, since onClick sends WeChat requests through it.
        wxApi = WXAPIFactory.createWXAPI(this, null);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        // Listens for the PAYACTION broadcast for as long as the activity lives.
        payReceiver = new MyBroadCastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("PAYACTION");
        registerReceiver(payReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share SDK and removes the pay receiver registered in onCreate.
        UMShareAPI.get(this).release();
        unregisterReceiver(payReceiver);
    }

    class AndroidJSConnect {
        @JavascriptInterface
        public void mxm_pay_object(final String productJson, final String paySuccessCallback, final String payFailCallback) {
            // Bridge calls arrive on a WebView background thread, so the work moves to the UI
            // thread before a dialog is shown.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Both callback names are required. If either is null, no dialog opens and a
                    // data error notice appears instead. productJson is parsed with Gson only to
                    // get the two ids.
                    if (paySuccessCallback != null && payFailCallback != null) {
                        MsgDetailActivity.this.paySuccessCallback = paySuccessCallback;
                        MsgDetailActivity.this.payFailCallback = payFailCallback;
                        MonthCardPayObject payObject = new Gson().fromJson(productJson, MonthCardPayObject.class);
                        activityId = payObject.getActivity_id();
                        holidayCardId = payObject.getHoliday_card_id();
                        MonthCardPayDialog dialog = new MonthCardPayDialog(MsgDetailActivity.this);
                        dialog.setOnClickListener(MsgDetailActivity.this);
                        dialog.build().show();
                    } else MessagePop.showDelayed(MsgDetailActivity.this, "数据异常");
                }
            });
        }
    }

    /**
     * Calls the page function named by paySuccessCallback with no arguments; for example, "onPaid"
     * becomes javascript:onPaid(). Posting to the WebView runs the call on its thread even when it
     * comes from the receiver.
     */
    private void invokePaySuccessCallback() {
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:" + paySuccessCallback + "()");
            }
        });
    }

    /**
     * Passes the text as one single-quoted argument; for example, failCb with "x" becomes
     * javascript:failCb('x').
     */
    private void invokePayFailCallback(final String payFailResult) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:" + payFailCallback + "('" + payFailResult + "')");
            }
        });
    }

    class MyBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing pay_code defaults to 0, which counts as success. -1 maps to pay_failed and
            // -2 to pay_cancel, while any other code is ignored.
            int code = intent.getIntExtra("pay_code", 0);
            if (code == 0) {
                invokePaySuccessCallback();
            } else if (code == -1) {
                invokePayFailCallback(getString(R.string.pay_failed));
            } else if (code == -2) {
                invokePayFailCallback(getString(R.string.pay_cancel));
            }
        }
    }

    class ReWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, final String message, final JsResult result) {
            if (!AppUtil.isNetworkAvailable(MsgDetailActivity.this)) {
                MessagePop.showDelayed(MsgDetailActivity.this, "网络异常");
                result.cancel();
            } else {
                new AlertDialog(MsgDetailActivity.this).builder().setMsg(message).setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (message.contains("成功"))finish();
                    }
                }).show();
                result.confirm();
            }
            return true;
        }
    }
}
