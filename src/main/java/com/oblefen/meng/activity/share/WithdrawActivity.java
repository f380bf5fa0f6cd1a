/*
 * Lets the user request a balance withdrawal by entering an account, a name and an amount.
 * onCreate sets the layout, injects the views and sets up the toolbar. initView then prefills and
 * locks the name and account from a saved withdraw account, and only after that does
 * bindInputWatchers attach one shared TextWatcher to all three fields. The watcher keeps the
 * withdraw button enabled only while every field is non-empty. onClick checks the account as a
 * mobile number or email before opening ZgxWithDrawDialog with the three values.
 */
package com.oblefen.meng.activity.share;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.githang.statusbar.StatusBarCompat;
import com.oblefen.meng.R;
import com.oblefen.meng.activity.BaseActivity;
import com.oblefen.meng.bean.ZgxMyInfo;
import com.oblefen.meng.preference.PreferencesUtil;
import com.oblefen.meng.util.MessagePop;
import com.oblefen.meng.util.RegexUtil;
import com.oblefen.meng.views.dialog.ZgxWithDrawDialog;

/**
 * to withdraw
 */
public class WithdrawActivity extends BaseActivity {
    @InjectView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @InjectView(R.id.toolbar)
    Toolbar toolbar;

    @InjectView(R.id.et_account)
    EditText etAccount;
    @InjectView(R.id.et_name)
    EditText etName;
    @InjectView(R.id.et_money)
    EditText etMoney;
    @InjectView(R.id.btn_withdraw)
    Button btnWithdraw;

    /**
     * One watcher instance is shared by the three fields, so on any change it re-reads all of them
     * rather than using the edited text s.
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
            // Any empty field disables the button and switches to the disabled background; for
            // example, name and account filled but money empty keeps it disabled. Whitespace-only
            // text counts as filled.
            if (etName.getText().toString().equals("") || etAccount.getText().toString().equals("") || etMoney.getText().toString().equals("")) {
                btnWithdraw.setEnabled(false);
                btnWithdraw.setBackgroundResource(R.drawable.shape_corner_radius_5_color_disabled);
            } else {
                btnWithdraw.setEnabled(true);
                btnWithdraw.setBackgroundResource(R.drawable.selector_fifth_bgfirst_shape_radius_5);
            }
        }
    };

    /**
     * Called after initView, so the setText calls made there for a saved account do not fire the
     * watcher; the button keeps its layout state until the user's first edit.
     */
    void bindInputWatchers() {
        etName.addTextChangedListener(inputWatcher);
        etAccount.addTextChangedListener(inputWatcher);
        etMoney.addTextChangedListener(inputWatcher);
    }

    void initView() {
        // Prefills only when the saved account has both a name and an alipay value, and then
        // disables both fields so only the amount can be edited.
        ZgxMyInfo.AccountsBean accountsBean = PreferencesUtil.getWithdrawAccount(this);
        if (accountsBean != null && accountsBean.getName() != null && accountsBean.getAlipay() != null) {
            etName.setText(accountsBean.getName());
            etAccount.setText(accountsBean.getAlipay());
            etName.setEnabled(false);
            etAccount.setEnabled(false);
        }
    }

    @OnClick(R.id.btn_withdraw)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_withdraw:
                String account = etAccount.getText().toString();
                // The account must pass either the mobile check or the email check; the amount is
                // passed on as typed, with no check here.
                if (RegexUtil.isMobile(account) || RegexUtil.isEmail(account)) {
                    String name = etName.getText().toString();
                    String money = etMoney.getText().toString();
                    ZgxWithDrawDialog zgxWithDrawDialog = new ZgxWithDrawDialog(this);
                    zgxWithDrawDialog.builder().setWithdrawInfo(account, name, money).show();
                } else {
                    MessagePop.showDelayed(this, "请输入正确的支付宝账号");
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.toolbarColor), true);
        // Injection must follow setContentView so the ids resolve, and must precede every use of
        // the fields below.
        ButterKnife.inject(this);
        tvToolbarTitle.setText("余额提现");
        toolbar.setNavigationIcon(R.drawable.fanhui);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Order matters: prefill first, then attach the watchers (see bindInputWatchers).
        initView();
        bindInputWatchers();
    }
}
