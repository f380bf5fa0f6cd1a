/*
 * Hosts the portal web page in a WebView and exposes native services to it through the MXMModel
 * JavaScript bridge: location, a signed token, sharing through the UMeng SDK, payment and logout.
 * onCreate injects the views, builds the signed portal URL in initWebView and registers this
 * activity with MxTopUpActivity, so payment results come back through getPayStatus, which calls
 * the JavaScript function names that mxm_pay_object stored earlier. Web file inputs go through
 * startOptions to the camera or the gallery, and each of these paths ends in onFileChosen, which
 * answers whichever WebView callback is pending. Load errors, error-like titles and offline state
 * show the relNetError panel.
 */
package com.oblefen.meng.activity.mxshare;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.finalteam.rxgalleryfinal.RxGalleryFinal;
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;

import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.oblefen.meng.R;
import com.oblefen.meng.activity.BaseActivity;
import com.oblefen.meng.activity.ShowWebActivity;
import com.oblefen.meng.activity.main.MainActivity;
import com.oblefen.meng.bean.MxShareObject;
import com.oblefen.meng.bean.ObjectFormServer;
import com.oblefen.meng.bean.OrderObject;
import com.oblefen.meng.preference.PreferencesUtil;
import com.oblefen.meng.util.AES;
import com.oblefen.meng.util.AppUtil;
import com.oblefen.meng.util.DateUtil;
import com.oblefen.meng.util.MessagePop;
import com.oblefen.meng.util.System_out_println;
import com.oblefen.meng.views.dialog.ActionSheetDialog;
import com.oblefen.meng.views.dialog.AlertDialog;
import com.oblefen.meng.views.gallery.SimpleRxGalleryFinal;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

@SuppressWarnings("ALL")
public class MxShareActivity extends BaseActivity implements MxTopUpActivity.Deliver{

    /**
     * Set by MxShareActivity$$ViewInjector during ButterKnife.inject in onCreate, so it is null
     * before that.
     */
    @InjectView(R.id.webView)
    WebView webView;
    /**
     * Error panel shown on load errors, error-like page titles or no network; while it is visible,
     * Back closes the activity instead of asking the page.
     */
    @InjectView(R.id.rel_net_error)
    RelativeLayout relNetError;
    @InjectView(R.id.btn_refresh)
    Button btnRefresh;

    /**
     * Pending callback from the older openFileChooser path; it takes a single Uri and is cleared
     * once onFileChosen answers it.
     */
    private ValueCallback<Uri> filePathCallback;
    /**
     * Pending callback from onShowFileChooser; it takes an array, so onFileChosen wraps the single
     * Uri or passes null to cancel.
     */
    private ValueCallback<Uri[]> filePathCallbacks;
    /**
     * Last image URI picked or shot, handed on to onFileChosen.
     */
    private Uri cameraImageUri = null;
    /**
     * Sent as the version query parameter and placed in the sign text, both through getVersion.
     */
    private static final String appVersion = "201802";
    /**
     * Created in takePhoto; onActivityResult reads the camera image URI from it, so it must exist
     * before a 1111 result arrives.
     */
    private SimpleRxGalleryFinal galleryHelper;
    /**
     * Name of the page's JavaScript function to run on payment success, stored by mxm_pay_object
     * and invoked later as javascript:name().
     */
    private String paySuccessCallback;
    private String payFailCallback;
    /**
     * Share content built by mxm_share and read later by shareBoardListener when the user taps a
     * platform on the share board.
     */
    private UMWeb shareWeb;
    /**
     * Progress dialog from the latest onPageStarted, dismissed in onPageFinished.
     */
    Dialog loadingDialog;

    /**
     * Opens the gallery for one image with cropping; the chosen file's original path is turned
     * into a MediaStore content URI before it answers the pending WebView callback.
     */
    private void pickFromAlbum(){
        RxGalleryFinal.with(this)
                .image()
                .radio()
                .crop()
                .imageLoader(ImageLoaderType.PICASSO)
                .subscribe(new RxBusResultDisposable<ImageRadioResultEvent>() {
                    @Override
                    protected void onEvent(ImageRadioResultEvent imageRadioResultEvent) throws Exception {
                        File file = new File(imageRadioResultEvent.getResult().getOriginalPath());
                        cameraImageUri = MxShareActivity.this.getImageContentUri(MxShareActivity.this, file);
                        onFileChosen(cameraImageUri);
                    }
                })
                .openGallery();
    }

    public Uri getImageContentUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[] { filePath }, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    /**
     * Called by MxTopUpActivity through Deliver; any status other than PAY_SUCCESS counts as
     * failure and runs the stored fail callback.
     */
    @Override
    public void getPayStatus(int status) {
        if (status == MxTopUpActivity.PAY_SUCCESS){
            callPaySuccessCallback();
        }else {
            callPayFailCallback();
        }
    }


    class AndroidJSConnect {

        /**
         * 获取当前经纬度和地址
         */
        @JavascriptInterface
        public String mxm_getLocation(){
            // Builds JSON from MainActivity's static location fields; latitude and longitude are
            // sent as strings, so a lat of 30.5 becomes "30.5".
            HashMap<Object, Object> map = new HashMap<>();
            map.put("latitude", String.valueOf(MainActivity.lat));
            map.put("longitude", String.valueOf(MainActivity.lng));
            map.put("address",MainActivity.address);
            Gson gson = new Gson();
            return gson.toJson(map);
        }

        @JavascriptInterface
        public void openPage(String json){
            Gson gson = new Gson();
            ObjectFormServer object = gson.fromJson(json,ObjectFormServer.class);
            Intent intent = new Intent();
            intent.putExtra("flag",4);
            intent.putExtra("title",object.getTitle());
            intent.putExtra("url",object.getUrl());
            intent.setClass(MxShareActivity.this, ShowWebActivity.class);
            startActivity(intent);
        }

        @JavascriptInterface
        public void mxm_share(final int type,final String json){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Gson gson = new Gson();
                    MxShareObject object = gson.fromJson(json, MxShareObject.class);
                    //初始化分享
                    shareWeb = new UMWeb(object.getUrl());
                    shareWeb.setTitle(object.getTitle());
                    // Only a non-empty thumb beginning with http, which covers both http and https
                    // URLs, is used as a remote image; anything else falls back to the bundled
                    // share_icon.
                    if (object.getThumb() != null && !TextUtils.equals(object.getThumb(),"") && (object.getThumb().startsWith("http") || object.getThumb().startsWith("https"))){
                        shareWeb.setThumb(new UMImage(MxShareActivity.this,object.getThumb()));
                    }else {
                        shareWeb.setThumb(new UMImage(MxShareActivity.this,R.drawable.share_icon));
                    }
                    shareWeb.setDescription(object.getContent());
                    // The board path returns early; the platform the user picks is shared later by
                    // shareBoardListener, using the shareWeb field set above.
                    if (type == 0){
                        //调起分享
                        new ShareAction(MxShareActivity.this).setShareboardclickCallback(shareBoardListener)
                                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                                .open();
                        return;
                    }else if (type == 1 || type == 2){
                        if (!UMShareAPI.get(MxShareActivity.this).isInstall(MxShareActivity.this, SHARE_MEDIA.QQ))
                        {
                            MessagePop.showDelayed(MxShareActivity.this, "请安装QQ后分享");
                            return;
                        }
                    }else if (type == 3 || type == 4){
                        if (!UMShareAPI.get(MxShareActivity.this).isInstall(MxShareActivity.this, SHARE_MEDIA.WEIXIN))
                        {
                            MessagePop.showDelayed(MxShareActivity.this, "请安装微信后分享");
                            return;
                        }

                    }

                    SHARE_MEDIA share_media = null;
                    if (type == 1)share_media = SHARE_MEDIA.QQ;
                    else if (type == 2)share_media = SHARE_MEDIA.QZONE;
                    else if (type == 3)share_media = SHARE_MEDIA.WEIXIN;
                    else share_media = SHARE_MEDIA.WEIXIN_CIRCLE;

                    new ShareAction(MxShareActivity.this).withMedia(shareWeb)
                            .setPlatform(share_media)
                            .share();
                }
            });
        }

        /**
         * 支付
         */
        @JavascriptInterface
        public void mxm_pay_object(final String json,final String paySuccessCallback,final String payFailCallback){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (paySuccessCallback == null || payFailCallback == null){
                        MessagePop.showDelayed(MxShareActivity.this,"数据异常");
                        return;
                    }
                    MxShareActivity.this.paySuccessCallback = paySuccessCallback;
                    MxShareActivity.this.payFailCallback = payFailCallback;
                    Gson gson = new Gson();
                    OrderObject object = gson.fromJson(json, OrderObject.class);
                    Intent intent = new Intent();
                    intent.putExtra("oo",object);
                    intent.setClass(MxShareActivity.this,MxTopUpActivity.class);
                    startActivity(intent);
                }
            });
        }

        /**
         * 返回
         */
        @JavascriptInterface
        public void mxm_go_back(){
            // Lets the page close the screen; Back in onKeyDown only asks the page, so this is the
            // way out when no error panel is shown.
            finish();
        }

        /**
         * 获取数字签名
         */
        @JavascriptInterface
        public String mxm_sign(){
            // Computes the sign at call time, so it reflects the current token and dates, unlike
            // the one fixed into the portal URL.
            return buildSign();
        }

        /**
         * 登录接口调用过期
         */
        @JavascriptInterface
        public void mxm_login_exception(){
            // Acts only while logged in: it clears the stored user, login flag, enter date,
            // device-token flag and orders, then shows an alert that cannot be dismissed without
            // its OK button, which opens MainActivity.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (PreferencesUtil.isLogin(MxShareActivity.this)) {
                        PreferencesUtil.clearUser(MxShareActivity.this);
                        PreferencesUtil.setLogin(MxShareActivity.this, false);
                        PreferencesUtil.setEnterDate(MxShareActivity.this,null);
                        PreferencesUtil.setUploadDeviceToken(MxShareActivity.this, false);
                        PreferencesUtil.clearOrder(MxShareActivity.this);
                        new AlertDialog(MxShareActivity.this).builder()
                                .setMsg(MxShareActivity.this.getString(R.string.http_error_401))
                                .setCancelable(false)
                                .setPositiveButton("确定", new View.OnClickListener() {
                                    @Override public void onClick(View v) {
                                        startActivity(new Intent()
                                                .setClass(MxShareActivity.this, MainActivity.class));
                                    }
                                })
                                .show();
                    }
                }
            });
        }
    }

    /**
     * Runs when the user taps a platform on the board opened by mxm_share type 0; it repeats the
     * install check for the selected target, then shares shareWeb to it.
     */
    ShareBoardlistener shareBoardListener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
            //分享时判断是否安装应用
            if (share_media.equals(SHARE_MEDIA.WEIXIN)||share_media.equals(SHARE_MEDIA.WEIXIN_CIRCLE)){
                if (!UMShareAPI.get(MxShareActivity.this).isInstall(MxShareActivity.this, SHARE_MEDIA.WEIXIN))
                {
                    MessagePop.showDelayed(MxShareActivity.this,"请安装微信后分享");
                    return;
                }
            }
            else if (share_media.equals(SHARE_MEDIA.QQ)||share_media.equals(SHARE_MEDIA.QZONE)){
                if (!UMShareAPI.get(MxShareActivity.this).isInstall(MxShareActivity.this, SHARE_MEDIA.QQ))
                {
                    MessagePop.showDelayed(MxShareActivity.this, "请安装QQ后分享");
                    return;
                }
            }

            new ShareAction(MxShareActivity.this).withMedia(shareWeb)
                    .setPlatform(share_media)
                    .share();
        }
    };


    /**
     * Every result goes to UMShareAPI first so the share SDK can finish its own flows. Only an OK
     * result with request code 1111 reads the image URI from galleryHelper and answers the pending
     * file callback; other results leave the callback for onResume, which runs after this and
     * answers null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, intent);
        if (Activity.RESULT_OK == resultCode && requestCode==1111){
            cameraImageUri = galleryHelper.getImageUri();
            onFileChosen(cameraImageUri);
        }

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mxm_share);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.toolbarColor), true);
        // Views must be injected before initWebView touches webView, relNetError and btnRefresh.
        ButterKnife.inject(this);
        initWebView();
        // Registers this instance as the receiver of payment results from MxTopUpActivity.
        MxTopUpActivity.setDeliver(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UMShareAPI.get(this).release();
    }

    /**
     * Back never reaches super.onKeyDown, so the default back action does not run: with the error
     * panel visible the activity finishes, otherwise the page's window.goback() is called and the
     * page decides, for example by calling mxm_go_back.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (relNetError.getVisibility() == View.VISIBLE) {
                    finish();
                    return false;
                } else {
                    // Posted to the WebView's queue so the JavaScript runs on the UI thread after
                    // the key event has been handled.
                    webView.post(new Runnable() {
                        @Override public void run() {
                            webView.loadUrl("javascript:window.goback();");
                        }
                    });
                }
                return false;
        }

        return super.onKeyDown(keyCode, event);
    }
    /**
     * Answers any pending file callback with null on every resume. A camera result is delivered in
     * onActivityResult, which runs before onResume, so that callback has already been answered and
     * cleared by this point.
     */
    @Override protected void onResume() {
        super.onResume();
        onFileChosen(null);
    }

    //----------------------------------【自定义function】-------------------------------------
    public void openFileChooserCallBack(ValueCallback<Uri> valueCallback,String acceptType) {
        this.filePathCallback = valueCallback;
        startOptions();
    }

    /**
     * Stores the array callback from onShowFileChooser before showing the same sheet.
     */
    public void showFileChooserCallBack(ValueCallback<Uri[]> filePathCallback) {
        this.filePathCallbacks = filePathCallback;
        startOptions();
    }

    /**
     * Shows a camera/album sheet. Cancelling it answers the pending callback with null through
     * ReOnCancelListener, so the page's file input still gets a result.
     */
    public void startOptions() {
        new ActionSheetDialog(MxShareActivity.this).builder()
                .setOnCancelListener(new ReOnCancelListener())
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        takePhoto();
                    }
                })
                .addSheetItem("从手机相册中选择", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        pickFromAlbum();
                    }
                })
                .show();
    }

    /**
     * Builds a new SimpleRxGalleryFinal and opens the camera; the photo reaches the page through
     * onActivityResult, which reads galleryHelper.getImageUri().
     */
    private void takePhoto() {
        galleryHelper = SimpleRxGalleryFinal.get();
        galleryHelper.init(new SimpleRxGalleryFinal.RxGalleryFinalCropListener() {
            @Override
            @NonNull
            public Activity getActivity() {
                return MxShareActivity.this;
            }

            @Override
            public void onCropCancel() {

            }

            @Override
            public void onCropError(@NonNull String errorMsg) {

            }

            @Override
            public void onCropSuccess(@Nullable Uri imageUri) {

            }
        }).openCamera();
    }

    public class ReOnCancelListener implements DialogInterface.OnCancelListener {
        @Override public void onCancel(DialogInterface dialogInterface) {
            onFileChosen(null);
        }
    }

    /**
     * Feeds page titles and file inputs back into the activity.
     */
    class ReWebChromeClient extends WebChromeClient {
        @Override public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // A non-empty title containing "error" in any letter case, or the fixed not-found
            // phrase, shows the error panel; for example "404 Error" lowercases to "404 error" and
            // matches. This never hides the panel; onPageFinished does that.
            boolean flag = !TextUtils.isEmpty(title) && (title.toLowerCase()
                    .contains("error") || title.toLowerCase().contains("找不到网页"));
            if (flag) {
                relNetError.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Returning true tells WebView that the app takes over filePathCallback and will answer it
         * later in onFileChosen.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            showFileChooserCallBack(filePathCallback);
            return true;
        }

        /**
         * Not an override: older WebView versions find these openFileChooser overloads by name.
         * The three-argument form drops capture and delegates to this one.
         */
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
            openFileChooserCallBack(valueCallback, acceptType);
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            openFileChooser(valueCallback, acceptType);
        }
    }

    //----------------------------------【帮助函数】-------------------------------------
    private void callPayFailCallback(){
        // Posted so that loadUrl runs on the UI thread. The stored name is called with no
        // arguments; for example, a payFailCallback of onPayFail loads javascript:onPayFail().
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:"+payFailCallback+"()");
            }
        });
    }

    private void callPaySuccessCallback(){
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:"+paySuccessCallback+"()");
            }
        });
    }

    /**
     * The plain text is mxm_<signDate>_<version>_<token>, so with sign date D and token T it is
     * mxm_D_201802_T. The key is mx_000 followed by the key date, and both dates come from
     * DateUtil. The AES output is URL-encoded as UTF-8 so it can sit in the mxm_sign query
     * parameter.
     */
    private String buildSign(){
        final String token = PreferencesUtil.getUser(this).getUser_token();
        String str = "mxm_" + DateUtil.getSignDate() + "_"+ getVersion() +"_" + token;
        String key = "mx_000" + DateUtil.getKeyDate() ;
        String encryptData = null; //加密原文
        try {
            encryptData =AES.encrypt(str,key); //AES加密
        } catch (Exception e) {
            e.printStackTrace();
        }
        String encodeData=null;
        try {
            encodeData=URLEncoder.encode(encryptData,"UTF-8");//加密后URLEncode的URL参数
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        System_out_println.logText("urlencode: sign generated");
        return encodeData;
    }

    @SuppressLint("AddJavascriptInterface") @SuppressWarnings("deprecation")
    private void initWebView() {
        // The base address comes from the meng.portal.url system property, with a default. The
        // sign is computed once here, so the refresh button reloads with the same sign; the page
        // can get a fresh one from mxm_sign.
        final String url = System.getProperty("meng.portal.url", "https://portal.example/") + "index.php?mxm_sign="+ buildSign() +"&version="+getVersion();
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // 8 MB, since 1024 * 1024 * 8 = 8,388,608 bytes, stored under the app's cache directory.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(appCachePath);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        webView.addJavascriptInterface(new AndroidJSConnect(), "MXMModel");
        // Host of the portal URL; links to this host stay in the WebView, and links to other hosts
        // open outside.
        final String portalHost = Uri.parse(url).getHost();

        webView.setWebViewClient(new WebViewClient() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Dismisses the dialog from the latest onPageStarted, then tells the page through
                // loading_success() that loading has finished.
                if (loadingDialog != null)loadingDialog.dismiss();

                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:loading_success()");
                    }
                });

                // Hides the error panel on every finished load, then shows it again if the device
                // is offline.
                relNetError.setVisibility(View.GONE);
                if (!AppUtil.isNetworkAvailable(MxShareActivity.this)) {
                    relNetError.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loadingDialog = MessagePop.showProgressDialog(MxShareActivity.this, "加载中...",true);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Any resource error shows the panel; this overload is only called on API 23 and
                // later.
                relNetError.setVisibility(View.VISIBLE);
            }

            /**
             * html url disposal
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } else if (url.startsWith("http:") || url.startsWith("https:")) {
                    if (portalHost != null && portalHost.equalsIgnoreCase(Uri.parse(url).getHost())) {
                        view.loadUrl(url);
                    } else {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                }
                return true;
            }
        });
        // Consumes long presses so the WebView's default long-press behaviour, such as text
        // selection, does not start.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        webView.setWebChromeClient(new ReWebChromeClient());

        // When offline at start, the panel is shown and nothing is loaded; tapping the refresh
        // button still loads url.
        if (!AppUtil.isNetworkAvailable(MxShareActivity.this)) {
            relNetError.setVisibility(View.VISIBLE);
        } else {
            webView.loadUrl(url);
        }
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                webView.loadUrl(url);
            }
        });
    }

    //----------------------------------【常用函数】-------------------------------------
    private void onFileChosen(Uri uri) {
        // Answers whichever callback is pending and clears it, so each is answered once and a
        // later chooser request starts with a fresh callback. The array form gets null for a
        // cancel or a one-element array otherwise, so a uri u becomes [u].
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(uri);
            filePathCallback = null;
        }
        if (filePathCallbacks != null) {
            filePathCallbacks.onReceiveValue(uri==null?null:new Uri[] { uri });
            filePathCallbacks = null;
        }
    }


    private String getVersion() {
        return appVersion;
    }
}
