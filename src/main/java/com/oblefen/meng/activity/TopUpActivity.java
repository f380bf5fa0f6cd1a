/*
 * Runs a payment screen that loads amount options and charges the chosen one through Alipay,
 * WeChat Pay or the wallet balance, and also shows a rotating ad banner. Amount options come first
 * from a cached RentalModel in preferences, then from the server, which replaces the grid and
 * refreshes the cache. A tap on a grid item sets selectedAmount, and the three method rows set
 * payType; the pay button reads both to build the request. Alipay results come back through
 * payHandler and WeChat results through a PAYACTION broadcast, and both paths close the screen on
 * success. The banner runs on a Timer that posts page indexes to pageHandler, and onDestroy
 * unregisters the receiver and cancels that timer.
 */
package com.oblefen.meng.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.githang.statusbar.StatusBarCompat;
import com.google.gson.JsonSyntaxException;
import com.oblefen.meng.R;
import com.oblefen.meng.adapter.GridViewAdapter;
import com.oblefen.meng.bean.Advertisement;
import com.oblefen.meng.bean.Charge;
import com.oblefen.meng.bean.PayResult;
import com.oblefen.meng.bean.RentalModel;
import com.oblefen.meng.bean.ZgxWallet;
import com.oblefen.meng.http.HttpClient;
import com.oblefen.meng.http.HttpObserver;
import com.oblefen.meng.http.RxSchedulersHelper;
import com.oblefen.meng.preference.PreferencesUtil;
import com.oblefen.meng.util.DensityUtil;
import com.oblefen.meng.util.MessagePop;
import com.oblefen.meng.util.ScreenUtil;
import com.oblefen.meng.util.System_out_println;
import com.oblefen.meng.views.dialog.AlertDialog;
import com.squareup.picasso.Picasso;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its view fields are package-visible, not private, because the generated
 * TopUpActivity$$ViewInjector assigns them directly.
 */
public class TopUpActivity extends BaseActivity {

    @InjectView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    @InjectView(R.id.grid_view)
    GridView gridView;
    @InjectView(R.id.show_return_text)
    TextView showReturnText;
    @InjectView(R.id.zhifubao)
    ImageView zhifubao;
    @InjectView(R.id.weixin)
    ImageView weixin;
    @InjectView(R.id.tv_wallet)
    TextView tvWallet;
    @InjectView(R.id.wallet)
    ImageView wallet;
    @InjectView(R.id.lin_container)
    LinearLayout linContainer;
    @InjectView(R.id.rel_show_ad)
    RelativeLayout relShowAd;
    @InjectView(R.id.view_pager)
    ViewPager viewPager;

    /**
     * Tags the Alipay result message that the payment thread posts; payHandler acts only on
     * messages with this code.
     */
    private static final int PAY_MSG_WHAT = 1;

    private GridViewAdapter gridAdapter;
    /**
     * The value -1 means no amount is chosen yet, and the pay button does nothing while it holds.
     * It is set from the first server option or from a grid tap.
     */
    private double selectedAmount = -1;
    /**
     * When true, the pay button shows a notice and closes the screen instead of sending a payment
     * request.
     */
    private boolean depositExempt = false;
    private Dialog loadingDialog;

    private IWXAPI wxApi;
    private static int sRequestCode = 0;
    private static int sDefaultPayType = 1;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
     */
    private MyBroadCastReceiver payReceiver;
    /**
     * adTimerTask runs on the timer's own thread every 3 s and advances currentAdIndex over
     * adViews. adViews holds one ImageView per ad and is shared by the pager adapter and the
     * indicator.
     */
    Timer adTimer;
    TimerTask adTimerTask;
    int currentAdIndex;
    List<View> adViews;
    @InjectView(R.id.tv_top_money)
    TextView tvTopMoney;
    @InjectView(R.id.lin_top_money)
    LinearLayout linTopMoney;

    /**
     * Selects the payment path: 0 is Alipay, 1 is WeChat and 2 is the wallet. It stays 0 until the
     * user taps another row.
     */
    int payType = 0;

    /**
     * A tap on pay sends the request. The three row ids only set payType and swap the check
     * drawables, so exactly one of zhifubao, weixin and wallet shows gou_pre.
     */
    @OnClick({R.id.pay, R.id.rel_ali, R.id.rel_wx, R.id.rel_wallet})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pay:
                if (depositExempt) {
                    new AlertDialog(this).builder().setMsg("当前处于免押金时期，无需充值押金")
                            .setCancelable(false).setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    }).show();
                    return;
                }
                // Nothing is sent until an amount has been chosen, either preselected from the
                // server list or tapped in the grid.
                if (selectedAmount == -1) return;
                // Sends the amount and payType. threadIoToMain delivers the result on the main
                // thread, so the callbacks may touch views.
                HttpClient.builder(this).payRental(selectedAmount, payType).compose(RxSchedulersHelper.<Charge>threadIoToMain())
                        .subscribe(new HttpObserver<Charge>(this){
                            @Override
                            protected void onSuccess(final Charge charge) {
                                // For the wallet, a successful response is the payment itself, so
                                // the screen closes at once.
                                if(payType==2){
                                    MessagePop.showDelayed(TopUpActivity.this,getString(R.string.pay_success));
                                    finish();
                                }else {
                                    // The content of the charge string depends on payType: an
                                    // Alipay order string when it is 0, and a JSON object when it
                                    // is 1.
                                    final String payInfo = charge.getCharge();
                                    if (payType == 0) {
                                        // PayTask.pay blocks until the Alipay flow returns, so it
                                        // runs on a new thread. The result string is handed back
                                        // to payHandler, which runs on the main thread.
                                        Runnable payRunnable = new Runnable() {

                                            @Override
                                            public void run() {
                                                PayTask alipay = new PayTask(TopUpActivity.this);
                                                String result = alipay.pay(payInfo, true);
                                                Message msg = new Message();
                                                msg.what = PAY_MSG_WHAT;
                                                msg.obj = result;
                                                payHandler.sendMessage(msg);
                                            }
                                        };

                                        Thread payThread = new Thread(payRunnable);
                                        payThread.start();
                                    } else if (payType == 1) {
                                        try {
                                            // The presence of retcode decides the branch: it marks
                                            // an error reply, whose retmsg is shown; otherwise the
                                            // object carries the WeChat prepay fields.
                                            JSONObject json = new JSONObject(payInfo);
                                            if (json.has("retcode")) {
                                                String retmsg = json.getString("retmsg");
                                                System_out_println.logText("返回错误:" + retmsg);
                                                MessagePop.showDelayed(TopUpActivity.this, retmsg);
                                            } else {
                                                // Copies the server's signed fields into the request
                                                // unchanged. The payment outcome arrives later
                                                // through the PAYACTION broadcast, not as a return
                                                // value here.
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
                                            }
                                        } catch (JSONException e) {
                                        }
                                    }
                                }
                            }

                            @Override
                            protected void onFailed(int code, com.oblefen.meng.http.Error error) {
                                super.onFailed(code, error);
                                MessagePop.showDelayed(TopUpActivity.this,error.getMessage());
                            }
                        });
                break;
            case R.id.rel_ali:
                payType = 0;
                zhifubao.setBackgroundResource(R.drawable.gou_pre);
                weixin.setBackgroundResource(R.drawable.gou_nor);
                wallet.setBackgroundResource(R.drawable.gou_nor);
                break;
            case R.id.rel_wx:
                payType = 1;
                zhifubao.setBackgroundResource(R.drawable.gou_nor);
                weixin.setBackgroundResource(R.drawable.gou_pre);
                wallet.setBackgroundResource(R.drawable.gou_nor);
                break;
            case R.id.rel_wallet:
                payType = 2;
                zhifubao.setBackgroundResource(R.drawable.gou_nor);
                weixin.setBackgroundResource(R.drawable.gou_nor);
                wallet.setBackgroundResource(R.drawable.gou_pre);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before ButterKnife.inject, because the injector looks up
        // every id in this layout and fails on any that is missing.
        setContentView(R.layout.activity_top_up);
        ButterKnife.inject(this);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.toolbarColor), true);
        tvToolbarTitle.setText(getString(R.string.rent_pay));
        toolbar.setNavigationIcon(R.drawable.fanhui);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // If the cached JSON cannot be parsed, the JsonSyntaxException is caught and leaves the
        // model null, so the grid stays empty until the server replies.
        RentalModel cachedModel = null;
        try {
            cachedModel = PreferencesUtil.getRentalModel(this);

        }catch (JsonSyntaxException ex){
        }
        final RentalModel rentalModel = cachedModel;

        // Shows the cached options right away. This path preselects nothing, so selectedAmount
        // stays -1 until a tap or the server reply.
        if(rentalModel!=null){
            gridAdapter = new GridViewAdapter(this, rentalModel.getRental_model());
            gridAdapter.setOnItemClickListener(new GridViewAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // An out-of-range position is caught and leaves the selection unchanged.
                    try {
                        RentalModel.RentalModelBean rentalBean = rentalModel.getRental_model().get(position);
                        selectedAmount = rentalBean.getAmount();
                        if (rentalBean.getTips() == null || rentalBean.getTips().equals("")) {
                            linTopMoney.setVisibility(View.GONE);
                        } else {
                            linTopMoney.setVisibility(View.VISIBLE);
                            tvTopMoney.setText(rentalBean.getTips());
                        }
                    }catch (IndexOutOfBoundsException ex){

                    }
                }

            });
            gridView.setAdapter(gridAdapter);
        }
        // The loading dialog is dismissed in both the success and the failure callback below.
        loadingDialog=MessagePop.showProgressDialog(this,"加载金额..",false);
        // The server list replaces the cached adapter and is saved for the next launch.
        HttpClient.builder(this).getRentalModes().compose(RxSchedulersHelper.<RentalModel>threadIoToMain())
                .subscribe(new HttpObserver<RentalModel>(this){
                    @Override
                    protected void onSuccess(final RentalModel rentalModels) {
                        if(loadingDialog!=null)loadingDialog.dismiss();
                        if (rentalModels != null) {
                            // Preselects the first option: for options of 30.0 and 50.0,
                            // selectedAmount becomes 30.0, so pay works without a tap. With an
                            // empty list, selectedAmount keeps its earlier value.
                            if (!rentalModels.getRental_model().isEmpty()) {
                            RentalModel.RentalModelBean rentalBean = rentalModels.getRental_model().get(0);
                            selectedAmount = rentalBean.getAmount();
                            if (rentalBean.getTips() == null || rentalBean.getTips().equals("")) {
                                linTopMoney.setVisibility(View.GONE);
                            } else {
                                linTopMoney.setVisibility(View.VISIBLE);
                                tvTopMoney.setText(rentalBean.getTips());
                            }
                            }
                            gridAdapter = new GridViewAdapter(TopUpActivity.this, rentalModels.getRental_model());
                            gridAdapter.setOnItemClickListener(new GridViewAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    // position indexes rentalModels, the same list that backs this
                                    // adapter.
                                    RentalModel.RentalModelBean rentalBean = rentalModels.getRental_model().get(position);
                                    selectedAmount = rentalBean.getAmount();
                                    if (rentalBean.getTips() == null || rentalBean.getTips().equals("")) {
                                        linTopMoney.setVisibility(View.GONE);
                                    } else {
                                        linTopMoney.setVisibility(View.VISIBLE);
                                        tvTopMoney.setText(rentalBean.getTips());
                                    }
                                }

                            });
                            gridView.setAdapter(gridAdapter);
                            PreferencesUtil.saveRentalModel(TopUpActivity.this,rentalModels);
                        }
                    }

                    @Override
                    protected void onFailed(int code, com.oblefen.meng.http.Error error) {
                        super.onFailed(code, error);
                        if(loadingDialog!=null)loadingDialog.dismiss();
                    }
                });

        // Shows the balance as String.valueOf of getWallet(). On failure the text is left as it
        // was.
        HttpClient.builder(this).getWallet().compose(RxSchedulersHelper.<ZgxWallet>threadIoToMain())
                .subscribe(new HttpObserver<ZgxWallet>(this){
                    @Override
                    protected void onSuccess(ZgxWallet zgxWallet) {
                        tvWallet.setText(String.valueOf(zgxWallet.getWallet()));
                    }

                    @Override
                    protected void onFailed(int code, com.oblefen.meng.http.Error error) {
                        super.onFailed(code, error);
                    }
                });

        // The API object has to be created and registered before the pay button can call sendReq
        // on it.
        wxApi = WXAPIFactory.createWXAPI(this, null);

        wxApi.registerApp("WECHAT_APP_ID");
        // Listens for PAYACTION broadcasts that carry pay_code; this is the route by which WeChat
        // payment results reach this screen.
        payReceiver = new MyBroadCastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("PAYACTION");
        registerReceiver(payReceiver, filter);
        // Sizes the banner to the full screen width and a height of width*8/25. With integer math,
        // a 1080 px width gives 8640/25 = 345 px.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) relShowAd.getLayoutParams();
        layoutParams.width = ScreenUtil.getScreenWidth(this);
        layoutParams.height = ScreenUtil.getScreenWidth(this) * 8 / 25;
        relShowAd.setLayoutParams(layoutParams);
        loadAdvertisements();
    }
    /**
     * pay_code 0 shows success and closes the screen, -1 shows failure and -2 shows cancellation.
     * Other codes do nothing, and an intent without the extra reads as 0.
     */
    class MyBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int code = intent.getIntExtra("pay_code", 0);
            if (code == 0) {
                MessagePop.showDelayed(TopUpActivity.this, getString(R.string.pay_success));
                finish();
            } else if (code == -1) {
                MessagePop.showDelayed(TopUpActivity.this, getString(R.string.pay_failed));
            } else if (code == -2) {
                MessagePop.showDelayed(TopUpActivity.this, getString(R.string.pay_cancel));
            }
        }
    }

    /**
     * Created during construction on the main thread, so handleMessage runs there and may update
     * the UI and call finish.
     */
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == PAY_MSG_WHAT) {
                // PayResult parses the raw Alipay result string so that its status field can be
                // compared.
                PayResult payResult = new PayResult((String) msg.obj);

                payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    MessagePop.showDelayed(TopUpActivity.this, getString(R.string.pay_success));
                    finish();
                } else {
                    // "8000"代表支付结果还在等待确认
                    if (TextUtils.equals(resultStatus, "8000")) {
                        MessagePop.showDelayed(TopUpActivity.this, getString(R.string.pay_ensure));

                    } else {
                        // 其他值判断为支付失败
                        MessagePop.showDelayed(TopUpActivity.this, getString(R.string.pay_failed));
                    }
                }
            }
        }
    };
    /**
     * The TimerTask cannot touch the ViewPager from its own thread, so it posts the target page as
     * msg.what and this handler scrolls to it, animated, on the main thread.
     */
    private Handler pageHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            viewPager.setCurrentItem(msg.what, true);
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(payReceiver);
        if(adTimer!=null)adTimer.cancel();
    }
    /**
     * Fetches the ad list with argument 2. A null or empty list, or a failed request, hides the
     * whole banner.
     */
    void loadAdvertisements() {
        HttpClient.builder(this).getAdvertisement(2).compose(RxSchedulersHelper.<List<Advertisement>>threadIoToMain())
                .subscribe(new HttpObserver<List<Advertisement>>(this){
                    @Override
                    protected void onSuccess(final List<Advertisement> advertisements) {
                        if(advertisements!=null&&advertisements.size()>0) {
                            adViews = new ArrayList<>();
                            for (final Advertisement ad : advertisements) {
                                ImageView imageView = new ImageView(TopUpActivity.this);

                                // Each image is resized to the banner's dimensions and shows
                                // zujinchongzhi_bg both while loading and on error.
                                Picasso.with(TopUpActivity.this).load(ad.getThumb()).placeholder(R.drawable.zujinchongzhi_bg)
                                        .error(R.drawable.zujinchongzhi_bg).resize(ScreenUtil.getScreenWidth(TopUpActivity.this), ScreenUtil.getScreenWidth(TopUpActivity.this) * 8 / 25).into(imageView);
                                imageView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // A tap opens ShowWebZHActivity with the tapped ad passed
                                        // as the extra "ad".
                                        Intent intent = new Intent();
                                        intent.putExtra("ad", ad);
                                        intent.setClass(TopUpActivity.this, ShowWebZHActivity.class);
                                        startActivity(intent);
                                    }
                                });
                                adViews.add(imageView);
                                // Rebuilds the dots after each view is added, with the count
                                // growing; for three ads it is called with counts 1, 2 and 3. It
                                // ends with one dot per ad and the first one active. A single ad
                                // gets no dots.
                                if (advertisements.size() > 1) {
                                    updateIndicator(adViews.size(), 0);
                                }
                            }
                            // Reuses the timer, cancels any earlier task and purges it, so a
                            // repeated load does not leave two tasks advancing the pager.
                            if (adTimer == null) {
                                adTimer = new Timer();
                            }
                            if (adTimerTask != null) {
                                adTimerTask.cancel();
                            }
                            adTimer.purge();
                            adTimerTask = new TimerTask() {
                                @Override
                                public void run() {
                                    // Wraps around after the last page: with three views the index
                                    // runs 1, 2, 0, 1, and so on.
                                    if (currentAdIndex == adViews.size() - 1) {
                                        currentAdIndex = 0;
                                        pageHandler.sendEmptyMessage(currentAdIndex);
                                    } else {
                                        pageHandler.sendEmptyMessage(++currentAdIndex);
                                    }
                                }
                            };
                            // The first advance comes after 3 s, then one every 3 s.
                            adTimer.schedule(adTimerTask, 3000, 3000);
                            // The adapter returns the stored views themselves as page keys, so
                            // isViewFromObject can compare by identity.
                            PagerAdapter pagerAdapter = new PagerAdapter() {
                                @Override
                                public int getCount() {
                                    return adViews.size();
                                }

                                @Override
                                public boolean isViewFromObject(View view, Object object) {
                                    return view == object;
                                }

                                @Override
                                public Object instantiateItem(ViewGroup container, int position) {
                                    container.addView(adViews.get(position));
                                    return adViews.get(position);
                                }

                                @Override
                                public void destroyItem(ViewGroup container, int position, Object object) {
                                    container.removeView(adViews.get(position));
                                }
                            };
                            viewPager.removeAllViews();
                            viewPager.setAdapter(pagerAdapter);
                            // Keeps the dots in step with the selected page, whether the timer or
                            // a swipe changed it.
                            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                @Override
                                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                                }

                                @Override
                                public void onPageSelected(int position) {
                                    updateIndicator(adViews.size(), position);
                                }

                                @Override
                                public void onPageScrollStateChanged(int state) {
                                }
                            });
                        }else {
                            relShowAd.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    protected void onFailed(int code, com.oblefen.meng.http.Error error) {
                        super.onFailed(code, error);
                        relShowAd.setVisibility(View.GONE);
                    }
                });

    }

    /**
     * Clears linContainer and draws count dots. The dot at position is 10 dp wide and 5 dp high,
     * and the others are 5 dp square, each followed by a 5 dp gap.
     */
    private void updateIndicator(int count, int position) {
        linContainer.removeAllViews();
        int itemWidth = DensityUtil.dip2px(this, 5.0F);
        int activeItemWidth = DensityUtil.dip2px(this, 10.0F);
        for (int i = 0; i < count; i++) {
            View dotView = new View(this);
            LinearLayout.LayoutParams layoutParams = null;
            if (i == position) {
                dotView.setBackgroundResource(R.drawable.yuandian1);
                layoutParams = new LinearLayout.LayoutParams(activeItemWidth, itemWidth);
            } else {
                dotView.setBackgroundResource(R.drawable.yuandian2);
                layoutParams = new LinearLayout.LayoutParams(itemWidth, itemWidth);
            }
            // The last dot gets no right margin, so there is no trailing gap.
            if (i != count - 1)
                layoutParams.setMargins(0, 0, itemWidth, 0);
            dotView.setLayoutParams(layoutParams);
            linContainer.addView(dotView);
        }
    }
}
