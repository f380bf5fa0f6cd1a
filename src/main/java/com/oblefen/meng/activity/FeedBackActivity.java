/*
 * Collects feedback text, a name and a phone number and submits them through the doFeedback
 * request. A text watcher keeps a label showing how many of 200 characters remain. On submit, the
 * three fields are checked after spaces and newlines are stripped, and if any is blank a notice is
 * shown and nothing is sent. Otherwise the raw texts are posted, and on success a confirmation is
 * shown and the activity finishes.
 */
package com.oblefen.meng.activity;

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

import com.oblefen.meng.R;
import com.oblefen.meng.http.HttpClient;
import com.oblefen.meng.http.ResponseHandler;
import com.oblefen.meng.util.MessagePop;
import com.oblefen.meng.util.PatternUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

public class FeedBackActivity extends BaseActivity {

    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    @InjectView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @InjectView(R.id.et_commend)
    EditText etCommend;
    @InjectView(R.id.text_length)
    TextView textLength;
    @InjectView(R.id.et_name)
    EditText etName;
    @InjectView(R.id.et_phone)
    EditText etPhone;
    @InjectView(R.id.btn_submit)
    Button btnSubmit;
    @InjectView(R.id.status_bar)
    View statusBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        ButterKnife.inject(this);
        super.initStatusBar(statusBar, R.color.toolbarColor);//toolbarColor
        tvToolbarTitle.setText("意见反馈");
        toolbar.setNavigationIcon(R.drawable.fh);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Only onTextChanged does any work; the other two callbacks are required by TextWatcher
        // and left empty.
        etCommend.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The remaining count is 200 minus the current text length, so 35 typed characters
                // show a count of 165.
                int length = 200 - s.toString().length();
                textLength.setText("还剩" + length + "字");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = etCommend.getText().toString();
                String userName = etName.getText().toString();
                String phone = etPhone.getText().toString();
                // Whitespace-only input counts as blank, because only the stripped text is
                // compared with the empty string.
                if (PatternUtil.stripSpacesAndNewlines(content).equals("") || PatternUtil.stripSpacesAndNewlines(userName).equals("") || PatternUtil.stripSpacesAndNewlines(phone).equals("")) {
                    MessagePop.showDelayed(FeedBackActivity.this, "对不起，输入内容不完整");
                    return;
                }
                Map<String, String> params = new HashMap<String, String>();
                // The unstripped texts are sent, so leading or trailing spaces reach the server
                // exactly as typed.
                params.put("phone", phone);
                params.put("name", userName);
                params.put("content", content);
                // A new HttpClient is built for each submission, and every tap that passes the
                // check sends another request.
                HttpClient client = new HttpClient(FeedBackActivity.this);
                client.request(client.service().doFeedback(params), new ResponseHandler() {
                    @Override
                    public void onSuccess(Object object) {
                        ResponseBody responseBody = (ResponseBody)object;
                        onSubmitted(responseBody);
                    }

                    // The response body is not read; reaching onSuccess alone counts as a
                    // successful submission.
                    public void onSubmitted(ResponseBody responseBody){
                        MessagePop.showDelayed(FeedBackActivity.this, "恭喜您，反馈已成功提交！");
                        FeedBackActivity.this.finish();
                    }
                    @Override
                    public void onFailure(int code, com.oblefen.meng.http.Error error) {

                    }
                });
            }
        });
    }
}
