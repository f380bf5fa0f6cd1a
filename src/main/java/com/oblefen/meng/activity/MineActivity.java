/*
 * Shows the personal-centre screen: the logged-in user's name, balance, credit score, avatar and
 * membership state, or a login prompt when nobody is logged in. onCreate inflates the layout and
 * binds the views. onResume fills them first from the user cached in PreferencesUtil and again
 * from a getMineInfo request whose result is saved back to that cache, and it also sets the wallet
 * red dot from a JSON record kept in preferences. Every bound tap arrives at onClick, which gates
 * some targets on login and certification before opening other screens, and the two call buttons
 * reach callNumber through callIndex and the permission check.
 */
package com.oblefen.meng.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.githang.statusbar.StatusBarCompat;
import com.oblefen.meng.R;
import com.oblefen.meng.activity.coupon.CouponActivity;
import com.oblefen.meng.activity.login.LoginActivity;
import com.oblefen.meng.activity.record.RecordActivity;
import com.oblefen.meng.bean.User;
import com.oblefen.meng.http.HttpClient;
import com.oblefen.meng.http.HttpObserver;
import com.oblefen.meng.http.RxSchedulersHelper;
import com.oblefen.meng.model.UserModel;
import com.oblefen.meng.preference.PreferencesUtil;
import com.oblefen.meng.util.DateUtil;
import com.oblefen.meng.util.DensityUtil;
import com.oblefen.meng.util.MessagePop;
import com.oblefen.meng.views.CircleTransform;
import com.oblefen.meng.views.MyScrollView;
import com.squareup.picasso.Picasso;

import org.json.JSONException;
import org.json.JSONObject;

public class MineActivity extends BaseActivity {
    @InjectView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @InjectView(R.id.tv_toolbar_right)
    TextView tvToolbarRight;
    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    @InjectView(R.id.tv_phone)
    TextView tvPhone;
    @InjectView(R.id.tv_credit_score)
    TextView tvCreditScore;
    @InjectView(R.id.lin_have_login)
    LinearLayout linHaveLogin;
    @InjectView(R.id.tv_extra_money)
    TextView tvExtraMoney;
    @InjectView(R.id.tv_login)
    TextView tvLogin;
    @InjectView(R.id.iv_head)
    ImageView ivHead;
    @InjectView(R.id.tv_call)
    TextView tvCall;
    @InjectView(R.id.tv_call2)
    TextView tvCall2;
    /**
     * Request code that ties the CALL_PHONE request in checkCallPermission to its answer in
     * onRequestPermissionsResult; the support library accepts only request codes that fit in the
     * low 16 bits, which 10000 does.
     */
    private static final int REQUEST_CALL_PERMISSION = 10_000;
    @InjectView(R.id.my_scroll_view)
    MyScrollView myScrollView;
    @InjectView(R.id.iv_qb_point)
    ImageView ivQbPoint;
    @InjectView(R.id.iv_vip)
    ImageView ivVip;
    @InjectView(R.id.btn_buy)
    Button btnBuy;
    @InjectView(R.id.tv_vip_text)
    TextView tvVipText;
    @InjectView(R.id.tv_vip_date)
    TextView tvVipDate;
    @InjectView(R.id.rel_show_vip)
    RelativeLayout relShowVip;
    /**
     * Which call button was tapped last: 0 dials tvCall's text, any other value dials tvCall2's.
     * It is set before the permission check because the dial may happen later, in
     * onRequestPermissionsResult.
     */
    int callIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine);
        // Binding must follow setContentView, since the injector looks the ids up in the inflated
        // layout; every field access below depends on it.
        ButterKnife.inject(this);

        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.colorFifth), true);
        tvToolbarTitle.setText(getResources().getString(R.string.person_center));
        tvToolbarTitle.setTextColor(getResources().getColor(R.color.colorFourth));
        toolbar.setNavigationIcon(R.drawable.fh);
        toolbar.setBackgroundResource(R.color.colorFifth);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvToolbarRight.setText(getResources().getString(R.string.edit_info));
        // Login is checked at tap time rather than when the listener is set, so logging in
        // elsewhere and returning changes where this button leads without onCreate running again.
        tvToolbarRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!PreferencesUtil.isLogin(MineActivity.this)) {
                    startActivity(new Intent().setClass(MineActivity.this, LoginActivity.class));
                } else {
                    startActivity(new Intent().setClass(MineActivity.this, InfoActivity.class));
                }
            }
        });
    }

    @OnClick({R.id.iv_head, R.id.lin_info, R.id.mine_record, R.id.mine_share, R.id.mine_purse,
            R.id.tv_login, R.id.mine_guide, R.id.mine_setting, R.id.tv_call, R.id.tv_call2,
            R.id.lin_mine_score, R.id.rel_coupon, R.id.btn_buy})
    public void onClick(View view) {
        // First pass: a logged-out user tapping any of these six targets is sent to login and
        // returns before the second switch; all other ids fall through and behave the same whether
        // or not anyone is logged in.
        if (!PreferencesUtil.isLogin(this)) {
            switch (view.getId()) {
                case R.id.iv_head:
                case R.id.lin_info:
                case R.id.mine_share:
                case R.id.mine_record:
                case R.id.mine_purse:
                case R.id.rel_coupon:
                    startActivity(new Intent().setClass(this, LoginActivity.class));
                    return;
            }
        }

        switch (view.getId()) {
            case R.id.iv_head:
            case R.id.lin_info:
                startActivity(new Intent().setClass(MineActivity.this, InfoActivity.class));
                break;
            // Wallet and coupons also need a certified user; an uncertified one only sees a
            // message and stays on this screen.
            case R.id.mine_purse:
                if (UserModel.isCertified(this)) {
                    startActivity(new Intent().setClass(MineActivity.this, MyPurseActivity.class));
                } else {
                    MessagePop.showDelayed(MineActivity.this, "对不起，您还未认证");
                }
                break;
            case R.id.mine_share:
                startActivity(new Intent().setClass(this, ShareActivity.class));
                break;
            case R.id.mine_record:
                startActivity(new Intent().setClass(MineActivity.this, RecordActivity.class));
                break;
            case R.id.tv_login:
                startActivity(new Intent().setClass(MineActivity.this, LoginActivity.class));
                break;
            case R.id.mine_guide:
                startActivity(new Intent().putExtra("flag", 2).setClass(this, ShowWebActivity.class));
                break;
            case R.id.mine_setting:
                startActivity(new Intent().setClass(MineActivity.this, SettingActivity.class));
                break;
            // Example: tapping tv_call2 sets callIndex to 1, so even if the permission dialog is
            // answered later, callNumber still dials tvCall2's number.
            case R.id.tv_call:
                callIndex = 0;
                checkCallPermission();
                break;
            case R.id.tv_call2:
                callIndex = 1;
                checkCallPermission();
                break;
            case R.id.lin_mine_score:
                startActivity(new Intent().putExtra("issue", 5).setClass(this, ShowWebActivity.class));
                break;
            case R.id.rel_coupon:
                if (!UserModel.isCertified(this)) {
                    MessagePop.showDelayed(this, "对不起，您还未认证");
                } else {
                    startActivity(new Intent().setClass(this, CouponActivity.class));
                }
                break;
            // btn_buy is not login-gated above; an uncertified user is sent to identity
            // verification instead of the purchase screen.
            case R.id.btn_buy:
                if (!UserModel.isCertified(this)) {
                    startActivity(new Intent().setClass(this, TrueNameIdentifyActivity.class));
                } else {
                    startActivity(new Intent().setClass(this, BuyVipCardActivity.class));
                }
                break;
        }
    }

    void checkCallPermission() {
        // Runtime permission checks exist only from API 23; below that CALL_PHONE is granted at
        // install, so dialling goes straight through.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkSelfPermission = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CALL_PHONE);
            if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
                //权限还没有授予，需要在这里写申请权限的代码
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE},
                        REQUEST_CALL_PERMISSION);
            } else {
                //权限已经被授予，在这里直接写要执行的相应方法即可
                callNumber();
            }
        } else {
            callNumber();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CALL_PERMISSION:
                // grantResults can be empty when the permission dialog is cancelled, so the length
                // is checked before reading index 0; only one permission was requested, so index 0
                // is CALL_PHONE.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    //权限被授予
                    callNumber();
                } else {
                    //权限被拒绝
                    MessagePop.showDelayed(MineActivity.this, "请去设置页面开启电话权限");
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //请求个人信息
        if (!PreferencesUtil.isLogin(this)) {
            // Logged-out state: hide the user and membership blocks, show the login entry, blank
            // the balance and load the default round avatar, so no values from an earlier login
            // stay on screen after logout.
            linHaveLogin.setVisibility(View.GONE);
            tvLogin.setVisibility(View.VISIBLE);
            relShowVip.setVisibility(View.GONE);
            tvExtraMoney.setText("");
            Picasso.with(this).load(R.drawable.touxiang)
                .transform(new CircleTransform()).error(R.drawable.touxiang)
                .resize(DensityUtil.dip2px(this, 55.0F), DensityUtil.dip2px(this, 55.0F)).into(ivHead);
        } else {
            // The cached user is shown at once so the screen is filled while getMineInfo runs; has
            // is final because the observer reads its token and broadcast flag when the response
            // arrives.
            final User has = PreferencesUtil.getUser(this);
            showUserInfo(has);

            HttpClient.builder(this).getMineInfo()
                .compose(RxSchedulersHelper.threadIoToMain())
                .subscribe(new HttpObserver<User>(MineActivity.this) {
                    @Override
                    protected void onSuccess(final User user) {
                        // The fresh user takes its token and broadcast flag from the cached record
                        // before it is saved, so the saved copy keeps the cached values for those
                        // two; a null or empty name falls back to the phone number.
                        user.setUser_token(has.getUser_token());
                        if (user.getName() == null || user.getName().equals("")) {
                            user.setName(user.getPhone());
                        }
                        user.setIs_broadcast(has.getIs_broadcast());
                        showUserInfo(user);
                        PreferencesUtil.saveUser(MineActivity.this, user);
                    }
                });
        }

        // Wallet red dot: the preference holds one JSON object with a key per user, e.g. user id
        // 42 gives key wallet_user42. A missing record or key is written as 0 and shows the dot, a
        // stored 0 shows it, and any other integer hides it; the object is saved back on each
        // pass.
        if (PreferencesUtil.isLogin(this)) {//钱包显示小红点
            User user = PreferencesUtil.getUser(this);
            String data = PreferencesUtil.getWalletUserData(this);
            String name = "wallet_user" + user.getUser_id();

            try {
                JSONObject json;
                if (data == null) {
                    json = new JSONObject();
                    json.put(name, 0);
                    ivQbPoint.setVisibility(View.VISIBLE);

                } else {
                    json = new JSONObject(data);
                    if (json.has(name)) {
                        if (json.getInt(name) == 0) {
                            ivQbPoint.setVisibility(View.VISIBLE);
                        } else {
                            ivQbPoint.setVisibility(View.GONE);
                        }
                    } else {
                        json.put(name, 0);
                        ivQbPoint.setVisibility(View.VISIBLE);
                    }
                }

                PreferencesUtil.setWalletUserData(this, json.toString());
            } catch (JSONException e) {
                // Malformed stored data or a non-integer value ends up here: the dot keeps its
                // previous visibility and nothing is saved.
                e.printStackTrace();
            }

        } else {
            ivQbPoint.setVisibility(View.GONE);
        }
    }


    /**
     * Switches the screen to its logged-in layout and fills it from has. It runs with the cached
     * user and again with the server result, so it sets each view it touches on every call.
     */
    void showUserInfo(User has) {
        linHaveLogin.setVisibility(View.VISIBLE);
        tvLogin.setVisibility(View.GONE);
        tvPhone.setText(has.getName());
        tvExtraMoney.setText(has.getLeft_rental() + "元");
        tvCreditScore.setText("信用积分" + has.getScore());
        Picasso.with(this).load(has.getPortrait())
            .transform(new CircleTransform()).error(R.drawable.touxiang)
            .resize(DensityUtil.dip2px(this, 55.0F), DensityUtil.dip2px(this, 55.0F)).into(ivHead);

        // A certificate_state of 2 hides the whole membership area and the VIP badge; any other
        // state shows the area and picks its texts by the end time.
        if (has.getCertificate_state() == 2) {
            relShowVip.setVisibility(View.GONE);
            ivVip.setVisibility(View.GONE);

        } else {
            relShowVip.setVisibility(View.VISIBLE);

            // Membership counts as active only when an end time is present and still in the
            // future; the >= test treats an end time equal to the current millis as expired.
            if (has.getVip_end_time() == null || DateUtil.currentMillis() >= DateUtil.parseTime(has.getVip_end_time())) {//没有数据 或 时间过期就判断成非会员
                ivVip.setVisibility(View.GONE);
                tvVipText.setText("限时抢购会员卡");
                tvVipDate.setText("免押金免学生认证");
                btnBuy.setText("购买");
            } else {
                ivVip.setVisibility(View.VISIBLE);
                tvVipText.setText("会员免押金");
                // The date shown is the first ten characters of the stored end-time string, so
                // substring(0, 10) needs that string to be at least ten characters long.
                tvVipDate.setText("到期时间" + has.getVip_end_time().substring(0, 10));
                btnBuy.setText("续费");
            }
        }
    }

    /**
     * Dials whatever text the chosen call view shows, using ACTION_CALL, which places the call
     * directly instead of opening the dialler and so needs CALL_PHONE granted.
     */
    void callNumber() {
        if (callIndex == 0) {
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tvCall.getText())));
        } else {
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tvCall2.getText())));
        }
    }
}
