/*
 * Shows the user's income figures and opens the withdraw and record screens. On every resume,
 * loadIncome fetches an income record off the main thread. It writes four amounts, each formatted
 * to two decimals, into the injected text views, and enables the withdraw button only for a
 * nonzero wallet. The views exist only between the inject in onCreateView and the reset in
 * onDestroyView, so the async callback checks for null first. When the withdraw screen returns,
 * the shown balance is reduced locally by the returned amount.
 */
package com.oblefen.meng.activity.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.oblefen.meng.R;
import com.oblefen.meng.bean.ZgxIncome;
import com.oblefen.meng.http.HttpClient;
import com.oblefen.meng.http.HttpObserver;
import com.oblefen.meng.http.RxSchedulersHelper;
import com.oblefen.meng.util.MessagePop;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class MyCenterEarningsFragment extends Fragment {

    @InjectView(R.id.tv_today_income_amount)
    TextView tvTodayIncomeAmount;
    @InjectView(R.id.tv_left_money)
    TextView tvLeftMoney;
    @InjectView(R.id.btn_withdraw)
    Button btnWithdraw;
    @InjectView(R.id.tv_all_withdraw_amount)
    TextView tvAllWithdrawAmount;
    @InjectView(R.id.tv_all_income_amount)
    TextView tvAllIncomeAmount;

    View rootView;
    MyCenterActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast means this fragment can only be attached to a MyCenterActivity; any other host
        // throws ClassCastException here.
        activity = (MyCenterActivity) context;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_center_earnings, container, false);
        // Fills the @InjectView fields and click bindings through the generated injector; they
        // stay null until this runs.
        ButterKnife.inject(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the view fields so a network callback that arrives late finds null and returns.
        ButterKnife.reset(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, including the return from the withdraw and record screens it
        // starts.
        loadIncome();
    }

    void loadIncome() {
        HttpClient.builder(activity)
                .getIncome()
                .compose(RxSchedulersHelper.threadIoToMain())
                .subscribe(new HttpObserver<ZgxIncome>(activity) {
                    @Override
                    protected void onSuccess(ZgxIncome zgxIncome) {
                        // The response can arrive after onDestroyView has reset the fields; a null
                        // tvTodayIncomeAmount serves as the sign that all the views are gone.
                        if (tvTodayIncomeAmount == null) {
                            return;
                        }
                        // "0.00" always prints two decimals and at least one integer digit, so
                        // 12.5 becomes "12.50" and 0.456 becomes "0.46".
                        DecimalFormat decimalFormat = new DecimalFormat("0.00");
                        tvTodayIncomeAmount.setText(decimalFormat.format(zgxIncome.getDay_income()));
                        tvLeftMoney.setText(decimalFormat.format(zgxIncome.getWallet()));
                        tvAllWithdrawAmount.setText(decimalFormat.format(zgxIncome.getSum_withdraw()));
                        tvAllIncomeAmount.setText(decimalFormat.format(zgxIncome.getSum_income()));

                        // This is an exact comparison, so a wallet of 0.001, displayed as "0.00",
                        // still enables the button.
                        if (zgxIncome.getWallet() == 0) {
                            btnWithdraw.setEnabled(false);
                        } else {
                            btnWithdraw.setEnabled(true);
                        }
                    }

                    @Override
                    protected void onFailed(int code, com.oblefen.meng.http.Error error) {
                        super.onFailed(code, error);

                        // The base handler still runs for code -1, but no popup is shown for it;
                        // every other code shows the error's message.
                        if (code != -1) {
                            MessagePop.showDelayed(activity, error.getMessage());
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 1000 is the request code used to start WithdrawActivity
        if (requestCode == 1000) {
            // A null intent leaves the balance as shown.
            if (data != null) {
                String leftMoneyStr = tvLeftMoney.getText().toString();
                String withdrawMoneyStr = data.getStringExtra("money");

                // BigDecimal keeps the decimal digits exact, and the result takes the larger
                // scale: "12.50" minus "2.5" gives "10.00". A missing "money" extra, or text that
                // is not a number, makes the BigDecimal constructor throw.
                tvLeftMoney.setText(new BigDecimal(leftMoneyStr).subtract(new BigDecimal(withdrawMoneyStr)).toString());
            }
        }
    }

    /**
     * One handler serves three click targets, dispatched by view id; the generated injector
     * forwards each click here.
     */
    @OnClick({R.id.rel_total_fee, R.id.btn_withdraw, R.id.rel_withdraw})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rel_total_fee:
                startActivity(new Intent().setClass(activity, EarningsRecordActivity.class));
                break;
            case R.id.btn_withdraw:
                // Started for a result with request code 1000 so that onActivityResult can update
                // the balance.
                startActivityForResult(new Intent().setClass(activity, WithdrawActivity.class), 1000);
                break;
            case R.id.rel_withdraw:
                startActivity(new Intent().setClass(activity, WithdrawRecordActivity.class));
                break;
        }
    }
}
