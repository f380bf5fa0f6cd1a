/*
 * Screen for returning a rented bicycle remotely: it loads the return order for the bicycle id
 * passed in the intent, then shows the renter's phone, lock status and remaining balance. A
 * spinner chooses between two fee modes; in the second, a return time between the order's creation
 * and now is picked and priced by running the order's own script on the rental seconds plus an
 * hourly surcharge. The loaded backOrder is shared state, and picking, pricing and submitting all
 * skip their work until it arrives. Submitting posts the ids, mode, amount and optional time, then
 * closes with RESULT_OK on success.
 */
package com.oblefen.meng.activity.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bigkoo.pickerview.TimePickerView;
import com.githang.statusbar.StatusBarCompat;
import com.oblefen.meng.R;
import com.oblefen.meng.activity.BaseActivity;
import com.oblefen.meng.adapter.SpinnerAdapter;
import com.oblefen.meng.bean.BackOrder;
import com.oblefen.meng.http.HttpClient;
import com.oblefen.meng.http.HttpObserver;
import com.oblefen.meng.http.RxSchedulersHelper;
import com.oblefen.meng.util.DateUtil;
import com.oblefen.meng.util.JsUtil;
import com.oblefen.meng.util.MessagePop;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

public class RemoteReturnActivity extends BaseActivity {
    @InjectView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    @InjectView(R.id.spinner)
    AppCompatSpinner spinner;
    @InjectView(R.id.tv_return_time)
    TextView tvReturnTime;
    @InjectView(R.id.lin_container_return_time)
    LinearLayout linContainerReturnTime;
    @InjectView(R.id.tv_phone)
    TextView tvPhone;
    @InjectView(R.id.tv_status)
    TextView tvStatus;
    @InjectView(R.id.tv_pay)
    TextView tvPay;
    @InjectView(R.id.tv_left_money)
    TextView tvLeftMoney;
    TimePickerView timePicker;
    private Dialog loadingDialog;
    /**
     * 2 when the spinner's second item is chosen, 1 for any other item, 0 before any selection;
     * sent as is_free and decides whether the return time is checked and sent.
     */
    private int payType;
    private BackOrder backOrder;
    /**
     * Amount string sent on submit: "0" in mode 1, otherwise the two-decimal value computed by
     * showReturnTime.
     */
    private String payAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_return);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.toolbarColor), true);
        // Must follow setContentView so the views exist to inject; the title and toolbar calls
        // below dereference those fields.
        ButterKnife.inject(this);
        tvToolbarTitle.setText("远程还车");
        toolbar.setNavigationIcon(R.drawable.fanhui);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        initView();
    }

    void initView() {
        loadingDialog = MessagePop.createLoadingDialog(this);
        SpinnerAdapter adapter = new SpinnerAdapter(this, getResources().getStringArray(R.array.fee));
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelectedPosition(position);
                // Selecting position 1 at once prices a return at the current moment, so tvPay and
                // payAmount are filled before the picker is ever opened.
                if (position == 1) {
                    payType = 2;
                    linContainerReturnTime.setVisibility(View.VISIBLE);
                    showReturnTime(new Date());
                } else {
                    payType = 1;
                    tvPay.setText("0.0");
                    payAmount = "0";
                    linContainerReturnTime.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The order load starts after the listener is set; a selection handled before it completes
        // only writes the time text, because showReturnTime skips pricing while backOrder is null.
        loadBackOrder(getIntent().getStringExtra("bicycle_id"));
    }

    @OnClick({R.id.lin_return_time, R.id.btn_sure})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_return_time:
                showTimePicker();
                break;
            case R.id.btn_sure:
                submitReturn();
                break;
        }
    }

    /**
     * The loading dialog stays up until the request ends. A null body, or a failure whose code is
     * not -1, shows a message and closes the screen; code -1 only hides the dialog.
     */
    private void loadBackOrder(String bicycleId) {
        loadingDialog.show();
        HttpClient.builder(this)
                .getBackOrder(bicycleId)
                .compose(RxSchedulersHelper.threadIoToMain())
                .subscribe(new HttpObserver<BackOrder>(this) {
                    @Override
                    protected void onSuccess(BackOrder response) {
                        loadingDialog.dismiss();
                        if (response != null) {
                            backOrder = response;
                            tvPhone.setText("租车人电话：" + response.getPhone());
                            // Lock status 1 is shown in green as unlocked; every other value is
                            // shown as locked in the secondary text colour.
                            if (response.getLock_status() == 1) {
                                tvStatus.setText("未锁车状态");
                                tvStatus.setTextColor(getResources().getColor(R.color.green_color));
                            } else {
                                tvStatus.setText("锁车状态");
                                tvStatus.setTextColor(getResources().getColor(R.color.text_second));
                            }
                            tvLeftMoney.setText(String.valueOf(response.getLeft_charged_rental()));
                        } else {
                            MessagePop.showDelayed(RemoteReturnActivity.this, "订单获取失败");
                            finish();
                        }

                    }

                    @Override
                    protected void onFailed(int code, com.oblefen.meng.http.Error error) {
                        super.onFailed(code, error);
                        loadingDialog.dismiss();
                        if (code != -1) {
                            MessagePop.showDelayed(RemoteReturnActivity.this, error.getMessage());
                            finish();
                        }
                    }
                });
    }

    /**
     * Minute-resolution picker (seconds column hidden) limited to the range from the order's
     * creation time up to now and opening on now; it does nothing until the order has loaded.
     */
    private void showTimePicker(){
        if (backOrder == null){
            return;
        }
        Calendar start = Calendar.getInstance();
        start.setTime(DateUtil.parseDate(backOrder.getCreated_at()));
        Calendar end = Calendar.getInstance();
        timePicker = new TimePickerView.Builder(this, (date, v) -> {
            // a time in the future is replaced by the current time
            if (date.getTime() > System.currentTimeMillis()){
                date = new Date();
            }
            showReturnTime(date);
        })
                .setType(new boolean[]{true, true, true, true, true, false})
                .setLabel("年", "月", "日", "时", "分", "")
                .isCenterLabel(true)
                .setDividerColor(Color.DKGRAY)
                .setContentSize(18)
                .setDate(end)
                .setRangDate(start, end)
                .setDecorView((ViewGroup) null)
                .build();
        timePicker.show(tvReturnTime, true);
    }

    private void showReturnTime(Date date){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        tvReturnTime.setText(format.format(date));
        if (backOrder == null){
            return;
        }
        // Rental seconds: the chosen time in epoch milliseconds divided down to seconds, minus the
        // order's creation time in seconds.
        long rentalTime = date.getTime() / 1000 - DateUtil.toSeconds(backOrder.getCreated_at());
        payAmount = calculateFee(backOrder.getCalculate_way(), rentalTime);
        // Under 60 seconds the script result is only rounded to two decimals. Otherwise, with
        // integer division, 0.1 times (rentalTime/3600 + 1) is added: 3599 s adds 0.1, 3600 s adds
        // 0.2 and 7200 s adds 0.3.
        if (rentalTime < 60){
            payAmount = String.format("%.2f", Float.parseFloat(payAmount));
        } else {
            payAmount =String.format("%.2f", Float.parseFloat(payAmount) + (rentalTime/3600 + 1) * 0.1);
        }
        tvPay.setText(payAmount);
    }

    /**
     * Mode 2 rejects the displayed return time when notEarlierThan(created, returnTime) is true,
     * showing a message before any request or dialog is shown.
     */
    private void submitReturn(){
        if (backOrder == null){
            return;
        }
        if (payType == 2){
            String returnTime = tvReturnTime.getText().toString();
            if (DateUtil.notEarlierThan(backOrder.getCreated_at(), returnTime)){
                MessagePop.showDelayed(this, "还车时间需大于租车时间");
                return;
            }
        }
        loadingDialog.show();
        // operate_time is taken from the same text that was validated above and is only added in
        // mode 2; the amount is whatever showReturnTime or the spinner last stored.
        Map<String, String> params = new HashMap<>();
        params.put("order_id", backOrder.getOrder_id());
        params.put("bicycle_id", backOrder.getBicycle_id());
        params.put("is_free", String.valueOf(payType));
        params.put("amount", payAmount);
        if (payType == 2){
            params.put("operate_time", tvReturnTime.getText().toString());
        }
        // Success ends the screen with RESULT_OK and an empty intent; a failure, unlike in
        // loadBackOrder, keeps the screen open so the user can try again.
        HttpClient.builder(this)
                .remoteReturn(params)
                .compose(RxSchedulersHelper.threadIoToMain())
                .subscribe(new HttpObserver<ResponseBody>(this) {
                    @Override
                    protected void onSuccess(ResponseBody response) {
                        loadingDialog.dismiss();
                        MessagePop.showDelayed(RemoteReturnActivity.this, "还车成功");
                        setResult(Activity.RESULT_OK, new Intent());
                        finish();
                    }

                    @Override
                    protected void onFailed(int code, com.oblefen.meng.http.Error error) {
                        super.onFailed(code, error);
                        loadingDialog.dismiss();
                        if (code != -1) {
                            MessagePop.showDelayed(RemoteReturnActivity.this, error.getMessage());
                        }
                    }
                });
    }

    /**
     * Calls the function rentalCalculate from the script text fn with the rental seconds narrowed
     * to int; showReturnTime parses the returned string as a float.
     */
    private String calculateFee(String fn, long time){
        return JsUtil.callScriptFunction(fn, "rentalCalculate", new Integer[]{(int) time}, this, "RemoteReturnActivity");
    }
}
