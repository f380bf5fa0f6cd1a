/*
 * Lets a logged-in user change the nickname. onCreate pre-fills the field from the cached user,
 * and the toolbar's save button calls modify. modify rejects a blank name, sends the name with
 * updateNickName and, only after the server accepts it, writes it into the cached user and closes
 * the screen. A failed request leaves the cache unchanged and keeps the screen open with an error
 * message.
 */
package com.oblefen.meng.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.githang.statusbar.StatusBarCompat;
import com.oblefen.meng.R;
import com.oblefen.meng.bean.User;
import com.oblefen.meng.http.HttpClient;
import com.oblefen.meng.http.HttpObserver;
import com.oblefen.meng.http.RxSchedulersHelper;
import com.oblefen.meng.preference.PreferencesUtil;
import com.oblefen.meng.util.MessagePop;
import com.oblefen.meng.util.PatternUtil;

import okhttp3.ResponseBody;

public class ModifyActivity extends BaseActivity {
    @InjectView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    @InjectView(R.id.tv_toolbar_right)
    TextView tvToolbarRight;
    @InjectView(R.id.et_nick_name)
    EditText etNickName;
    @InjectView(R.id.iv_delete)
    ImageView ivDelete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify);
        ButterKnife.inject(this);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.toolbarColor), true);

        tvToolbarTitle.setText(getResources().getString(R.string.person_info));
        toolbar.setNavigationIcon(R.drawable.fanhui);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvToolbarRight.setText(getResources().getString(R.string.save));
        tvToolbarRight.setTextColor(getResources().getColor(R.color.colorFirst));
        tvToolbarRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modify();
            }
        });

        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etNickName.setText("");
            }
        });

        // getUser is read here without a login check, so this screen needs a cached user to exist
        // when it opens; the cursor is then placed after the existing text.
        etNickName.setText(PreferencesUtil.getUser(this).getName());
        etNickName.setSelection(etNickName.getText().length());
    }

    public void modify() {
        final String nickName = etNickName.getText().toString();
        // The emptiness check runs on the stripped text, but the untouched nickName, spaces
        // included, is what gets sent and saved.
        if (PatternUtil.stripSpacesAndNewlines(nickName).equals("")) {
            MessagePop.showDelayed(this, "昵称不能为空");
            return;
        }

        HttpClient.builder(this).updateNickName(nickName)
            .compose(RxSchedulersHelper.threadIoToMain())
            .subscribe(new HttpObserver<ResponseBody>(this) {
                @Override
                protected void onSuccess(ResponseBody o) {
                    // The cached user is re-read when the response arrives and only its name is
                    // changed, so its other cached fields are kept.
                    User u = PreferencesUtil.getUser(ModifyActivity.this);
                    u.setName(nickName);
                    PreferencesUtil.saveUser(ModifyActivity.this, u);
                    finish();
                }

                @Override
                protected void onFailed(int code, com.oblefen.meng.http.Error err) {
                    // super.onFailed runs first, then a failure message is shown; nothing is saved
                    // and the screen stays open.
                    super.onFailed(code, err);
                    MessagePop.showDelayed(ModifyActivity.this, "修改失败");
                }
            });
    }
}
