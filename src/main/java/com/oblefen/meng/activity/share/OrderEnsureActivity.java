/*
 * Lets the user confirm the purchase of a vehicle type, enter their real name and ID number,
 * accept the terms and pay through the Alipay SDK. onCreate reads the VehicleType from the intent
 * and fills the views. A shared TextWatcher and the terms toggle both call updateSubmitState,
 * which decides whether the buy button is enabled. Pressing the button checks the inputs against
 * the stored user, posts an order to the server, runs PayTask on a worker thread and hands the raw
 * result to payHandler on the main thread. On a success status the handler asks the server for the
 * result and offers to open VehicleActivity on one of its two tabs.
 */
package com.oblefen.meng.activity.share;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alipay.sdk.app.PayTask;
import com.githang.statusbar.StatusBarCompat;
import com.oblefen.meng.R;
import com.oblefen.meng.activity.BaseActivity;
import com.oblefen.meng.activity.ShowWebActivity;
import com.oblefen.meng.bean.Charge;
import com.oblefen.meng.bean.MyVehicle;
import com.oblefen.meng.bean.PayResult;
import com.oblefen.meng.bean.VehicleType;
import com.oblefen.meng.http.HttpClient;
import com.oblefen.meng.http.HttpObserver;
import com.oblefen.meng.http.RxSchedulersHelper;
import com.oblefen.meng.preference.PreferencesUtil;
import com.oblefen.meng.util.MessagePop;
import com.oblefen.meng.util.PatternUtil;
import com.oblefen.meng.views.dialog.AlertDialog;
import com.squareup.picasso.Picasso;

import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class OrderEnsureActivity extends BaseActivity {

    @InjectView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    @InjectView(R.id.iv_vehicle_pic)
    ImageView ivVehiclePic;
    @InjectView(R.id.tv_vehicle_no)
    TextView tvVehicleNo;
    @InjectView(R.id.tv_vehicle_money)
    TextView tvVehicleMoney;
    @InjectView(R.id.tv_vehicle_total_fee)
    TextView tvVehicleTotalFee;
    @InjectView(R.id.radio_button)
    ImageView radioButton;
    @InjectView(R.id.btn_buy)
    Button btnBuy;
    @InjectView(R.id.tv_manage_amount)
    TextView tvManageAmount;
    @InjectView(R.id.tv_total_money_last)
    TextView tvTotalMoneyLast;
    @InjectView(R.id.et_real_name)
    EditText etRealName;
    @InjectView(R.id.et_id_card)
    EditText etIdCard;
    /**
     * Set once in onCreate from the "vehicle" extra; showDetailRule checks it for null before use.
     */
    private VehicleType vehicleType;
    /**
     * Terms toggle state, flipped by radioButton; the buy button stays disabled while it is false.
     */
    private boolean agreedToTerms = false;
    /**
     * Shared by both EditTexts, so an edit in either one re-evaluates the buy button; only
     * afterTextChanged acts.
     */
    TextWatcher inputWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            updateSubmitState();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_ensure);
        ButterKnife.inject(this);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.toolbarColor), true);
        tvToolbarTitle.setText("订单确认");
        toolbar.setNavigationIcon(R.drawable.fanhui);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The launching intent must carry a serializable "vehicle" extra whose picture list has at
        // least one entry, since the first URL is loaded without checks.
        vehicleType = (VehicleType) getIntent().getSerializableExtra("vehicle");
        Picasso.with(this).load(vehicleType.getPic().get(0)).placeholder(R.drawable.default_meng).error(R.drawable.default_meng).into(ivVehiclePic);
        tvVehicleNo.setText(vehicleType.getBicycle_type_no());
        tvVehicleMoney.setText("￥" + vehicleType.getPrice());
        tvManageAmount.setText("保障服务费￥" + vehicleType.getManage_amount());
        // The total is built from getManage_amount() and the price parsed as a float, so a price
        // string that is not a number makes parseFloat throw here. The same text is then copied
        // into the bottom total.
        tvVehicleTotalFee.setText("￥" + (vehicleType.getManage_amount() + Float.parseFloat(vehicleType.getPrice())));
        tvTotalMoneyLast.setText(tvVehicleTotalFee.getText());
        // Each tap flips agreedToTerms and swaps the icon, then re-runs updateSubmitState so the
        // button follows the new state without waiting for a text change.
        radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (agreedToTerms) {
                    agreedToTerms = false;
                    radioButton.setBackgroundResource(R.drawable.xieyi_hui);
                } else {
                    agreedToTerms = true;
                    radioButton.setBackgroundResource(R.drawable.xieyi_lani);
                }
                updateSubmitState();
            }
        });
        etRealName.addTextChangedListener(inputWatcher);
        etIdCard.addTextChangedListener(inputWatcher);
        btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input is trimmed and must equal the name and ID card stored for the logged-in
                // user; a mismatch shows a message and sends no request.
                String realName = etRealName.getText().toString().trim();
                if (!realName.equals(PreferencesUtil.getUser(OrderEnsureActivity.this).getReal_name())) {
                    MessagePop.showDelayed(OrderEnsureActivity.this, "真实姓名输入有误");
                    return;
                }
                final String idCard = etIdCard.getText().toString().trim();
                if (!idCard.equals(PreferencesUtil.getUser(OrderEnsureActivity.this).getId_card())) {
                    MessagePop.showDelayed(OrderEnsureActivity.this, "身份证号输入有误");
                    return;
                }
                // Order parameters for the server. The price is sent as the original string from
                // VehicleType, not the computed total shown on screen.
                Map<String, String> map = new HashMap<>();
                map.put("bicycle_type_id", vehicleType.getBicycle_type_id());
                map.put("bicycle_type_price", vehicleType.getPrice());
                map.put("channel", String.valueOf(0));//渠道，0支付宝
                map.put("name", realName);
                map.put("id_card", idCard);
                // The request runs on the IO scheduler and delivers its result to the main thread.
                // On success the server returns a Charge whose payload is handed to the payment
                // SDK.
                HttpClient.builder(OrderEnsureActivity.this)
                        .payBuyBicycle(map)
                        .compose(RxSchedulersHelper.threadIoToMain())
                        .subscribe(new HttpObserver(OrderEnsureActivity.this) {
                            @Override
                            protected void onSuccess(Object o) {
                                startPay((Charge) o);
                            }

                            // PayTask.pay blocks until the payment flow ends, so it runs on a new
                            // thread. The result string and the order's buy_id travel in a Bundle
                            // to payHandler, which carries out the UI follow-up on the main
                            // thread.
                            protected void startPay(final Charge charge) {
                                new Thread(new Runnable() {
                                    public void run() {
                                        PayTask alipay = new PayTask(OrderEnsureActivity.this);
                                        String result = alipay.pay(charge.getCharge(), true);
                                        Message msg = new Message();
                                        msg.what = PAY_RESULT_MSG;
                                        Bundle bundle = new Bundle();
                                        bundle.putString("buy_id", charge.getBuy_id());
                                        bundle.putString("pay_result", result);
                                        msg.setData(bundle);
                                        payHandler.sendMessage(msg);
                                    }
                                }).start();
                            }

                            @Override
                            protected void onFailed(int errCode, com.oblefen.meng.http.Error error) {
                                super.onFailed(errCode, error);
                                MessagePop.showDelayed(OrderEnsureActivity.this, error.getMessage());
                            }
                        });
            }
        });
    }

    /**
     * Message code shared by the payment thread and payHandler.
     */
    private static final int PAY_RESULT_MSG = 1;

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may touch views and show dialogs.
     */
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PAY_RESULT_MSG:
                    // PayResult parses the raw SDK string; only its resultStatus decides which
                    // branch runs.
                    PayResult payResult = new PayResult(msg.getData().getString("pay_result"));
                    payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    if (TextUtils.equals(resultStatus, "9000")) {// 判断resultStatus 为9000则代表支付成功
                        // After a success status the order is confirmed with the server by buy_id
                        // before anything is shown, because the dialog needs the MyVehicle that
                        // this call returns.
                        HttpClient.builder(OrderEnsureActivity.this)
                                .queryPayResult(msg.getData().getString("buy_id"))
                                .compose(RxSchedulersHelper.threadIoToMain())
                                .subscribe(new HttpObserver(OrderEnsureActivity.this) {
                            @Override
                            protected void onSuccess(Object o) {
                                showUpgradeSuccess((MyVehicle) o);
                            }

                            // The dialog cannot be cancelled, so the user leaves through one of
                            // its two buttons. Each opens VehicleActivity with "which" set to 1
                            // (vehicle tab) or 0 (earnings tab) and finishes this screen, which
                            // removes the paid order from the back stack.
                            protected void showUpgradeSuccess(MyVehicle myVehicle) {
                                new AlertDialog(OrderEnsureActivity.this).builder().setTitle("购买成功！")
                                        .setMsg("恭喜您已升级至萌" + myVehicle.getPlate() + "的尊贵车主！").setCancelable(false)
                                        .setPositiveButton("查看我的车况", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                startActivity(new Intent().putExtra("which", 1)
                                                        .setClass(OrderEnsureActivity.this, VehicleActivity.class));
                                                finish();
                                            }
                                        })
                                        .setNegativeButton("查看我的收益", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                startActivity(new Intent().putExtra("which", 0)
                                                        .setClass(OrderEnsureActivity.this, VehicleActivity.class));
                                                finish();
                                            }
                                        }).show();
                            }

                            @Override
                            protected void onFailed(int errCode, com.oblefen.meng.http.Error error) {
                                super.onFailed(errCode, error);
                                MessagePop.showDelayed(OrderEnsureActivity.this, error.getMessage());
                            }
                        });
                        break;
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(OrderEnsureActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(OrderEnsureActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    /**
     * Enables the buy button only when the name is non-empty, the ID number is exactly 18
     * characters long and the terms are accepted, with both inputs first passed through
     * PatternUtil.stripSpacesAndNewlines. Example: any non-empty name plus an 18-character ID with
     * the box ticked enables the button; deleting one ID character (leaving 17) or unticking the
     * box disables it again.
     */
    public void updateSubmitState() {
        String realName = etRealName.getText().toString();
        String realNameTrim = PatternUtil.stripSpacesAndNewlines(realName);
        String idCard = etIdCard.getText().toString();
        String idCardTrim = PatternUtil.stripSpacesAndNewlines(idCard);
        if (realNameTrim.length() > 0
                && idCardTrim.length() == 18
                && agreedToTerms) {
            btnBuy.setEnabled(true);
            btnBuy.setBackgroundResource(R.drawable.selector_login);
        } else {
            btnBuy.setEnabled(false);
            btnBuy.setBackgroundResource(R.color.bg_get_code);
        }
    }

    /**
     * Opens ShowWebActivity with flag 3 and the vehicle type's protocol as "rule". Before onCreate
     * sets vehicleType, it does nothing.
     */
    public void showDetailRule(View view) {
        if (vehicleType!=null){
            startActivity(new Intent().putExtra("flag", 3).putExtra("rule", vehicleType.getProtocol())
                    .setClass(this, ShowWebActivity.class));
        }
    }
}
