/*
 * Runs the student certification form: it loads the user's existing certificate, then collects a
 * name, ID number, card type, nationality, school and a student card photo, and submits them.
 * onCreate injects the views and calls initView, which sizes the photo area and calls
 * requestServer to fill the form from the certificate's state. Every text edit and returned
 * selection calls validateRegister, which enables submit only when all required values are
 * present. A newly picked photo is compressed with Luban, then uploaded to OSS with
 * server-callback variables that carry the form. Without a new photo, a stored card URL is sent
 * through submitCertify instead.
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
import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.oblefen.meng.R;
import com.oblefen.meng.bean.CertificateInfo;
import com.oblefen.meng.bean.School;
import com.oblefen.meng.bean.StsToken;
import com.oblefen.meng.bean.User;
import com.oblefen.meng.constant.ErrorConstant;
import com.oblefen.meng.http.HttpClient;
import com.oblefen.meng.http.HttpObserver;
import com.oblefen.meng.http.RxSchedulersHelper;
import com.oblefen.meng.preference.PreferencesUtil;
import com.oblefen.meng.util.MessagePop;
import com.oblefen.meng.util.RC4;
import com.oblefen.meng.util.RegexUtil;
import com.oblefen.meng.util.ScreenUtil;
import com.oblefen.meng.util.PatternUtil;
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
 * @描述：学生认证
 */

public class MyIdentifierActivity extends BaseActivity {

    @InjectView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @InjectView(R.id.toolbar)
    Toolbar toolbar;

    @InjectView(R.id.et_name)
    EditText etName;
    @InjectView(R.id.tv_school)
    TextView tvSchool;
    @InjectView(R.id.iv_head)
    ImageView ivHead;
    @InjectView(R.id.btn_submit)
    Button btnSubmit;
    @InjectView(R.id.lin_select_school)
    LinearLayout linSelectSchool;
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

    /**
     * Created lazily in select() and reused for later gallery picks.
     */
    private RxGalleryFinal rxGalleryFinal;
    /**
     * Assigned only in takePhoto(). The request code 1111 branch of onActivityResult reads its
     * image URI, so that branch depends on takePhoto having run first.
     */
    private SimpleRxGalleryFinal simpleRxGalleryFinal;
    /**
     * Holds the photo chosen on this screen, replaced by the compressed file when compression
     * succeeds. When it is non-null, submit takes the OSS upload path.
     */
    private File imageFile = null;
    /**
     * Card image URL taken from a state 3 certificate. It lets validateRegister pass and lets
     * submit skip the upload when no new photo is picked.
     */
    private String studentCardUrl = null;

    /**
     * Screen width minus 60 px, set in initView. Images are resized to imageWidth by imageWidth/2.
     */
    private int imageWidth;
    /**
     * Shared by requestServer and submit. Each path that shows it must dismiss it in both its
     * success and failure callbacks.
     */
    private Dialog loadingDialog;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult. They must
     * stay distinct from each other and from 1111.
     */
    private int requestSchool = 1;
    private int requestFinish = 2;
    private int requestNationality = 3;

    //身份证0，护照1
    private int cardType = 0;
    //国籍id
    private int countryId = 1;

    //提交参数
    private String schoolId;
    /**
     * Read from etName at submit time and captured by the OSS callback variables.
     */
    private String realName;
    /**
     * Appended to the callback base URL. Together with callbackContentType, it tells OSS where and
     * how to post the upload result back to the server.
     */
    private String callbackPath = "UserCallBack/createUserCertificate";
    private String callbackContentType = "application/x-www-form-urlencoded";

    /**
     * Opens a single-choice gallery with no camera option. On a pick it compresses the original
     * file, shows the result in ivHead at imageWidth by imageWidth/2, and revalidates. If
     * compression fails, the uncompressed original stays in imageFile and is shown instead, so a
     * photo is still available for submit.
     */
    private void select(){
        if(rxGalleryFinal == null){
            rxGalleryFinal = RxGalleryFinal.with(MyIdentifierActivity.this);
        }
        rxGalleryFinal.image()
                .radio()
                .hideCamera()
                .imageLoader(ImageLoaderType.PICASSO)
                .subscribe(new RxBusResultDisposable<ImageRadioResultEvent>() {
                    @Override
                    protected void onEvent(ImageRadioResultEvent imageRadioResultEvent) throws Exception {
                        imageFile = new File(imageRadioResultEvent.getResult().getOriginalPath());
                        Luban.with(MyIdentifierActivity.this).load(imageFile).setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {
                            }
                            @Override
                            public void onSuccess(File file) {
                                Picasso.with(MyIdentifierActivity.this).load(file)
                                        .placeholder(R.drawable.xueshengrenzheng_sc)
                                        .error(R.drawable.xueshengrenzheng_sc)
                                        .resize(imageWidth,imageWidth/2)
                                        .into(ivHead);
                                // Switching imageFile to the compressed file means the smaller
                                // image is the one uploaded later.
                                imageFile = file;
                                validateRegister();
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                // Falls back to the uncompressed original, which imageFile still
                                // holds because only onSuccess replaces it.
                                Picasso.with(MyIdentifierActivity.this).load(imageFile)
                                        .placeholder(R.drawable.xueshengrenzheng_sc)
                                        .error(R.drawable.xueshengrenzheng_sc)
                                        .resize(imageWidth,imageWidth/2)
                                        .into(ivHead);
                                validateRegister();
                            }
                        }).launch();
                    }
                })
                .openGallery();
    }

    /**
     * Must run after ButterKnife.inject because it uses the injected views. For example, on a 1080
     * px wide screen imageWidth is 1020, so the placeholder is drawn at 1020 x 510. Both text
     * fields share one watcher, so typing in either one revalidates the form.
     */
    public void initView() {
        imageWidth = ScreenUtil.getScreenWidth(this)-60;
        Picasso.with(this).load(R.drawable.xueshengrenzheng_sc).resize(imageWidth,imageWidth/2).into(ivHead);
        etName.addTextChangedListener(textWatcher);
        etCardNumber.addTextChangedListener(textWatcher);
        // Starts the asynchronous load of the existing certificate, which may fill fields and
        // submit values.
        requestServer();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Repeats select()'s compression flow but loads the image without resizing. The path
            // comes from simpleRxGalleryFinal, which takePhoto sets.
            if(requestCode==1111){
                imageFile = new File(simpleRxGalleryFinal.getImageUri().getPath());
                Luban.with(this).load(imageFile).setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(File file) {
                        Picasso.with(MyIdentifierActivity.this).load(file)
                                .placeholder(R.drawable.xueshengrenzheng_sc)
                                .error(R.drawable.xueshengrenzheng_sc)
                                .into(ivHead);
                        imageFile = file;
                        validateRegister();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        Picasso.with(MyIdentifierActivity.this).load(imageFile)
                                .placeholder(R.drawable.xueshengrenzheng_sc)
                                .error(R.drawable.xueshengrenzheng_sc)
                                .into(ivHead);
                        validateRegister();
                    }
                }).launch();
            }else if(requestCode==requestSchool){
                // A result without a school extra changes nothing. With one, both the shown name
                // and the schoolId used at submit are updated.
                School school = (School) data.getSerializableExtra("school");
                if (school != null) {
                    tvSchool.setText(school.getName());
                    schoolId = school.getSchool_id();
                    validateRegister();
                }
            }else if(requestCode==requestFinish){
                finish();
            }else if(requestCode==requestNationality){
                tvNationality.setText(data.getStringExtra("nationName"));
                // If the nation picker returns no countryId, the default 1 is used, the same value
                // the ID card choice sets.
                countryId = data.getIntExtra("countryId",1);
                validateRegister();
            }
        }
    }

    /**
     * Only afterTextChanged acts, so validation always sees the final text after each edit.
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
            validateRegister();
        }
    };

    /**
     * 校验输入合法性
     */
    public void validateRegister() {
        // Submit is disabled when any of these holds: the name is blank after stripping spaces and
        // newlines; there is no schoolId; there is neither a new photo nor a stored card URL;
        // cardType is 0 and RegexUtil.isIdCard rejects the number; cardType is outside 0 and 1; or
        // cardType is 1 and the nationality text is blank. For example, with passport selected and
        // name, school and photo set but nationality still empty, the button stays disabled. A
        // passport number is not format-checked here.
        if (PatternUtil.stripSpacesAndNewlines(etName.getText().toString()).equals("")
                || schoolId == null
                || (imageFile == null && studentCardUrl == null)
                ||(!RegexUtil.isIdCard(etCardNumber.getText().toString()) && cardType == 0)
                || (cardType != 0 && cardType != 1)
                || (cardType == 1 && PatternUtil.stripSpacesAndNewlines(tvNationality.getText().toString()).equals("") && cardType != 0)) {
            btnSubmit.setBackgroundResource(R.color.bg_get_code);
            btnSubmit.setEnabled(false);
        } else {
            btnSubmit.setBackgroundResource(R.drawable.selector_login);
            btnSubmit.setEnabled(true);
        }
    }

    /**
     * Shows a two-item sheet. The first item opens the camera through takePhoto and the second
     * opens the gallery through select. Both paths end by compressing the photo and calling
     * validateRegister.
     */
    private void showImageSourceDialog() {
        new ActionSheetDialog(this).builder()
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                takePhoto();
                            }
                        }).addSheetItem("从手机相册中选择", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        select();
                    }
                }).show();
    }

    /**
     * The crop callbacks are empty. The captured photo is handled in onActivityResult's 1111
     * branch, which reads getImageUri from the instance stored here.
     */
    private void takePhoto() {
        simpleRxGalleryFinal = SimpleRxGalleryFinal.get();
        simpleRxGalleryFinal.init(new SimpleRxGalleryFinal.RxGalleryFinalCropListener() {
            @NonNull
            @Override
            public Activity getActivity() {
                return MyIdentifierActivity.this;
            }

            @Override
            public void onCropSuccess(@Nullable Uri resultUri) {

            }

            @Override
            public void onCropError(@NonNull String errorMsg) {

            }

            @Override
            public void onCropCancel() {

            }
        }).openCamera();
    }

    /**
     * Single dispatcher for all seven clickable views wired by the view injector. The id list must
     * match the ids bound there.
     */
    @OnClick({R.id.lin_select_school, R.id.iv_head, R.id.btn_submit, R.id.btn_select_school,R.id.lin_nationality,R.id.btn_card_type,R.id.lin_card_type})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_head:
                showImageSourceDialog();
                break;
            case R.id.btn_card_type:
            case R.id.lin_card_type:
                // Choosing ID card resets countryId to 1, hides the nationality row and shows the
                // spacer. Choosing passport shows the nationality row and keeps the previous
                // countryId until a nation is picked.
                new ActionSheetDialog(this).builder()
                        .addSheetItem("身份证", ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(int which) {
                                        tvCardType.setText("身份证");
                                        cardType = 0;
                                        countryId = 1;
                                        linNationality.setVisibility(View.GONE);
                                        spacePadding.setVisibility(View.VISIBLE);
                                        validateRegister();
                                    }
                                }).addSheetItem("护照", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                tvCardType.setText("护照");
                                cardType = 1;
                                linNationality.setVisibility(View.VISIBLE);
                                spacePadding.setVisibility(View.GONE);
                                validateRegister();
                            }
                        }).show();
                break;
            case R.id.lin_nationality:
                startActivityForResult(new Intent().setClass(this,
                        SelectNationActivity.class), requestNationality);
                break;
            case R.id.lin_select_school:
            case R.id.btn_select_school:
                Intent intent = new Intent();
                intent.setClass(this, SelectSchoolActivity.class);
                startActivityForResult(intent, requestSchool);
                break;

            case R.id.btn_submit:
                // submitCertify sends this multipart map only when there is no new photo. The
                // upload path sends the same values as OSS callback variables instead.
                Map<String, RequestBody> map = new HashMap<>();
                realName = etName.getText().toString();
                // TextUtils.isEmpty rejects only an empty string, so a name made only of spaces
                // passes here. Such a name is blocked instead by validateRegister's rule for
                // enabling the button.
                if (TextUtils.isEmpty(realName)) {
                    MessagePop.showDelayed(MyIdentifierActivity.this, "请填写真实姓名");
                    return;
                }
                map.put("name", RequestBody.create(MediaType.parse("multipart/form-data"), realName));
                map.put("school_id", RequestBody.create(MediaType.parse("multipart/form-data"), schoolId));
                map.put("id_card", RequestBody.create(MediaType.parse("multipart/form-data"), etCardNumber.getText().toString()));
                map.put("id_card_type", RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(cardType)));
                map.put("country_id", RequestBody.create(MediaType.parse("multipart/form-data"), String.valueOf(countryId)));
                // The dialog is not cancelable, so each branch below must dismiss it, including
                // the error case where no photo exists.
                loadingDialog = MessagePop.showProgressDialog(MyIdentifierActivity.this, "正在提交...", false);
                // A newly picked photo takes precedence over a stored card URL.
                if(imageFile != null){
                    HttpClient.builder(this).getStsToken()
                            .compose(RxSchedulersHelper.threadIoToMain())
                            .subscribe(new HttpObserver<StsToken>(this) {
                                // Upload path: builds STS credentials from the token, puts the
                                // photo into the token's bucket, and has OSS call the server with
                                // the form values. The server's reply decides success.
                                @Override
                                protected void onSuccess(StsToken stsToken) {
                                    // 解密 STS 安全令牌
                                    String token = stsToken.getSecurityToken();
                                    User user = PreferencesUtil.getUser(MyIdentifierActivity.this);
                                    // The security token arrives encrypted and is decrypted with
                                    // RC4, keyed by the stored user token, before OSS can use it.
                                    String realToken = RC4.decryptHex(token, user.getUser_token());
                                    OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(
                                            stsToken.getAccessKeyId(), stsToken.getAccessKeySecret(), realToken);

                                    String endpoint = "https://oss-cn-shanghai.aliyuncs.com";
                                    OSS oss = new OSSClient(MyIdentifierActivity.this, endpoint, credentialProvider);
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                    String time = sdf.format(new Date());

                                    String objectKey = "student_card/" + time + "/" + imageFile.getName();
                                    // 构造上传请求。
                                    PutObjectRequest put = new PutObjectRequest(stsToken.getBucketName(),
                                            objectKey, imageFile.getAbsolutePath());

                                    // The callback body uses OSS placeholders. OSS fills
                                    // ${object}, ${size} and ${mimeType} itself, and fills each
                                    // ${x:...} from the matching callback variable set below, so
                                    // the names must match.
                                    put.setCallbackParam(new HashMap<String,String>(){{
                                        //设置网站回调地址
                                        put("callbackUrl", "https://app.example/api/" + callbackPath);
                                        put("callbackBodyType", callbackContentType);
                                        //设置回调参数
                                        put("callbackBody","filename=${object}&size=${size}&mimeType=${mimeType}" +
                                                "&name=${x:name}&school_id=${x:school_id}&token=${x:token}" +
                                                "&id_card=${x:id_card}&id_card_type=${x:id_card_type}" +
                                                "&country_id=${x:country_id}&version=${x:version}");
                                    }});
                                    //设置回调自定义参数
                                    put.setCallbackVars(new HashMap<String,String>(){{
                                        put("x:name",realName);
                                        put("x:school_id",schoolId);
                                        // The server receives the user token through this variable
                                        // to identify the submitter.
                                        put("x:token", PreferencesUtil.getUser(MyIdentifierActivity.this).getUser_token());
                                        put("x:id_card",etCardNumber.getText().toString());
                                        put("x:id_card_type",String.valueOf(cardType));
                                        put("x:country_id",String.valueOf(countryId));
                                        put("x:version",VersionUtil.getVersionName(MyIdentifierActivity.this));
                                    }});

                                    // asyncPutObject returns at once, and the loading dialog stays
                                    // up until one of these callbacks runs.
                                    oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                                        @Override
                                        public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                                            loadingDialog.dismiss();
                                            // 处理回调服务器业务请求
                                            String responseString = result.getServerCallbackReturnBody();
                                            Gson gson = new Gson();
                                            // The server's callback reply is parsed as an Error. A
                                            // numeric code equal to ErrorConstant.OK counts as
                                            // success; any other code shows the returned message.
                                            com.oblefen.meng.http.Error error = gson.fromJson(responseString, com.oblefen.meng.http.Error.class);
                                            if (!TextUtils.isEmpty(error.getCode()) && Integer.parseInt(error.getCode()) == ErrorConstant.OK){
                                                // Dialog and message work is posted to the UI thread
                                                // because OSS completion callbacks run on a
                                                // background thread.
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        new AlertDialog(MyIdentifierActivity.this).builder().setMsg("认证资料提交成功\n示例平台会在最短时间内审核通过！").setCancelable(false).setPositiveButton("确认", new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                // Saves certificate_state 1 on the cached user
                                                                // before closing, the same value requestServer's
                                                                // state 1 branch saves.
                                                                User user = PreferencesUtil.getUser(MyIdentifierActivity.this);
                                                                user.setCertificate_state(1);
                                                                PreferencesUtil.saveUser(MyIdentifierActivity.this, user);
                                                                finish();
                                                            }
                                                        }).show();
                                                    }
                                                });
                                            }else {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        MessagePop.showDelayed(MyIdentifierActivity.this, error.getMessage());
                                                    }
                                                });
                                            }
                                        }

                                        @Override
                                        public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                                            loadingDialog.dismiss();
                                            // 请求异常
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // A client exception covers local failures such as
                                                    // network errors; otherwise the failure came from
                                                    // the service.
                                                    if (clientException != null){
                                                        // 本地异常如网络异常等
                                                        MessagePop.showDelayed(MyIdentifierActivity.this, "网络异常");
                                                    }else {
                                                        MessagePop.showDelayed(MyIdentifierActivity.this, "提交失败");
                                                    }
                                                }
                                            });
                                        }
                                    });
                                }

                                @Override
                                protected void onFailed(int errorCode, com.oblefen.meng.http.Error error) {
                                    super.onFailed(errorCode, error);
                                    loadingDialog.dismiss();
                                    // An errorCode of -1 shows no message here; any other code
                                    // shows the server's text.
                                    if (errorCode != -1) {
                                        MessagePop.showDelayed(MyIdentifierActivity.this, error.getMessage());
                                    }
                                }
                            });
                }else {
                    // With no new photo, the form is resubmitted with the stored card URL as a
                    // text part. That URL exists only after a state 3 certificate was loaded.
                    if(studentCardUrl != null){
                        map.put("student_card_file",RequestBody.create(MediaType.parse("multipart/form-data"), studentCardUrl));
                        // Same success flow as the upload path, but threadIoToMain delivers the
                        // HTTP result on the main thread, so no runOnUiThread is needed.
                        HttpClient.builder(MyIdentifierActivity.this).submitCertify(map).compose(RxSchedulersHelper.threadIoToMain()).subscribe(new HttpObserver<ResponseBody>(MyIdentifierActivity.this) {
                            @Override
                            protected void onSuccess(ResponseBody responseBody) {
                                loadingDialog.dismiss();
                                new AlertDialog(MyIdentifierActivity.this).builder().setMsg("认证资料提交成功\n示例平台会在最短时间内审核通过！").setCancelable(false).setPositiveButton("确认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        User user = PreferencesUtil.getUser(MyIdentifierActivity.this);
                                        user.setCertificate_state(1);
                                        PreferencesUtil.saveUser(MyIdentifierActivity.this, user);
                                        finish();
                                    }
                                }).show();
                            }

                            @Override
                            protected void onFailed(int errorCode, com.oblefen.meng.http.Error error) {
                                super.onFailed(errorCode, error);
                                loadingDialog.dismiss();
                                if (errorCode != -1) {
                                    MessagePop.showDelayed(MyIdentifierActivity.this, error.getMessage());
                                }
                            }
                        });
                    }else {
                        // Neither image source exists, so the dialog is closed and the user is
                        // told that a card photo is required.
                        loadingDialog.dismiss();
                        MessagePop.showDelayed(this, "证件照必须选择");
                    }
                }


                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_identifier);
        // inject must come right after setContentView so the views exist before the toolbar setup
        // and initView use them.
        ButterKnife.inject(this);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.toolbarColor), true);
        tvToolbarTitle.setText("学生认证");
        toolbar.setNavigationIcon(R.drawable.fanhui);
        // The navigation icon acts like the back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        initView();
    }

    /**
     * Fetches the certificate and sets up the screen by its state. States 1 and 2 fill the fields
     * with the name locked and leave schoolId, studentCardUrl, cardType and countryId unset. Each
     * then shows a dialog whose confirm closes the screen, and state 1 also saves
     * certificate_state 1. State 3 fills and unlocks the fields and sets every submit value, so
     * the old card can be resubmitted. Any other state leaves the form empty.
     */
    public void requestServer(){
        loadingDialog = MessagePop.showProgressDialog(MyIdentifierActivity.this,
                "正在加载中...",false);
        HttpClient.builder(MyIdentifierActivity.this).getMineCertificate(0).compose(RxSchedulersHelper.threadIoToMain()).subscribe(new HttpObserver<CertificateInfo>(MyIdentifierActivity.this) {
            @Override
            protected void onSuccess(CertificateInfo m) {
                loadingDialog.dismiss();
                if(m.getState() == 1){
                    etName.setText(m.getName());
                    etName.setEnabled(false);
                    tvSchool.setText(m.getSchool_name());
                    etCardNumber.setText(m.getId_card());
                    if(m.getId_card_type() == 0){
                        tvCardType.setText("身份证");
                        linNationality.setVisibility(View.GONE);
                        spacePadding.setVisibility(View.VISIBLE);
                    }else{
                        tvCardType.setText("护照");
                        tvNationality.setText(m.getCountry_name());
                        linNationality.setVisibility(View.VISIBLE);
                        spacePadding.setVisibility(View.GONE);
                    }

                    // The stored card image is loaded from its URL, with the default placeholder
                    // in place of the upload hint image.
                    Picasso.with(MyIdentifierActivity.this).load(m.getStudent_card_file())
                            .placeholder(R.drawable.default_meng)
                            .error(R.drawable.default_meng)
                            .resize(imageWidth,imageWidth/2)
                            .into(ivHead);
                    new AlertDialog(MyIdentifierActivity.this).
                            builder().
                            setMsg("认证资料正在审核中\n示例平台会第一时间通知你哦！")
                            .setCancelable(false)
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    User user = PreferencesUtil.getUser(MyIdentifierActivity.this);
                                    user.setCertificate_state(1);
                                    PreferencesUtil.saveUser(MyIdentifierActivity.this, user);
                                    finish();
                                }
                            })
                            .show();
                }else if(m.getState() == 3){
                    etName.setText(m.getName());
                    // Places the cursor at the end of the prefilled name so it can be edited.
                    etName.setSelection(m.getName().length());
                    etName.setEnabled(true);
                    tvSchool.setText(m.getSchool_name());
                    schoolId = m.getSchool_id();
                    // Keeping the old card URL lets validateRegister pass and lets submit reuse it
                    // when no new photo is chosen.
                    studentCardUrl = m.getStudent_card_file();
                    etCardNumber.setText(m.getId_card());
                    if(m.getId_card_type() == 0){
                        tvCardType.setText("身份证");
                        cardType = 0;
                        countryId = 1;
                        linNationality.setVisibility(View.GONE);
                        spacePadding.setVisibility(View.VISIBLE);
                    }else{
                        tvCardType.setText("护照");
                        cardType = 1;
                        linNationality.setVisibility(View.VISIBLE);
                        spacePadding.setVisibility(View.GONE);
                        tvNationality.setText(m.getCountry_name());
                        countryId = m.getCountry_id();
                    }

                    Picasso.with(MyIdentifierActivity.this).load(m.getStudent_card_file())
                            .placeholder(R.drawable.default_meng)
                            .error(R.drawable.default_meng)
                            .resize(imageWidth,imageWidth/2)
                            .into(ivHead);
                    // Unlike the other two dialogs, this one is cancelable and its confirm does
                    // not finish. It saves certificate_state 3 and rechecks the form so the user
                    // can keep editing.
                    new AlertDialog(MyIdentifierActivity.this).
                            builder().
                            setMsg("认证失败，请及时修改！")
                            .setNegativeButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    User user = PreferencesUtil.getUser(MyIdentifierActivity.this);
                                    user.setCertificate_state(3);
                                    PreferencesUtil.saveUser(MyIdentifierActivity.this, user);
                                    validateRegister();
                                }
                            })
                            .show();
                }else if(m.getState() == 2){
                    etName.setText(m.getName());
                    etName.setEnabled(false);
                    tvSchool.setText(m.getSchool_name());
                    etCardNumber.setText(m.getId_card());
                    if(m.getId_card_type() == 0){
                        tvCardType.setText("身份证");
                        linNationality.setVisibility(View.GONE);
                        spacePadding.setVisibility(View.VISIBLE);
                    }else{
                        tvCardType.setText("护照");
                        tvNationality.setText(m.getCountry_name());
                        linNationality.setVisibility(View.VISIBLE);
                        spacePadding.setVisibility(View.GONE);
                    }

                    Picasso.with(MyIdentifierActivity.this).load(m.getStudent_card_file())
                            .placeholder(R.drawable.default_meng)
                            .error(R.drawable.default_meng)
                            .resize(imageWidth,imageWidth/2)
                            .into(ivHead);
                    // Confirm here only closes the screen and leaves the cached user unchanged.
                    new AlertDialog(MyIdentifierActivity.this).
                            builder().
                            setMsg("您已认证成功！")
                            .setCancelable(false)
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    finish();
                                }
                            })
                            .show();
                }
            }

            @Override
            protected void onFailed(int errorCode, com.oblefen.meng.http.Error error) {
                super.onFailed(errorCode, error);
                // Only the loading dialog is closed, so the form stays empty and submit stays
                // disabled.
                loadingDialog.dismiss();
            }
        });
    }
}
