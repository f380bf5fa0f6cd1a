/*
 * Runs a freshman verification form: it first fetches the user's existing certificate and,
 * depending on its state, fills the form and either closes the screen or lets the user correct a
 * rejected submission. The user supplies a name, a school, a card type with its number, a
 * nationality for passports, and a student-card photo. Each input change calls updateSubmitButton,
 * which enables submit only when the form is complete. Submitting takes one of two paths: a newly
 * picked photo is uploaded to OSS with temporary STS credentials and carries the form as callback
 * variables for the server, while an already stored photo URL is posted with the form as a
 * multipart request. httpClient and progressDialog are first set in loadCertificate and reused on
 * submit, so loadCertificate must run before any submission.
 */
package com.oblefen.meng.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import io.reactivex.Observable;

import cn.finalteam.rxgalleryfinal.RxGalleryFinal;
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.Gson;
import com.oblefen.meng.R;
import com.oblefen.meng.bean.CertificateInfo;
import com.oblefen.meng.bean.School;
import com.oblefen.meng.bean.StsToken;
import com.oblefen.meng.bean.User;
import com.oblefen.meng.constant.ErrorConstant;
import com.oblefen.meng.http.HttpClient;
import com.oblefen.meng.http.ResponseHandler;
import com.oblefen.meng.preference.PreferencesUtil;
import com.oblefen.meng.util.MessagePop;
import com.oblefen.meng.util.PatternUtil;
import com.oblefen.meng.util.RC4;
import com.oblefen.meng.util.RegexUtil;
import com.oblefen.meng.util.ScreenUtil;
import com.oblefen.meng.util.System_out_println;
import com.oblefen.meng.util.VersionUtil;
import com.oblefen.meng.views.dialog.ActionSheetDialog;
import com.oblefen.meng.views.dialog.AlertDialog;
import com.oblefen.meng.views.gallery.SimpleRxGalleryFinal;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;


import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Photos are compressed with Luban before display and upload, and the school and nationality are
 * returned by other screens through onActivityResult.
 */
public class MyFreshIdentifierActivity extends BaseActivity {

    /**
     * Locally picked or captured photo. When it is set, it takes precedence over studentCardUrl on
     * submit.
     */
    private File imageFile = null;
    /**
     * Photo URL from a rejected certificate. It is enough to satisfy the photo rule in
     * updateSubmitButton when no new file is picked.
     */
    private String studentCardUrl = null;
    /**
     * Request codes that onActivityResult uses to tell the school picker's result from the
     * nationality picker's result.
     */
    private int schoolRequestCode = 1;
    private int nationRequestCode = 3;
    /**
     * 0 selects the ID-card path, where the number must pass RegexUtil.isIdCard. 1 selects the
     * passport path, where a nationality is required instead.
     */
    private int cardType = 0;
    /**
     * Country id sent with the form. The ID-card choice resets it to 1, and the nationality picker
     * also falls back to 1 when no id is returned.
     */
    private int countryId = 1;
    //回调的Url
    private String callbackPath = "userCallBack/createUserFreshCertificate";

    //请求回调的内容
    private String contentType = "application/x-www-form-urlencoded";
    private RxGalleryFinal rxGalleryFinal;
    private SimpleRxGalleryFinal simpleRxGalleryFinal;
    private HttpClient httpClient;
    /**
     * Holds the most recent request built by httpClient's builder. It is reassigned before each
     * request.
     */
    private Observable call;
    private String studentName;
    private String schoolId;
    /**
     * Shared by the certificate load and the submit flow. Submit replaces it with a custom dialog,
     * and every result path dismisses whichever instance is current.
     */
    private Dialog progressDialog;
    /**
     * Side length in pixels for both preview images, set in initView.
     */
    private int imageSize;
    @InjectView(R.id.status_bar)
    View statusBar;
    @InjectView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    @InjectView(R.id.et_name)
    EditText etName;
    @InjectView(R.id.tv_school)
    TextView tvSchool;
    @InjectView(R.id.lin_select_school)
    LinearLayout linSelectSchool;
    @InjectView(R.id.iv_card)
    ImageView ivCard;
    @InjectView(R.id.iv_head)
    ImageView ivHead;
    @InjectView(R.id.lin_fresh_bird_prompt)
    LinearLayout linFreshBirdPrompt;
    @InjectView(R.id.btn_submit)
    Button btnSubmit;
    @InjectView(R.id.tv_card_type)
    TextView tvCardType;
    @InjectView(R.id.tv_nationality)
    TextView tvNationality;
    @InjectView(R.id.lin_nationality)
    LinearLayout linNationality;
    @InjectView(R.id.space_padding)
    Space spacePadding;
    @InjectView(R.id.et_card_number)
    EditText etCardNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fresh_identifier);
        // Injection must follow setContentView so the views exist, and it must precede
        // initStatusBar and the toolbar setup, which read the injected fields.
        ButterKnife.inject(this);
        super.initStatusBar(statusBar, R.color.toolbarColor);
        tvToolbarTitle.setText("新生认证通道");
        toolbar.setNavigationIcon(R.drawable.fanhui);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        initView();
    }

    public void initView() {
        // Two squares share the screen width after an 80 px allowance. For example, a 1080 px wide
        // screen gives (1080 - 80) / 2 = 500 px per image.
        imageSize = (ScreenUtil.getScreenWidth(this) - 80) / 2;
        linFreshBirdPrompt.setVisibility(View.VISIBLE);
        Picasso.with(this).load(R.drawable.xinsheng).resize(imageSize, imageSize).into(ivCard);
        Picasso.with(this).load(R.drawable.tjzp).resize(imageSize, imageSize).into(ivHead);

        // Both text fields share one watcher, so typing in either re-runs the completeness check.
        etName.addTextChangedListener(textWatcher);
        etCardNumber.addTextChangedListener(textWatcher);

        // loadCertificate creates httpClient, which the submit handler later reuses.
        loadCertificate();
    }

    /**
     * Shows a non-cancelable progress dialog and requests the user's certificate. On a network
     * failure it only dismisses the dialog and leaves an empty form.
     */
    public void loadCertificate() {
        progressDialog = MessagePop.showProgressDialog(this, "正在加载中...", false);
        httpClient = new HttpClient(this);
        call = httpClient.builder().getMineCertificate(1);
        httpClient.request(call, new ResponseHandler() {
            @Override
            public void onSuccess(Object data) {
                handleCertificate((CertificateInfo) data);
            }

            @Override
            public void onFailure(int statusCode, com.oblefen.meng.http.Error error) {
                progressDialog.dismiss();
            }

            // States other than 1, 2 and 3 fall through all branches, so only the dialog is
            // dismissed and the blank form stays editable.
            public void handleCertificate(CertificateInfo certificateInfo) {
                progressDialog.dismiss();

                // For a pending certificate the fields are only displayed. schoolId and the photo
                // are not stored, so the form never becomes submittable, and the dialog's button
                // records state 1 locally and closes with RESULT_OK.
                if (certificateInfo.getState() == 1) { //待验证
                    etName.setText(certificateInfo.getName());
                    tvSchool.setText(certificateInfo.getSchool_name());
                    etCardNumber.setText(certificateInfo.getId_card());
                    if (certificateInfo.getId_card_type() == 0) {
                        tvCardType.setText("身份证");
                        linNationality.setVisibility(View.GONE);
                        spacePadding.setVisibility(View.VISIBLE);
                    } else {
                        tvCardType.setText("护照");
                        tvNationality.setText(certificateInfo.getCountry_name());
                        linNationality.setVisibility(View.VISIBLE);
                        spacePadding.setVisibility(View.GONE);
                    }
                    // Loads the stored photo URL into ivHead at the shared square size, with a
                    // default image shown while loading and on error.
                    Picasso.with(MyFreshIdentifierActivity.this).load(certificateInfo.getStudent_card_file()).error(R.drawable.default_meng).placeholder(R.drawable.default_meng).resize(imageSize, imageSize).into(ivHead);
                    new AlertDialog(MyFreshIdentifierActivity.this).builder().setMsg("认证资料正在审核中\n阿福会第一时间通知你哦！").setCancelable(false).setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            User user = PreferencesUtil.getUser(MyFreshIdentifierActivity.this);
                            user.setFresh_certificate_state(1);
                            PreferencesUtil.saveUser(MyFreshIdentifierActivity.this, user);

                            MyFreshIdentifierActivity.this.setResult(RESULT_OK, new Intent());
                            MyFreshIdentifierActivity.this.finish();
                        }
                    }).show();
                } else if (certificateInfo.getState() == 3) { //验证失败
                    etName.setText(certificateInfo.getName());
                    tvSchool.setText(certificateInfo.getSchool_name());
                    // Unlike the other states, a rejected certificate copies schoolId, the photo
                    // URL, cardType and countryId into fields, so the user can resubmit without
                    // re-picking anything.
                    schoolId = certificateInfo.getSchool_id();
                    studentCardUrl = certificateInfo.getStudent_card_file();
                    etCardNumber.setText(certificateInfo.getId_card());
                    if (certificateInfo.getId_card_type() == 0) {
                        tvCardType.setText("身份证");
                        cardType = 0;
                        countryId = 1;
                        linNationality.setVisibility(View.GONE);
                        spacePadding.setVisibility(View.VISIBLE);
                    } else {
                        tvCardType.setText("护照");
                        cardType = 1;
                        linNationality.setVisibility(View.VISIBLE);
                        spacePadding.setVisibility(View.GONE);
                        tvNationality.setText(certificateInfo.getCountry_name());
                        countryId = certificateInfo.getCountry_id();
                    }
                    Picasso.with(MyFreshIdentifierActivity.this).load(certificateInfo.getStudent_card_file()).error(R.drawable.default_meng).placeholder(R.drawable.default_meng).resize(imageSize, imageSize).into(ivHead);
                    // The button records state 3 in the saved user and re-evaluates submit,
                    // because the fields above were set without going through the watcher for
                    // school, photo and card type.
                    new AlertDialog(MyFreshIdentifierActivity.this).builder().setMsg("认证失败，请及时修改！").setNegativeButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            User user = PreferencesUtil.getUser(MyFreshIdentifierActivity.this);
                            user.setFresh_certificate_state(3);
                            PreferencesUtil.saveUser(MyFreshIdentifierActivity.this, user);

                            updateSubmitButton();
                        }
                    }).show();
                } else if (certificateInfo.getState() == 2) { //已验证
                    etName.setText(certificateInfo.getName());
                    tvSchool.setText(certificateInfo.getSchool_name());
                    etCardNumber.setText(certificateInfo.getId_card());
                    if (certificateInfo.getId_card_type() == 0) {
                        tvCardType.setText("身份证");
                        linNationality.setVisibility(View.GONE);
                        spacePadding.setVisibility(View.VISIBLE);
                    } else {
                        tvCardType.setText("护照");
                        tvNationality.setText(certificateInfo.getCountry_name());
                        linNationality.setVisibility(View.VISIBLE);
                        spacePadding.setVisibility(View.GONE);
                    }
                    Picasso.with(MyFreshIdentifierActivity.this).load(certificateInfo.getStudent_card_file()).error(R.drawable.default_meng).placeholder(R.drawable.default_meng).resize(imageSize, imageSize).into(ivHead);
                    new AlertDialog(MyFreshIdentifierActivity.this).builder().setMsg("您已认证成功！").setCancelable(false).setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MyFreshIdentifierActivity.this.setResult(RESULT_OK, new Intent());
                            MyFreshIdentifierActivity.this.finish();
                        }
                    }).show();
                }
            }
        });
    }

    /**
     * Enables and restyles submit only if all of these hold: the name is not blank once spaces and
     * newlines are stripped; a school is chosen; there is a new file or a stored URL; and either
     * cardType is 0 with a number passing RegexUtil.isIdCard, or cardType is 1 with a non-blank
     * nationality.
     */
    public void updateSubmitButton() {
        // For example, with cardType 1 and an empty nationality, the last group is false, so the
        // button gets the bg_get_code background and is disabled, whatever the ID number contains.
        if (!PatternUtil.stripSpacesAndNewlines(etName.getText().toString()).equals("") && schoolId != null && (imageFile != null || studentCardUrl != null) && ((RegexUtil.isIdCard(etCardNumber.getText().toString()) && cardType == 0) || cardType == 1) && ((cardType == 1 && !PatternUtil.stripSpacesAndNewlines(tvNationality.getText().toString()).equals("")) || cardType == 0)) {
            btnSubmit.setBackgroundResource(R.drawable.selector_login);
            btnSubmit.setEnabled(true);
        } else {
            btnSubmit.setBackgroundResource(R.color.bg_get_code);
            btnSubmit.setEnabled(false);
        }
    }

    /**
     * Only afterTextChanged is used. It re-checks the form once the edit has been applied.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateSubmitButton();
        }
    };

    /**
     * A single handler serves all seven clickable ids and dispatches on the clicked view's id.
     */
    @OnClick({R.id.btn_submit, R.id.lin_select_school, R.id.btn_select_school, R.id.lin_card_type, R.id.btn_card_type, R.id.iv_head, R.id.lin_nationality})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // These parts are posted only on the stored-URL path. The new-photo path sends the
                // same values to the server as OSS callback variables instead.
                final Map<String, RequestBody> params = new HashMap<>();
                studentName = etName.getText().toString();
                // Only an empty name is rejected here. A name of only spaces passes this check,
                // although updateSubmitButton treats it as blank.
                if (TextUtils.isEmpty(studentName)) {
                    MessagePop.showDelayed(MyFreshIdentifierActivity.this, "请填写真实姓名");
                    break;
                }
                RequestBody name = RequestBody.create(MediaType.parse("multipart/form-data"), studentName);
                params.put("name", name);

                RequestBody schoolIdRB = RequestBody.create(MediaType.parse("multipart/form-data"), schoolId);
                params.put("school_id", schoolIdRB);

                RequestBody idCard = RequestBody.create(MediaType.parse("multipart/form-data"), etCardNumber.getText().toString());
                params.put("id_card", idCard);

                RequestBody cardTypeRB = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(cardType));
                params.put("id_card_type", cardTypeRB);

                RequestBody countryIdRB = RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(countryId));
                params.put("country_id", countryIdRB);

                // Replaces the loading dialog with a non-cancelable submit dialog. Each outcome
                // below dismisses it.
                progressDialog = new Dialog(MyFreshIdentifierActivity.this, R.style.progress_dialog);
                progressDialog.setContentView(R.layout.dialog_progress);
                progressDialog.setCancelable(false);
                progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
                msg.setText("正在提交");
                progressDialog.show();

                // A newly picked photo wins over a stored URL. With neither, the user is told a
                // photo is required.
                if (imageFile != null) {
                    call = httpClient.builder().getStsToken();
                    httpClient.request(call, new ResponseHandler() {
                        @Override
                        public void onSuccess(Object data) {
                            uploadToOss((StsToken) data);
                        }

                        @Override
                        public void onFailure(int statusCode, com.oblefen.meng.http.Error error) {
                            progressDialog.dismiss();
                            // A failure with status code -1 dismisses the dialog without showing a
                            // message. Any other code shows the server's message.
                            if (statusCode != -1) {
                                MessagePop.showDelayed(MyFreshIdentifierActivity.this, error.getMessage());
                            }
                        }

                        public void uploadToOss(StsToken stsToken) {
                            // The security token arrives in a form that must pass through
                            // RC4.decryptHex, keyed with the saved user's token, before OSS can
                            // use it. The access key id and secret are used as received.
                            String securityToken = RC4.decryptHex(stsToken.getSecurityToken(), PreferencesUtil.getUser(MyFreshIdentifierActivity.this).getUser_token());
                            OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(stsToken.getAccessKeyId(), stsToken.getAccessKeySecret(), securityToken);

                            //创建OSSClient实例
                            OSS oss = new OSSClient(MyFreshIdentifierActivity.this, "https://oss-cn-shanghai.aliyuncs.com", credentialProvider);

                            String yyyyMMdd = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                            String path = "student_card/" + yyyyMMdd + "/" + imageFile.getName();

                            final PutObjectRequest put = new PutObjectRequest(stsToken.getBucketName(), path, imageFile.getAbsolutePath());

                            // The OSS service posts the callbackBody to the callback URL after
                            // storing the object, filling ${object}, ${size} and ${mimeType}
                            // itself and each ${x:...} placeholder from the variables set below.
                            put.setCallbackParam(new HashMap<String, String>() {
                                {
                                    put("callbackUrl", "https://app.example/api/" + callbackPath);
                                    put("callbackBodyType", contentType);
                                    put("callbackBody", "filename=${object}&size=${size}&mimeType=${mimeType}&name=${x:name}&school_id=${x:school_id}&token=${x:token}&id_card=${x:id_card}&id_card_type=${x:id_card_type}&country_id=${x:country_id}&version=${x:version}");
                                }
                            });

                            // Keys here must match the ${x:...} names in callbackBody. The user
                            // token lets the server attribute the certificate to the user.
                            put.setCallbackVars(new HashMap<String, String>() {
                                {
                                    put("x:name", studentName);
                                    put("x:school_id", schoolId);
                                    put("x:token", PreferencesUtil.getUser(MyFreshIdentifierActivity.this).getUser_token());
                                    put("x:id_card", etCardNumber.getText().toString());
                                    put("x:id_card_type", String.valueOf(cardType));
                                    put("x:country_id", String.valueOf(countryId));
                                    put("x:version", VersionUtil.getVersionName(MyFreshIdentifierActivity.this));
                                }
                            });

                            // The upload's outcome is known only when the server's callback reply
                            // comes back in the result.
                            oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                                @Override
                                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                                    onUploadSuccess(request, result);
                                }

                                @Override
                                public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                                    onUploadFailure(request, clientExcepion, serviceException);
                                }

                                // The server's callback reply is parsed as an Error object.
                                // Success requires its code to be all digits and equal to
                                // ErrorConstant.OK, and any other code shows the returned message.
                                public void onUploadSuccess(PutObjectRequest request, PutObjectResult result) {
                                    progressDialog.dismiss();

                                    String value = result.getServerCallbackReturnBody();
                                    Gson gson = new Gson();
                                    final com.oblefen.meng.http.Error error = gson.fromJson(value, com.oblefen.meng.http.Error.class);
                                    if (PatternUtil.isDigitsOnly(error.getCode()) && Integer.parseInt(error.getCode()) == ErrorConstant.OK) {
                                        //成功回调
                                        System_out_println.logText(value);

                                        // Dialogs and messages are posted with runOnUiThread so
                                        // they run on the main thread, whatever thread delivers
                                        // the OSS callback.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                new AlertDialog(MyFreshIdentifierActivity.this).builder().setMsg("认证资料提交成功\n阿福会在最短时间内审核通过！").setCancelable(false).setPositiveButton("确认", new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        User user = PreferencesUtil.getUser(MyFreshIdentifierActivity.this);
                                                        user.setFresh_certificate_state(1);
                                                        PreferencesUtil.saveUser(MyFreshIdentifierActivity.this, user);

                                                        MyFreshIdentifierActivity.this.setResult(RESULT_OK, new Intent());
                                                        MyFreshIdentifierActivity.this.finish();
                                                    }
                                                }).show();
                                            }
                                        });
                                    } else {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                MessagePop.showDelayed(MyFreshIdentifierActivity.this, error.getMessage());
                                            }
                                        });
                                    }
                                }

                                // A non-null ClientException is reported as a network problem.
                                // Otherwise the failure is taken as service-side and a generic
                                // submit failure is shown.
                                public void onUploadFailure(PutObjectRequest request, final ClientException clientExcepion, final ServiceException serviceException) {
                                    progressDialog.dismiss();

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // 请求异常
                                            if (clientExcepion != null) {
                                                // 本地异常如网络异常等
                                                MessagePop.showDelayed(MyFreshIdentifierActivity.this, "网络异常");
                                            } else {
                                                MessagePop.showDelayed(MyFreshIdentifierActivity.this, "提交失败");
                                            }
                                        }
                                    });


                                }
                            });
                        }
                    });
                } else if (studentCardUrl != null) {
                    // The stored URL is sent as a text part, not as file content, alongside the
                    // form parts built above.
                    RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), studentCardUrl);
                    params.put("student_card_file", requestFile);

                    call = httpClient.builder().submitFreshCertify(params);
                    httpClient.request(call, new ResponseHandler() {
                        @Override
                        public void onSuccess(Object data) {
                            // Any successful response counts as a submission. The body is not
                            // inspected.
                            onSubmitSuccess((ResponseBody) data);
                        }

                        @Override
                        public void onFailure(int statusCode, com.oblefen.meng.http.Error error) {
                            progressDialog.dismiss();
                            if (statusCode != -1) {
                                MessagePop.showDelayed(MyFreshIdentifierActivity.this, error.getMessage());
                            }
                        }

                        public void onSubmitSuccess(ResponseBody value) {
                            progressDialog.dismiss();

                            new AlertDialog(MyFreshIdentifierActivity.this).builder().setMsg("认证资料提交成功\n阿福会在最短时间内审核通过！").setCancelable(false).setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    User user = PreferencesUtil.getUser(MyFreshIdentifierActivity.this);
                                    user.setFresh_certificate_state(1);
                                    PreferencesUtil.saveUser(MyFreshIdentifierActivity.this, user);

                                    MyFreshIdentifierActivity.this.setResult(RESULT_OK, new Intent());
                                    MyFreshIdentifierActivity.this.finish();
                                }
                            }).show();
                        }
                    });
                } else {
                    // This path is reached with neither a file nor a URL, so the dialog just shown
                    // is closed before the warning.
                    progressDialog.dismiss();
                    MessagePop.showDelayed(MyFreshIdentifierActivity.this, "证件照必须选择");
                }
                break;
            case R.id.lin_select_school:
            case R.id.btn_select_school:
                // The school picker returns a School extra, which onActivityResult handles under
                // schoolRequestCode.
                Intent intent = new Intent();
                intent.setClass(MyFreshIdentifierActivity.this, SelectSchoolActivity.class);
                startActivityForResult(intent, schoolRequestCode);
                break;
            case R.id.lin_card_type:
            case R.id.btn_card_type:
                new ActionSheetDialog(this).builder()
                        .addSheetItem("身份证", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                tvCardType.setText("身份证");
                                // Choosing an ID card hides the nationality row and resets
                                // countryId to 1.
                                cardType = 0;
                                countryId = 1;
                                linNationality.setVisibility(View.GONE);
                                spacePadding.setVisibility(View.VISIBLE);
                                updateSubmitButton();
                            }
                        })
                        .addSheetItem("护照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                tvCardType.setText("护照");
                                // Choosing a passport keeps the current countryId and shows the
                                // nationality row. updateSubmitButton then requires a nationality
                                // to be present.
                                cardType = 1;
                                linNationality.setVisibility(View.VISIBLE);
                                spacePadding.setVisibility(View.GONE);
                                updateSubmitButton();
                            }
                        }).show();
                break;
            case R.id.lin_nationality:
                // The nation picker's reply is read under nationRequestCode in onActivityResult.
                startActivityForResult(new Intent().setClass(MyFreshIdentifierActivity.this, SelectNationActivity.class), nationRequestCode);
                break;
            case R.id.iv_head:
                showAvatarSelectDialog();
                break;
        }
    }

    /**
     * Offers camera capture or a single gallery pick. Both end by setting imageFile and
     * re-checking submit.
     */
    private void showAvatarSelectDialog() {
        new ActionSheetDialog(this).builder()
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        openCamera();
                    }
                })
                .addSheetItem("从手机相册中选择", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        openGallery();
                    }
                }).show();
    }

    /**
     * The crop callbacks do nothing. The captured photo is read in onActivityResult under request
     * code 1111, which uses the simpleRxGalleryFinal instance stored here.
     */
    private void openCamera() {
        simpleRxGalleryFinal = SimpleRxGalleryFinal.get();
        simpleRxGalleryFinal.init(new SimpleRxGalleryFinal.RxGalleryFinalCropListener() {
            @Override
            public Activity getActivity() {
                return MyFreshIdentifierActivity.this;
            }

            @Override
            public void onCropError(@NonNull String error) {
            }

            @Override
            public void onCropCancel() {
            }

            @Override
            public void onCropSuccess(@Nullable Uri uri) {
            }
        }).openCamera();
    }

    private void openGallery() {
        // The gallery builder is created once and reused on later picks.
        if (rxGalleryFinal == null) {
            rxGalleryFinal = RxGalleryFinal.with(this);
        }
        rxGalleryFinal.image().radio().hideCamera().imageLoader(ImageLoaderType.PICASSO).subscribe(new RxBusResultDisposable<ImageRadioResultEvent>() {
            @Override
            protected void onEvent(ImageRadioResultEvent imageRadioResultEvent) throws Exception {
                // The original is stored at once, so a photo is recorded even if compression
                // fails.
                imageFile = new File(imageRadioResultEvent.getResult().getOriginalPath());

                Luban.with(MyFreshIdentifierActivity.this).load(imageFile).setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        Picasso.with(MyFreshIdentifierActivity.this).load(file).error(R.drawable.tjzp).placeholder(R.drawable.tjzp).into(ivHead);
                        // On successful compression the smaller file replaces the original, and
                        // that file is uploaded.
                        imageFile = file;
                        updateSubmitButton();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the uncompressed original stays in imageFile and is previewed
                        // instead.
                        Picasso.with(MyFreshIdentifierActivity.this).load(imageFile).error(R.drawable.tjzp).placeholder(R.drawable.tjzp).into(ivHead);
                        updateSubmitButton();
                    }
                }).launch();
            }
        }).openGallery();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results are ignored, so an earlier choice stays in place.
        if (resultCode == Activity.RESULT_OK) {
            // 1111: result of the camera capture
            if (requestCode == 1111) {
                // Relies on openCamera having set simpleRxGalleryFinal before this result arrives.
                imageFile = new File(simpleRxGalleryFinal.getImageUri().getPath());

                Luban.with(this).load(imageFile).setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        Picasso.with(MyFreshIdentifierActivity.this).load(file).error(R.drawable.tjzp).placeholder(R.drawable.tjzp).into(ivHead);
                        imageFile = file;
                        updateSubmitButton();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Picasso.with(MyFreshIdentifierActivity.this).load(imageFile).error(R.drawable.tjzp).placeholder(R.drawable.tjzp).into(ivHead);
                        updateSubmitButton();
                    }
                }).launch();
            } else if (requestCode == schoolRequestCode) {
                // A null School leaves the earlier selection and the button state unchanged.
                School school = (School) data.getSerializableExtra("school");
                if (school != null) {
                    tvSchool.setText(school.getName());
                    schoolId = school.getSchool_id();
                    updateSubmitButton();
                }
            } else if (requestCode == nationRequestCode) {
                tvNationality.setText(data.getStringExtra("nationName"));
                // If the picker sends no countryId, 1 is used.
                countryId = data.getIntExtra("countryId", 1);
                updateSubmitButton();
            }
        }
    }
}
