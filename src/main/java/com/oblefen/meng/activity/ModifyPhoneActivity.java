/*
 * Lets a signed-in user replace the stored phone number. onCreate inflates and binds the views,
 * then initView shows the saved number and makes each edit in the phone, ID card and code fields
 * rerun validateLogin. validateLogin enables the code button for an 11-character phone, and
 * enables the confirm button once the code has four characters and the ID card is not empty.
 * Confirming opens a dialog whose positive button calls change, which posts the new number and, on
 * success, writes it into the stored User and closes the screen. The changing flag is set while
 * that request runs and stops validateLogin from re-enabling the confirm button.
 */
package com.oblefen.meng.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.githang.statusbar.StatusBarCompat;
import com.oblefen.meng.R;
import com.oblefen.meng.bean.User;
import com.oblefen.meng.bean.ZgxCode;
import com.oblefen.meng.http.HttpClient;
import com.oblefen.meng.http.HttpObserver;
import com.oblefen.meng.http.RxSchedulersHelper;
import com.oblefen.meng.preference.PreferencesUtil;
import com.oblefen.meng.util.MessagePop;
import com.oblefen.meng.util.PatternUtil;
import com.oblefen.meng.views.CountDownButton;
import com.oblefen.meng.views.dialog.AlertDialog;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

public class ModifyPhoneActivity extends BaseActivity {


    @InjectView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    @InjectView(R.id.tv_phone)
    TextView tvPhone;
    @InjectView(R.id.login_phone)
    EditText loginPhone;
    @InjectView(R.id.login_authCode)
    EditText loginAuthCode;
    @InjectView(R.id.code_button)
    CountDownButton codeButton;
    @InjectView(R.id.login_login)
    Button loginLogin;
    @InjectView(R.id.id_card)
    EditText idCard;
    /**
     * Set to true when change sends its request and cleared in either callback; validateLogin
     * reads it.
     */
    private boolean changing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_phone);
        // Binding has to follow setContentView, because the views are looked up in the inflated
        // layout, and it has to precede initView, which uses them.
        ButterKnife.inject(this);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.toolbarColor),
                true);
        initView();
    }

    private void requestSmsCode(String smPhone) {
        // Only an empty or whitespace-only number is refused here; a non-empty number is sent as
        // typed, unstripped, whatever its length.
        if (PatternUtil.stripSpacesAndNewlines(smPhone).equals("")) {
            MessagePop.showDelayed(this, "手机号码不能为空");
            return;
        }
        // The countdown starts before the request is made, so it runs whatever the outcome of the
        // request.
        codeButton.startCountDown();
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", smPhone);
        params.put("type", "1");
        HttpClient.builder(this)
                .getSmsCode(params)
                .compose(RxSchedulersHelper.threadIoToMain())
                .subscribe(new HttpObserver<ZgxCode>(this) {
                    @Override
                    protected void onSuccess(ZgxCode data) {
                        MessagePop.showDelayed(ModifyPhoneActivity.this, getString(R.string.zgx_yfs));
                    }

                    @Override
                    protected void onFailed(int code, com.oblefen.meng.http.Error error) {
                        super.onFailed(code, error);
                        // A code of -1 shows no message here; any other failure shows the error
                        // text after the parent handler has run.
                        if (code != -1)
                            MessagePop.showDelayed(ModifyPhoneActivity.this, error.getMessage());
                    }
                });
    }


    /**
     * 修改手机号
     *
     * @param phone
     * @param code
     */
    public void change(String phone, String code, String cardId) {
        // The button is disabled and changing is set before the request, so neither a second tap
        // nor a text edit that triggers validateLogin can re-enable it while the request is
        // pending.
        loginLogin.setEnabled(false);
        changing = true;
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("smscode", code);
        params.put("id_card",cardId);
        final String boundPhone = phone;
        HttpClient
                .builder(this)
                .modifyPhone(params)
                .compose(RxSchedulersHelper.threadIoToMain())
                .subscribe(new HttpObserver<ResponseBody>(this) {
                    @Override
                    protected void onSuccess(ResponseBody data) {
                        changing = false;
                        loginLogin.setEnabled(true);
                        MessagePop.showDelayed(ModifyPhoneActivity.this, "绑定成功");
                        // The stored user is reloaded when the request succeeds, and only its
                        // phone is changed before it is saved back.
                        User user = PreferencesUtil.getUser(ModifyPhoneActivity.this);
                        // The saved number is the phone argument that was sent with the request.
                        user.setPhone(boundPhone);
                        PreferencesUtil.saveUser(ModifyPhoneActivity.this, user);
                        ModifyPhoneActivity.this.finish();
                    }

                    @Override
                    protected void onFailed(int code, com.oblefen.meng.http.Error error) {
                        super.onFailed(code, error);
                        // Both outcomes clear changing and re-enable the button, so the user can
                        // retry after a failure.
                        changing = false;
                        loginLogin.setEnabled(true);
                        if (code != -1)
                            MessagePop.showDelayed(ModifyPhoneActivity.this, error.getMessage());
                    }
                });
    }

    public void initView() {
        tvToolbarTitle.setText("更换手机号");
        toolbar.setNavigationIcon(R.drawable.guanbi_login);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The label shows the number already stored, not the one being typed.
        tvPhone.setText(PreferencesUtil.getUser(this).getPhone());
        TextWatcher listener = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                validateLogin();
            }
        };
        loginPhone.addTextChangedListener(listener);
        idCard.addTextChangedListener(listener);
        loginAuthCode.addTextChangedListener(listener);
    }

    @OnClick({R.id.code_button, R.id.login_login})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.code_button:
                requestSmsCode(loginPhone.getText().toString());
                break;
            case R.id.login_login:
                // The request is sent only from the dialog's confirm button, and the field values
                // are read when that button is pressed, not when the dialog opens.
                new AlertDialog(this).builder()
                        .setMsg("请仔细核对信息，示例单车骑行险只适用于本人骑行。").setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        change(loginPhone.getText().toString(), loginAuthCode.getText().toString(), idCard.getText().toString());
                    }
                }).show();
                break;
        }
    }

    // 登陆按钮根据文字判断
    public void validateLogin() {
        // For example, "138 0013 8000" strips to 11 characters and enables the code button, unless
        // a countdown is already running, in which case the button's state is left unchanged.
        String smsCode = loginPhone.getText().toString();
        smsCode = PatternUtil.stripSpacesAndNewlines(smsCode);
        if (smsCode.length() == 11) {
            if (!codeButton.getIsCounting()) {
                codeButton.setBackgroundResource(R.drawable.selector_login);
                codeButton.setEnabled(true);
            }
        } else {
            // Any other length disables the button and sets the grey background, even while a
            // countdown is running.
            codeButton.setEnabled(false);
            codeButton.setBackgroundResource(R.color.bg_get_code);
        }
        // The ID card check uses the raw text, so spaces alone satisfy it, while the code is
        // measured after stripping, so "12 34" counts as four characters.
        if (smsCode.length() == 11 && !idCard.getText().toString().equals("")&&PatternUtil.stripSpacesAndNewlines(loginAuthCode.getText().toString()).length() == 4) {
            loginLogin.setBackgroundResource(R.drawable.selector_login);
            // The background turns active, but the button stays disabled while changing is true.
            loginLogin.setEnabled(!changing);
            InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        } else {
            loginLogin.setBackgroundResource(R.color.bg_get_code);
            loginLogin.setEnabled(false);
        }
    }
}
