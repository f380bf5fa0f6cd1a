/*
 * Login screen where the user enters a phone number, requests an SMS code, then submits the phone,
 * the code and an optional invite code. onCreate inflates the layout and binds the views, and
 * onClick must only run after that. A successful login stores a login flag and the user in
 * preferences. If the push device token has not been uploaded yet, it tries to upload it. It then
 * opens MainActivity and closes itself.
 */
package com.oblefen.meng.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.oblefen.meng.R;
import com.oblefen.meng.activity.BaseActivity;
import com.oblefen.meng.activity.main.MainActivity;
import com.oblefen.meng.bean.User;
import com.oblefen.meng.bean.ZgxCode;
import com.oblefen.meng.http.HttpClient;
import com.oblefen.meng.http.HttpObserver;
import com.oblefen.meng.http.RxSchedulersHelper;
import com.oblefen.meng.preference.PreferencesUtil;
import com.oblefen.meng.util.LatLngUtil;
import com.oblefen.meng.util.MessagePop;
import com.oblefen.meng.util.PatternUtil;
import com.oblefen.meng.util.System_out_println;
import com.oblefen.meng.views.CountDownButton;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

public class LoginActivity extends BaseActivity {

    @InjectView(R.id.tv_toolbar_title)
    TextView mTvToolbarTitle;

    @InjectView(R.id.login_phone)
    EditText mLoginPhone;
    @InjectView(R.id.login_authCode)
    EditText mLoginAuthCode;
    @InjectView(R.id.code_button)
    CountDownButton mCodeButton;
    @InjectView(R.id.login_inviteCode)
    EditText mLoginInviteCode;

    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.status_bar)
    View statusBar;

    /**
     * Both fields are overwritten from the inputs on each click and are only read within that same
     * click.
     */
    private String phone;
    private String authCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Must follow setContentView, because views are looked up in the inflated layout. Before
        // this call the annotated fields are null.
        ButterKnife.inject(this);
        super.initStatusBar(statusBar, R.color.toolbarColor);

        mTvToolbarTitle.setText(R.string.loginTitle);
        mToolbar.setNavigationIcon(R.drawable.fh);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Only logs whether location is enabled. The result has no effect on the login flow.
        System_out_println.logText(""+ LatLngUtil.isLocationEnabled(this));

    }

    /**
     * Saves the login state before starting MainActivity, so that the next screen can already read
     * the flag and the user.
     */
    private void loginSuccess(User user) {
        PreferencesUtil.setLogin(LoginActivity.this, true);
        PreferencesUtil.saveUser(LoginActivity.this, user);
        // The uploaded flag becomes true only in onSuccess. A failed or skipped upload is
        // therefore tried again on a later login.
        if (!PreferencesUtil.isUploadDeviceToken(LoginActivity.this)) {
            // 如果设备Token尚未上传，尝试上传
            String deviceToken = PushAgent.getInstance(LoginActivity.this).getRegistrationId();
            // With a null registration id, no request is made and the flag stays false.
            if (deviceToken != null) {
                HttpClient.builder(this).updateDeviceToken(deviceToken)
                        .compose(RxSchedulersHelper.threadIoToMain())
                        .subscribe(new HttpObserver<ResponseBody>(this) {
                            @Override
                            protected void onSuccess(ResponseBody body) {
                                System_out_println.logText("Device Token上传成功");
                                PreferencesUtil.setUploadDeviceToken(LoginActivity.this, true);
                            }

                            @Override
                            protected void onFailed(int statusCode, com.oblefen.meng.http.Error error) {
                                System_out_println.logText("Device Token上传失败");
                            }
                        });
            }
        }
        MessagePop.showDelayed(LoginActivity.this, "登录成功");
        // finish() removes the login screen, so going back from MainActivity does not return here.
        startActivity(new Intent().setClass(LoginActivity.this, MainActivity.class));
        finish();
    }

    /**
     * Handles both bound buttons and tells them apart by view id.
     */
    @OnClick({R.id.code_button, R.id.login_login})
    public void onClick(View view) {
        final Map<String, String> map;
        switch (view.getId()) {

            case R.id.code_button:
                phone = mLoginPhone.getText().toString();
                // Only a phone that is empty after PatternUtil.stripSpacesAndNewlines is rejected. The raw
                // text, not the normalized one, is sent.
                if (PatternUtil.stripSpacesAndNewlines(phone).equals("")) {
                    MessagePop.showDelayed(this, getString(R.string.no_phone));
                } else {
                    // The countdown starts before the request is sent and runs whether the request
                    // succeeds or fails.
                    mCodeButton.startCountDown();
                    map = new HashMap<>();
                    map.put("phone", phone);
                    HttpClient.builder(this).sendLoginCode(map)
                            .compose(RxSchedulersHelper.threadIoToMain())
                            .subscribe(new HttpObserver<ZgxCode>(this) {
                                // The returned ZgxCode is ignored, so a successful send shows
                                // nothing to the user.
                                @Override
                                protected void onSuccess(ZgxCode code) {
                                }

                                @Override
                                protected void onFailed(int code, com.oblefen.meng.http.Error error) {
                                    // A failure with a null message is silent, and the user sees
                                    // only the countdown.
                                    if (error.getMessage() != null) {
                                        MessagePop.showDelayed(LoginActivity.this, error.getMessage());
                                    }
                                }
                            });
                }
                break;

            case R.id.login_login:
                phone = mLoginPhone.getText().toString();
                authCode = mLoginAuthCode.getText().toString();
                // The phone is checked before the code, and only the first empty field is
                // reported. For example, if both are blank, only the no-phone message shows.
                if (PatternUtil.stripSpacesAndNewlines(phone).equals("")) {
                    MessagePop.showDelayed(this, getString(R.string.no_phone));
                } else if (PatternUtil.stripSpacesAndNewlines(authCode).equals("")) {
                    MessagePop.showDelayed(this, getString(R.string.no_authcode));
                } else {
                    // Request keys are "phone" and "smscode", plus "invite_code" when it is given.
                    // The values are the raw, unstripped texts.
                    map = new HashMap<>();
                    map.put("phone", phone);
                    map.put("smscode", authCode);
                    // Only a completely empty invite field is left out. Text made only of spaces
                    // is not stripped here and is sent as it is.
                    if( !(mLoginInviteCode.getText().toString()).equals("") ) {
                        map.put("invite_code", mLoginInviteCode.getText().toString());
                    }
                    HttpClient.builder(this).login(map)
                            .compose(RxSchedulersHelper.threadIoToMain())
                            .subscribe(new HttpObserver<User>(this) {
                        @Override
                        protected void onSuccess(User user) {
                            // Only a successful response leads to loginSuccess. Failures keep the
                            // user on this screen.
                            loginSuccess(user);
                        }

                        @Override
                        protected void onFailed(int statusCode, com.oblefen.meng.http.Error error) {
                            // As with the code request, a failure is shown only if the error
                            // carries a non-null message.
                            if (error.getMessage() != null) {
                                MessagePop.showDelayed(LoginActivity.this, error.getMessage());
                            }
                        }
                    });
                }
                break;
        }
    }
}
