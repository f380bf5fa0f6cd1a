/*
 * Shows a web page in an embedded web view and supplies camera or gallery images when the page
 * asks for a file. loadWaimaiPage posts a login, builds pageUrl from the reply and only then calls
 * initWebView, which sets up settings, link handling and file choosing before loading that
 * address. A file request stores the page's callback, checks camera and storage permissions, and
 * offers camera or gallery in a sheet; onActivityResult answers the stored callback and clears it.
 * Cancelling the sheet, lacking an SD card or a failed result answers with null, so the page is
 * not left waiting.
 */
package com.oblefen.meng.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.webkit.ValueCallback;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.oblefen.meng.R;
import com.oblefen.meng.activity.main.MainActivity;
import com.oblefen.meng.bean.TradeLogin;
import com.oblefen.meng.bean.WMData;
import com.oblefen.meng.http.HttpClient;
import com.oblefen.meng.http.HttpObserver;
import com.oblefen.meng.http.RxSchedulersHelper;
import com.oblefen.meng.util.FileUtil;
import com.oblefen.meng.util.MessagePop;
import com.oblefen.meng.util.System_out_println;
import com.oblefen.meng.views.dialog.ActionSheetDialog;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class DoWaiMaiActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {


    @InjectView(R.id.webView)
    WebView webView;
    private static final int REQUEST_IMAGE_CAPTURE = 129; //拍照
    private static final int REQUEST_IMAGE_PICK = 128;  //相册
    private String[] cameraPermissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};//照相需要的权限
    private String cameraImagePath; //保存拍完照片后保存的图片路径
    /**
     * Set in loadWaimaiPage's success callback and loaded at the end of initWebView. It stays null
     * if the login fails.
     */
    String pageUrl;
    /**
     * Created on the first page start and dismissed on each page finish. Because it is never reset
     * to null, later page starts do not create a new one.
     */
    Dialog loadingDialog;
    /**
     * Each of the two callbacks is cleared right after it is answered, so it receives one value
     * per request.
     */
    private ValueCallback<Uri> singleFileCallback;//选择文件回调接口 Android 5.0 以下
    private ValueCallback<Uri[]> multiFileCallback;//选择文件回调接口 Android 5.0 以上

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are ignored when no web callback is pending, including the settings branch
        // below. That branch therefore runs only while a callback is waiting.
        if (singleFileCallback == null && multiFileCallback == null) return;
        //如果是没有结果时,释放掉
        if (resultCode != RESULT_OK && !(requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE && EasyPermissions.hasPermissions(this, cameraPermissions))) {
            // A cancelled or failed result still answers the callback with null and clears it, so
            // the page is not left waiting. The settings page, which never answers OK, goes on to
            // the settings branch once all permissions are held.
            if (multiFileCallback != null) {
                multiFileCallback.onReceiveValue(null);
                multiFileCallback = null;
            }
            if (singleFileCallback != null) {
                singleFileCallback.onReceiveValue(null);
                singleFileCallback = null;
            }
            return;
        }
        // For a capture, the returned data URI is used first. Otherwise the file at
        // cameraImagePath is used if it exists, else the callback gets null; the multi callback
        // then gets a one-element array holding null.
        if (requestCode == REQUEST_IMAGE_CAPTURE) {
            Uri uri = null;

            if (data != null && data.getData() != null)
                uri = data.getData();
            else if (new File(cameraImagePath).exists())
                uri = Uri.fromFile(new File(cameraImagePath));

            if (multiFileCallback != null) {
                multiFileCallback.onReceiveValue(new Uri[]{uri});
                multiFileCallback = null;
            } else if (singleFileCallback != null) {
                singleFileCallback.onReceiveValue(uri);
                singleFileCallback = null;
            }
        } else if (requestCode == REQUEST_IMAGE_PICK) {
            // For a pick, the multi-file callback goes through handleFileChooserResult, which can
            // return several URIs. The single callback gets only the data URI.
            Uri uri = data != null ? data.getData() : null;
            if (multiFileCallback != null) {
                handleFileChooserResult(data);
            } else if (singleFileCallback != null) {
                singleFileCallback.onReceiveValue(uri);
                singleFileCallback = null;
            }

        } else if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            // Back from the app settings screen: if all permissions are now held, the sheet opens
            // again; otherwise the settings prompt is shown again.
            if (EasyPermissions.hasPermissions(this, cameraPermissions)) {
                select();
            } else {
                new AppSettingsDialog.Builder(this)
                        .setTitle("权限申请")
                        .setRationale("请前往应用设置页面开启拍照和存储权限")
                        .build()
                        .show();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_waimai);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.toolbarColor), true);
        ButterKnife.inject(this);
        loadWaimaiPage();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back steps through the web history first. Only when there is no history does the
        // activity handle the key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();   //返回上一页面
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // A permanent denial can only be undone in system settings, so the prompt leads there and
        // its result returns with the settings request code. Otherwise the permissions are asked
        // for again under request code 1.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle("权限申请")
                    .setRationale("请前往应用设置页面开启拍照和存储权限")
                    .build()
                    .show();
        } else {
            EasyPermissions.requestPermissions(this, "需要请求拍照与存储权限，拒绝后部分功能可能会无法使用", 1, perms.toArray(new String[perms.size()]));
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        System_out_println.logText("onPermissionsGranted -> 部分权限同意");
        // select() runs only once all of the permissions are granted.
        if (EasyPermissions.hasPermissions(this, cameraPermissions)) {
            select();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the system result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    public void select() {
        // Each sheet item starts an activity for result. Dismissing the sheet without a choice
        // goes through ReOnCancelListener.
        ActionSheetDialog asd = new ActionSheetDialog(this).builder();
        asd.setOnCancelListener(new ReOnCancelListener());
        asd.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                takePhoto();
            }
        });
        asd.addSheetItem("从手机相册中选择", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                pickImageFromGallery();
            }
        });
        asd.show();
    }

    //自定义Cancel 监听器
    public class ReOnCancelListener implements DialogInterface.OnCancelListener {

        @Override
        public void onCancel(DialogInterface dialogInterface) {
            // Answers whichever callback is pending with null and clears it, so the page's file
            // input stops waiting. takePhoto also calls this, with a null dialog, when there is no
            // SD card.
            System_out_println.logText("ReOnCancelListener -> onCancel");
            //兼容5.0 以下
            if (singleFileCallback != null) {
                singleFileCallback.onReceiveValue(null);
                singleFileCallback = null;
            }


            //兼容5.0 以上
            if (multiFileCallback != null) {
                multiFileCallback.onReceiveValue(null);
                multiFileCallback = null;
            }
        }
    }


    private void initWebView() {
        // Called only after the login succeeds, so pageUrl is set before the loadUrl at the end.
        WebSettings webSettings = webView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);//view宽度自适应，对于不适应webview的html有用
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);//支持js
        webSettings.setDisplayZoomControls(false);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDomStorageEnabled(true);


        // The app cache limit is 8 * 1024 * 1024 = 8,388,608 bytes, stored in the app's cache
        // directory.
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
        webSettings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // The null check covers a finish that arrives before any start has created the
                // dialog.
                if (loadingDialog != null)
                    loadingDialog.dismiss();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (loadingDialog == null)
                    loadingDialog = MessagePop.showProgressDialog(DoWaiMaiActivity.this, "加载中...", true);

            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("alipays://platformapi")) {
                    webView.goBack();
                    webView.goBack();
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        System_out_println.logText("shouldOverrideUrlLoading -> no app for " + url);
                    }
                } else if (url.startsWith("http:") || url.startsWith("https:")) {
                    // http and https links load in this same web view instead of leaving the app,
                    // and returning true marks the URL as handled here.
                    view.loadUrl(url);
                    return true;

                } else if (url.startsWith("weixin://")) { //点击的是微信的链接
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        System_out_println.logText("shouldOverrideUrlLoading -> no app for " + url);
                    }
                    return true;
                }
                // Any other scheme returns false, which leaves the web view to load it.
                return false;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onShowFileChooser(WebView webView, com.tencent.smtt.sdk.ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true takes ownership of filePathCallback. It must later be answered by
                // onActivityResult, by the sheet's cancel listener or by takePhoto's fallback.
                multiFileCallback = filePathCallback;
                checkPermissionAndSelect();
                return true;
            }

            @Override
            public void openFileChooser(com.tencent.smtt.sdk.ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                super.openFileChooser(uploadMsg, acceptType, capture);
                // The older single-file entry point keeps its callback in the other field and
                // follows the same permission and sheet path.
                singleFileCallback = uploadMsg;
                checkPermissionAndSelect();
            }
        });
        webView.loadUrl(pageUrl);

    }

    //启动拍照意图
    private void takePhoto() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (FileUtil.hasSdCard()) {

            // Every capture writes to the same upload.jpg path, replacing the previous file.
            // onActivityResult reads this path when the camera returns no data URI.
            cameraImagePath = FileUtil.ROOT_PATH + File.separator + "upload.jpg";

            // The file is shared through a FileProvider URI, so the authority string must match a
            // provider the app declares.
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(this, "com.oblefen.meng.provider", new File(cameraImagePath)));

            startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
        } else {
            // Without an SD card, no camera is started and the pending callback is answered with
            // null right away.
            new ReOnCancelListener().onCancel(null);
        }
    }

    //启动相册
    private void pickImageFromGallery() {
        // Create the intent with image type.
        Intent mediaIntent = new Intent(Intent.ACTION_GET_CONTENT);
        // Only openable image content is offered, through the system chooser; the result comes
        // back under REQUEST_IMAGE_PICK.
        mediaIntent.addCategory(Intent.CATEGORY_OPENABLE);
        String mimeType = "image/*";
        mediaIntent.setType(mimeType);
        // Create the chooser
        Intent chooserIntent = Intent.createChooser(mediaIntent, "Image Chooser");
        // Start the activity
        startActivityForResult(chooserIntent, REQUEST_IMAGE_PICK);
    }

    /**
     * 检查相机与存储权限
     */
    void checkPermissionAndSelect() {
        // Either opens the sheet at once or requests all three permissions under request code 0.
        // The answer arrives through onRequestPermissionsResult.
        if (EasyPermissions.hasPermissions(this, cameraPermissions)) {
            select();
        } else {
            EasyPermissions.requestPermissions(this, "需要请求拍照与存储权限，拒绝后部分功能可能会无法使用", 0, cameraPermissions);
        }
    }

    void loadWaimaiPage() {
        HttpClient.builder(this)
                .tradeLogin()
                .compose(RxSchedulersHelper.threadIoToMain())
                .subscribe(new HttpObserver<TradeLogin>(this) {
                    @Override
                    protected void onSuccess(TradeLogin tradeLogin) {
                        // A null body leaves the web view unconfigured, and nothing is loaded.
                        if (tradeLogin != null) {
                            WMData wmData = new WMData();
                            wmData.setToken(tradeLogin.getToken());
                            wmData.setLat(MainActivity.lat);
                            wmData.setLng(MainActivity.lng);
                            wmData.setAddress(MainActivity.address);
                            wmData.setUid(tradeLogin.getUsers());
                            // The URL carries the agent id and a JSON object holding the token,
                            // the user id, and the static location and address fields read from
                            // MainActivity.
                            pageUrl = tradeLogin.getUrl() + "?agentId=" + tradeLogin.getAgentId() + "&appParams=" + new Gson().toJson(wmData);
                            // Characters in the allowed set stay as they are, so the ?, & and =
                            // separators survive while the JSON's braces and quotes are escaped.
                            // For example, {"token":"t"} becomes %7B%22token%22:%22t%22%7D, with
                            // the colon kept. Since % is allowed, escapes already present are not
                            // encoded twice.
                            pageUrl = Uri.encode(pageUrl, "-![.:/,%?&=]");
                            initWebView();
                        }
                    }
                });
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooserResult(Intent data) {
        Uri[] results = null;
        // Check that the response is a good one
        if (data != null) {
            String dataString = data.getDataString();
            // A multiple selection arrives as ClipData, one URI per item, and a single selection
            // arrives as the data string.
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }
            // When a data string is present, it replaces any clip list, so the callback receives
            // that one URI.
            if (dataString != null)
                results = new Uri[]{Uri.parse(dataString)};
        }
        // With no data, or with neither source present, the callback gets null. It is cleared
        // afterwards either way.
        multiFileCallback.onReceiveValue(results);
        multiFileCallback = null;
    }

}
