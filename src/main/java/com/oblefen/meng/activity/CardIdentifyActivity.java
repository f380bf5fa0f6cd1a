/*
 * Lets the user enter a name and a card number, enables submit only when both pass a local check,
 * and posts them to the server. onCreate sets the layout, injects the views, picks the title and
 * notice text from the flag extra, and attaches watchers that call check on every edit. onClick
 * handles submit and the two clear icons. A successful submit updates the stored user's
 * certificate state, opens the next screen chosen by certifyType, and closes this one.
 */
package com.oblefen.meng.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.githang.statusbar.StatusBarCompat;
import com.oblefen.meng.R;
import com.oblefen.meng.bean.User;
import com.oblefen.meng.http.HttpClient;
import com.oblefen.meng.http.HttpObserver;
import com.oblefen.meng.http.RxSchedulersHelper;
import com.oblefen.meng.preference.PreferencesUtil;
import com.oblefen.meng.util.MessagePop;

import java.util.regex.Pattern;

import okhttp3.ResponseBody;

public class CardIdentifyActivity extends BaseActivity {

    @InjectView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    @InjectView(R.id.et_card)
    EditText etCard;
    @InjectView(R.id.btn_submit)
    Button btnSubmit;
    @InjectView(R.id.et_name)
    EditText etName;
    @InjectView(R.id.iv_delete_name)
    ImageView ivDeleteName;
    @InjectView(R.id.iv_delete_card)
    ImageView ivDeleteCard;
    @InjectView(R.id.tv_attention)
    TextView tvAttention;
    /**
     * Read once from the flag extra in onCreate and read again in the success callback to choose
     * the next screen. A missing extra gives 0.
     */
    private int certifyType;//认证类型 0:身份认证,其他:会员认证

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_identify);
        // Must follow setContentView, because injection looks the views up in the layout just set;
        // every field below is null before this.
        ButterKnife.inject(this);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.toolbarColor), true);

        certifyType = getIntent().getIntExtra("flag", 0);
        if (certifyType == 0) {
            tvToolbarTitle.setText("身份认证");
            tvAttention.setText("温馨提示: 身份认证需缴纳199元押金");
        } else {
            tvToolbarTitle.setText("会员认证");
            tvAttention.setText("温馨提示: 需购买免押金卡，才能享受租车服务");
        }

        toolbar.setNavigationIcon(R.drawable.fanhui);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // An empty name hides its clear icon and any text shows it. check runs on every
                // change, so editing either field re-evaluates the button.
                if (charSequence.toString().equals("")) {
                    ivDeleteName.setVisibility(View.GONE);
                } else {
                    ivDeleteName.setVisibility(View.VISIBLE);
                }
                check();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        etCard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.toString().equals("")) {
                    ivDeleteCard.setVisibility(View.GONE);
                } else {
                    ivDeleteCard.setVisibility(View.VISIBLE);
                }
                check();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    //检查号码和姓名的元素是否正确
    public void check() {
        // Both fields are needed: an empty name disables the button without testing the card text.
        if (!etName.getText().toString().equals("")) {

            // The card text must be exactly 18 characters: a digit 1-9, five digits, a digit 1-9
            // and three digits, a month 01-12, a day 00-31, three digits, and a final digit, x or
            // X. For example, 10000019990101000X passes, while a 17-character entry or one with
            // month 13 fails.
            boolean result = Pattern.matches("^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([012]\\d)|3[0-1])\\d{3}([\\dxX]{1})$", etCard.getText().toString());

            if (result) {
                // Enabling and disabling also swap the background, so the button's look follows
                // setEnabled.
                btnSubmit.setBackgroundResource(R.drawable.selector_login);
                btnSubmit.setEnabled(true);
            } else {
                btnSubmit.setBackgroundResource(R.color.bg_get_code);
                btnSubmit.setEnabled(false);
            }
        } else {
            btnSubmit.setBackgroundResource(R.color.bg_get_code);
            btnSubmit.setEnabled(false);
        }
    }


    /**
     * Listeners for these three ids are attached by the generated view injector, which forwards
     * each click here.
     */
    @OnClick({R.id.btn_submit, R.id.iv_delete_name, R.id.iv_delete_card})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:

                String name = etName.getText().toString();
                String cardNumber = etCard.getText().toString();
                HttpClient.builder(this)
                        .createCardCertificate(name, cardNumber)
                        .compose(RxSchedulersHelper.threadIoToMain())
                        .subscribe(new HttpObserver<ResponseBody>(this) {
                            @Override
                            protected void onSuccess(ResponseBody responseBody) {
                                // The stored user is loaded, changed and saved back, so later
                                // screens reading the preferences see the new certificate state.
                                User user = PreferencesUtil.getUser(CardIdentifyActivity.this);
                                user.setOnlycard_certificate_state(2);//设置身份已认证
                                PreferencesUtil.saveUser(CardIdentifyActivity.this, user);
                                // certifyType 0 leads to the deposit top-up screen and any other
                                // value to the card purchase screen. Either way, this activity
                                // finishes after starting it.
                                if(certifyType==0) {
                                    MessagePop.showDelayed(CardIdentifyActivity.this, "认证成功，请进行押金充值");
                                    startActivity(new Intent().setClass(CardIdentifyActivity.this,TopUpDepositActivity.class));
                                }else{
                                    MessagePop.showDelayed(CardIdentifyActivity.this, "认证成功，请购买会员卡进行租车");
                                    startActivity(new Intent().setClass(CardIdentifyActivity.this,BuyVipCardActivity.class));
                                }

                                finish();
                            }

                            @Override
                            protected void onFailed(int type, com.oblefen.meng.http.Error error) {
                                // The base observer's failure handling runs first, then the error
                                // message is shown. The inputs stay as typed, so the user can
                                // submit again.
                                super.onFailed(type, error);
                                MessagePop.showDelayed(CardIdentifyActivity.this, error.getMessage());
                            }
                        });

                break;
            case R.id.iv_delete_name:
                // Clearing the text fires the watcher, which hides the icon and disables submit.
                etName.setText("");
                break;
            case R.id.iv_delete_card:
                etCard.setText("");
                break;
        }
    }
}
