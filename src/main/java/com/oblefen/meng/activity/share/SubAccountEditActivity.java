/*
 * Lets the user create a sub-account, or edit an existing one, and sends the result to the server.
 * A ZgxSubAccount passed under the intent extra "user_subuser_id" switches on edit mode, and
 * initView then fills the inputs and the type and permission state from it. Clicks set accountType
 * to 1 or 2 and flip permission between 1 and 2. A TextWatcher shared by both inputs enables the
 * submit button only for a non-empty name and an 11-character phone. submit calls updateSubAccount
 * in edit mode and createSubAccount otherwise, and closes the screen on success.
 */
package com.oblefen.meng.activity.share;

import android.app.Dialog;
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
import com.oblefen.meng.activity.BaseActivity;
import com.oblefen.meng.bean.ZgxSubAccount;
import com.oblefen.meng.http.HttpClient;
import com.oblefen.meng.http.HttpObserver;
import com.oblefen.meng.http.RxSchedulersHelper;
import com.oblefen.meng.util.MessagePop;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

public class SubAccountEditActivity extends BaseActivity {
    @InjectView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    @InjectView(R.id.tv_free)
    TextView tvFree;
    @InjectView(R.id.tv_not_free)
    TextView tvNotFree;
    @InjectView(R.id.et_name)
    EditText etName;
    @InjectView(R.id.et_phone)
    EditText etPhone;
    @InjectView(R.id.iv_permission)
    ImageView ivPermission;
    @InjectView(R.id.btn_operate_sub_account)
    Button btnOperateSubAccount;
    @InjectView(R.id.btn_close_phone)
    Button btnClosePhone;

    /**
     * Sent as "type": 1 when tvFree is chosen, 2 when tvNotFree is. It starts at 1 in create mode
     * and is parsed from the sub-account in edit mode.
     */
    private int accountType = 1;
    /**
     * Sent as "is_open_lock". iv_permission flips it between 1 and 2, and initView loads it from
     * the sub-account when editing.
     */
    private int permission = 1; //开门许可
    /**
     * Set only in initView when a sub-account arrives in the intent. It picks the title, the
     * button text and which request submit makes.
     */
    private boolean isEdit = false;
    ZgxSubAccount subAccount;
    Dialog loadingDialog;

    /**
     * Attached to both etName and etPhone, so a change in either one re-checks both fields.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The name is not trimmed, so any non-empty text counts. The phone must be exactly 11
            // characters: 10 or 12 keeps the button disabled.
            if (!etName.getText().toString().equals("") &&
                    etPhone.getText().length() == 11) {
                btnOperateSubAccount.setEnabled(true);
                btnOperateSubAccount.setBackgroundResource(R.drawable.selector_fifth_bgfirst_shape_radius_5);
            } else {
                btnOperateSubAccount.setEnabled(false);
                btnOperateSubAccount.setBackgroundResource(R.drawable.shape_corner_radius_5_color_disabled);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @OnClick({R.id.tv_free, R.id.tv_not_free, R.id.iv_permission, R.id.btn_operate_sub_account,
            R.id.btn_close_phone,R.id.btn_close_name})
    public void onClick(View view) {
        // tv_free and tv_not_free swap the yellow and gray backgrounds between the two, so only
        // the chosen one is highlighted, and accountType is set to match.
        switch (view.getId()) {
            case R.id.tv_free:
                tvNotFree.setTextColor(getResources().getColor(R.color.colorSecond));
                tvNotFree.setBackgroundResource(R.drawable.shape_radius_11_gray);
                tvFree.setTextColor(getResources().getColor(R.color.colorFourth));
                tvFree.setBackgroundResource(R.drawable.shape_radius_11_yellow);
                accountType = 1;
                break;
            case R.id.tv_not_free:
                tvFree.setTextColor(getResources().getColor(R.color.colorSecond));
                tvFree.setBackgroundResource(R.drawable.shape_radius_11_gray);
                tvNotFree.setTextColor(getResources().getColor(R.color.colorFourth));
                tvNotFree.setBackgroundResource(R.drawable.shape_radius_11_yellow);
                accountType = 2;
                break;
            case R.id.iv_permission:
                // Toggle example: starting at 1, one tap gives 2 with the zizhanghao_xuanzhong
                // background, and a second tap returns to 1 with zizhanghao_weixuan.
                if (permission == 1) {
                    permission = 2;
                    ivPermission.setBackgroundResource(R.drawable.zizhanghao_xuanzhong);
                } else {
                    permission = 1;
                    ivPermission.setBackgroundResource(R.drawable.zizhanghao_weixuan);
                }
                break;
            case R.id.btn_operate_sub_account:
                submit();
                break;
            case R.id.btn_close_phone:
                // Clearing the text fires the TextWatcher, which then disables the submit button.
                etPhone.setText("");
                break;
            case R.id.btn_close_name:
                etName.setText("");
                break;

            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before ButterKnife.inject looks up the views. initView runs
        // before addWatchers, so the setText calls made in edit mode do not pass through the
        // watcher.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_sub_account);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.toolbarColor), true);
        ButterKnife.inject(this);
        initView();
        addWatchers();
    }


    void addWatchers() {
        etName.addTextChangedListener(textWatcher);
        etPhone.addTextChangedListener(textWatcher);
    }

    void initView() {

        // A missing extra gives null and leaves the screen in create mode. The extra holds a whole
        // ZgxSubAccount, not just an id.
        subAccount = (ZgxSubAccount) getIntent().getSerializableExtra("user_subuser_id");
        if (subAccount != null) isEdit = true;
        tvToolbarTitle.setText(getString(R.string.zgx_tjzzh));
        toolbar.setNavigationIcon(R.drawable.fanhui);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        if (isEdit) {
            tvToolbarTitle.setText(getString(R.string.zgx_bjzzh));
            btnOperateSubAccount.setText(R.string.zgx_qrxg);
            // The watcher is not attached yet, so the button is enabled directly here instead of
            // by the prefilled text.
            btnOperateSubAccount.setEnabled(true);
            btnOperateSubAccount.setBackgroundResource(R.drawable.selector_fifth_bgfirst_shape_radius_5);

            etName.setText(subAccount.getName());
            etPhone.setText(subAccount.getPhone());
            // The server values arrive as strings and are parsed into the same 1/2 codes the click
            // handlers use. Any type other than 1 highlights tvNotFree, and any permission other
            // than 1 shows the zizhanghao_xuanzhong background.
            accountType = Integer.parseInt(subAccount.getType());
            permission = Integer.parseInt(subAccount.getIs_open_lock());
            etPhone.setEnabled(false);//编辑时，手机号不能编辑
            // setText still works on a disabled field, so the clear button is hidden to keep the
            // phone from being emptied.
            btnClosePhone.setVisibility(View.GONE);
            if (accountType == 1) {
                tvNotFree.setTextColor(getResources().getColor(R.color.colorSecond));
                tvNotFree.setBackgroundResource(R.drawable.shape_radius_11_gray);
                tvFree.setTextColor(getResources().getColor(R.color.colorFourth));
                tvFree.setBackgroundResource(R.drawable.shape_radius_11_yellow);
            } else {
                tvFree.setTextColor(getResources().getColor(R.color.colorSecond));
                tvFree.setBackgroundResource(R.drawable.shape_radius_11_gray);
                tvNotFree.setTextColor(getResources().getColor(R.color.colorFourth));
                tvNotFree.setBackgroundResource(R.drawable.shape_radius_11_yellow);
            }
            if (permission == 1) {
                ivPermission.setBackgroundResource(R.drawable.zizhanghao_weixuan);
            } else {
                ivPermission.setBackgroundResource(R.drawable.zizhanghao_xuanzhong);
            }


        }

        // Created last in initView. submit shows it and each response callback dismisses it, so
        // submit relies on onCreate having run.
        loadingDialog = MessagePop.createLoadingDialog(this);

    }


    /**
     * Builds the request form from the current inputs and state, shows the loading dialog, then
     * sends either an update or a create request.
     */
    void submit() {
        loadingDialog.show();

        Map<String, String> map = new HashMap<>();
        // Only updates carry user_subuser_id, taken from the sub-account that was passed in.
        if (isEdit) {
            map.put("user_subuser_id", subAccount.getUser_subuser_id());
        }
        map.put("name", etName.getText().toString());
        map.put("phone", etPhone.getText().toString());
        // Example: a new account with tvNotFree chosen and permission tapped once sends type "2"
        // and is_open_lock "2".
        map.put("type", String.valueOf(accountType));
        map.put("is_open_lock", String.valueOf(permission));

        if(isEdit){
            HttpClient.builder(this).updateSubAccount(map)
                    .compose(RxSchedulersHelper.threadIoToMain())
                    .subscribe(new HttpObserver<ResponseBody>(this) {
                        @Override
                        protected void onSuccess(ResponseBody responseBody) {
                            // The dialog is dismissed before finish, so it is not left attached to
                            // the closing activity.
                            MessagePop.showDelayed(SubAccountEditActivity.this, getString(R.string.zgx_xgcg));
                            loadingDialog.dismiss();
                            finish();
                        }

                        @Override
                        protected void onFailed(int code, com.oblefen.meng.http.Error error) {
                            // super.onFailed runs first. A code of -1 then shows nothing here,
                            // while any other code shows the error's message and keeps the screen
                            // open for another try.
                            super.onFailed(code, error);
                            loadingDialog.dismiss();
                            if (code != -1)
                                MessagePop.showDelayed(SubAccountEditActivity.this, error.getMessage());
                        }
                    });

        }else{
            HttpClient.builder(this).createSubAccount(map)
                    .compose(RxSchedulersHelper.threadIoToMain())
                    .subscribe(new HttpObserver<ZgxSubAccount>(this) {
                        @Override
                        protected void onSuccess(ZgxSubAccount subAccount) {
                            // The ZgxSubAccount returned by the server is not used; the screen
                            // just reports success and closes.
                            MessagePop.showDelayed(SubAccountEditActivity.this, getString(R.string.zgx_sqcg));
                            loadingDialog.dismiss();
                            finish();
                        }

                        @Override
                        protected void onFailed(int code, com.oblefen.meng.http.Error error) {
                            // Same handling as the update path: the dialog is dismissed, and a
                            // message is shown for every code except -1.
                            super.onFailed(code, error);
                            loadingDialog.dismiss();
                            if (code != -1)
                                MessagePop.showDelayed(SubAccountEditActivity.this, error.getMessage());
                        }
                    });
        }


    }
}
