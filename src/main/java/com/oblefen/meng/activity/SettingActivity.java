/*
 * Runs a settings screen that shows the app version and lets the user log out, pick or switch off
 * a voice prompt, open an about page, and check for and install an update. Clicks on the four
 * action views all arrive in onClick and are split by view id. Voice choices are written to the
 * cached User and sent to the server by updateCacheAndUpload, and a sample is played from a
 * SoundPool loaded in onCreate. The update check compares the server's latest version with the
 * installed one. It then either offers an APK already in the upgrade directory or downloads one
 * through a bound UpdateService whose progress drives a dialog, with serviceBound making the
 * finish, start and onDestroy paths unbind only once.
 */
package com.oblefen.meng.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.githang.statusbar.StatusBarCompat;
import com.oblefen.meng.R;
import com.oblefen.meng.activity.login.LoginActivity;
import com.oblefen.meng.bean.User;
import com.oblefen.meng.bean.Version;
import com.oblefen.meng.http.HttpClient;
import com.oblefen.meng.http.HttpObserver;
import com.oblefen.meng.http.RxSchedulersHelper;
import com.oblefen.meng.preference.PreferencesUtil;
import com.oblefen.meng.service.BackgroundService;
import com.oblefen.meng.service.OnProgressListener;
import com.oblefen.meng.service.UpdateService;
import com.oblefen.meng.util.AppUtil;
import com.oblefen.meng.util.FileUtil;
import com.oblefen.meng.util.MessagePop;
import com.oblefen.meng.util.VersionUtil;
import com.oblefen.meng.views.dialog.ActionSheetDialog;
import com.oblefen.meng.views.dialog.ActionSheetDialog.OnSheetItemClickListener;
import com.oblefen.meng.views.dialog.ActionSheetDialog.SheetItemColor;
import com.oblefen.meng.views.dialog.ProgressDialog;
import com.oblefen.meng.views.dialog.UpdateDialog;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * 类描述：设置页面
 */
public class SettingActivity extends BaseActivity {

    @InjectView(R.id.tv_toolbar_title)
    TextView mTvToolbarTitle;
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.setting_about)
    RelativeLayout mSettingAbout;
    @InjectView(R.id.setting_update)
    RelativeLayout mSettingUpdate;
    @InjectView(R.id.btn_out_login)
    Button btnOutLogin;
    @InjectView(R.id.tv_current_version)
    TextView tvCurrentVersion;
    @InjectView(R.id.tv_voice_select)
    TextView tvVoiceSelect;

    /**
     * Download URL handed to UpdateService once the bound connection comes up. downloadApk sets it
     * just before binding.
     */
    private String apkUrl;
    /**
     * Latest version number from the last update check. onServiceConnected passes it to
     * startDownload, so the check must run before downloadApk.
     */
    private String newVersionNo;
    private ProgressDialog progressDialog;
    /**
     * When true, the activity finishes after a foreground download reports onFinish. Both current
     * callers of downloadApk pass true.
     */
    private boolean finishOnDownload = false;
    /**
     * Holds at most one playing stream. It is created with the activity and released in onDestroy,
     * after which it must not be used.
     */
    private SoundPool soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
    /**
     * Maps voice index 0 to 2 to the sample id that SoundPool.load returned in onCreate.
     */
    private Map<Integer, Integer> soundIds = new HashMap<>();
    /**
     * Index i of this array is voice i. The same index is used in soundIds, in voiceNames and as
     * the broadcast id stored on the user.
     */
    private int[] voiceRes = new int[]{
            R.raw.ceo_prompt,
            R.raw.service_prompt,
            R.raw.henan_prompt
    };
    /**
     * Display names for voices 0 to 2, shown in the sheet and in tvVoiceSelect. The off value -1
     * has no entry.
     */
    private HashMap<Integer, String> voiceNames = new HashMap<Integer, String>() {
        {
            put(0, "\u840cCEO\u64ad\u62a5");
            put(1, "\u5ba2\u670dMM\u64ad\u62a5");
            put(2, "\u6cb3\u5357\u7a0b\u5e8f\u733f\u64ad\u62a5");
        }
    };

    @OnClick({R.id.setting_about, R.id.setting_update, R.id.btn_out_login, R.id.rel_voice})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_out_login:
                // Logout resets each piece of stored session state in turn. It then sends a
                // broadcast with action CLEAR_LAYOUT_AND_DATA for any registered receivers and
                // closes this screen.
                PreferencesUtil.setLogin(this, false);
                PreferencesUtil.clearUser(this);
                PreferencesUtil.setEnterDate(this, null);
                PreferencesUtil.setUploadDeviceToken(this, false);
                PreferencesUtil.clearOrder(this);
                Intent outIntent = new Intent().setAction("CLEAR_LAYOUT_AND_DATA");
                sendBroadcast(outIntent);
                finish();
                break;
            case R.id.rel_voice:
                // Choosing a voice changes the stored user, so a logged-out user is sent to
                // LoginActivity instead of seeing the sheet.
                if (!PreferencesUtil.isLogin(this)) {
                    startActivity(new Intent().setClass(this, LoginActivity.class));
                    return;
                }
                new ActionSheetDialog(this)
                        .builder()
                        .addSheetItem(voiceNames.get(0), SheetItemColor.Blue, new OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // Each voice item saves its index with operate 1. autoPause then
                                // stops any sample still playing so only the new one is heard.
                                // play uses full volume on both channels, priority 1, no loop and
                                // normal rate.
                                updateCacheAndUpload(0, 1);
                                soundPool.autoPause();
                                soundPool.play(soundIds.get(0), 1, 1, 1, 0, 1);
                            }
                        })
                        .addSheetItem(voiceNames.get(1), SheetItemColor.Blue, new OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                updateCacheAndUpload(1, 1);
                                soundPool.autoPause();
                                soundPool.play(soundIds.get(1), 1, 1, 1, 0, 1);
                            }
                        })
                        .addSheetItem(voiceNames.get(2), SheetItemColor.Blue, new OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                updateCacheAndUpload(2, 1);
                                soundPool.autoPause();
                                soundPool.play(soundIds.get(2), 1, 1, 1, 0, 1);
                            }
                        })
                        .addSheetItem("\u5173\u95ed\u8bed\u97f3\u64ad\u62a5", SheetItemColor.Blue, new OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // Switching off stores -1 with operate 0 and clears the label at
                                // once, without waiting for the server reply.
                                updateCacheAndUpload(-1, 0);
                                tvVoiceSelect.setText("");
                            }
                        })
                        .show();
                break;
            case R.id.setting_about:
                // 关于
                startActivity(new Intent()
                        .putExtra("flag", 0)
                        .setClass(this, ShowWebActivity.class));
                break;
            case R.id.setting_update:
                HttpClient.builder(this)
                        .getVersion()
                        .compose(RxSchedulersHelper.threadIoToMain())
                        .subscribe(new HttpObserver<Version>(this) {
                            @Override
                            protected void onSuccess(final Version data) {
                                String currentVersion = VersionUtil.getVersionName(SettingActivity.this);
                                newVersionNo = data.getLast_version().getVersion_no();
                                // isNewer decides whether the server version is ahead of the
                                // installed versionName. If it is not, only a message is shown.
                                if (VersionUtil.isNewer(newVersionNo, currentVersion)) {
                                    // Both the install path and the download path need external
                                    // storage; without an SD card only a message is shown.
                                    if (FileUtil.hasSdCard()) {
                                        File upgradeDir = FileUtil.getDirectory("mxm/upgrade");
                                        // The APK is named after the version number, for example
                                        // 2.3.0 gives 2.3.0.apk in mxm/upgrade, so an earlier
                                        // download of the same version is reused.
                                        final File apkFile = new File(upgradeDir, data.getLast_version().getVersion_no() + ".apk");
                                        // If the server's version number would resolve outside the
                                        // upgrade directory, isInsideDirectory returns false and
                                        // the download branch runs instead.
                                        if (apkFile.exists() && isInsideDirectory(upgradeDir, apkFile)) {
                                            // is_coerce 0 gives an optional dialog with a cancel
                                            // button. Any other value sets force and offers
                                            // install only.
                                            if (data.getIs_coerce() == 0) {
                                                new UpdateDialog(SettingActivity.this)
                                                        .builder()
                                                        .setMessage("\u5df2\u4e3a\u60a8\u51c6\u5907\u597d\u5b89\u88c5\u5305\uff0c\u70b9\u51fb\u5b89\u88c5\u5373\u53ef", data)
                                                        .setPositiveButton(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                try {
                                                                    Intent intent = new Intent("android.intent.action.VIEW");
                                                                    // From Android N, apps may not pass a file URI to
                                                                    // another app, so the APK is shared through the
                                                                    // FileProvider authority with a read grant. Older
                                                                    // versions use the file URI in a new task.
                                                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                                        // setFlags replaces all flags, so on this branch
                                                                        // only the read grant is set.
                                                                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                                        Uri contentUri = FileProvider.getUriForFile(SettingActivity.this, "com.oblefen.meng.provider", apkFile);
                                                                        intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                                                                    } else {
                                                                        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                                                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                    }
                                                                    startActivity(intent);
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        })
                                                        .setNegativeButton(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                            }
                                                        })
                                                        .show();
                                            } else {
                                                new UpdateDialog(SettingActivity.this)
                                                        .builder()
                                                        .setMessage("\u5df2\u4e3a\u60a8\u51c6\u5907\u597d\u5b89\u88c5\u5305\uff0c\u70b9\u51fb\u5b89\u88c5\u5373\u53ef", data)
                                                        .setForce(true)
                                                        .setPositiveButton(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                try {
                                                                    Intent intent = new Intent("android.intent.action.VIEW");
                                                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                                                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                                                        Uri contentUri = FileProvider.getUriForFile(SettingActivity.this, "com.oblefen.meng.provider", apkFile);
                                                                        intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                                                                    } else {
                                                                        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                                                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                                    }
                                                                    startActivity(intent);
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        })
                                                        .show();
                                            }
                                        } else {
                                            //有更新
                                            if (data.getIs_coerce() == 0) {
                                                // The tip text differs only by whether
                                                // AppUtil.isWifi reports a Wi-Fi connection.
                                                String tip = "";
                                                if (!AppUtil.isWifi(SettingActivity.this)) {
                                                    tip = "\u53cb\u60c5\u63d0\u9192:\u5f53\u524d\u5904\u4e8e\u975ewifi\u73af\u5883\uff0c\u66f4\u65b0\u5c06\u8017\u8d39\u6d41\u91cf";
                                                } else {
                                                    tip = "\u5f53\u524d\u5904\u4e8ewifi\u73af\u5883\uff0c\u8bf7\u653e\u5fc3\u4e0b\u8f7d";
                                                }
                                                new UpdateDialog(SettingActivity.this)
                                                        .builder()
                                                        .setMessage(tip, data)
                                                        .setPositiveButton(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                try {
                                                                    // Downloads in the foreground with a progress
                                                                    // dialog; the activity finishes once the download
                                                                    // completes.
                                                                    downloadApk(data.getLast_version().getUrl(), true);
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        })
                                                        .setNegativeButton(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                // Declining hands the URL and version number to
                                                                // BackgroundService as the extras apkUrl and
                                                                // versionNo instead of downloading here.
                                                                Intent intent = new Intent(SettingActivity.this, BackgroundService.class);
                                                                intent.putExtra("apkUrl", data.getLast_version().getUrl());
                                                                intent.putExtra("versionNo", data.getLast_version().getVersion_no());
                                                                startService(intent);
                                                            }
                                                        })
                                                        .show();
                                            } else {
                                                // A forced update with no local APK shows no custom
                                                // message and no cancel button, and downloads in the
                                                // foreground.
                                                new UpdateDialog(SettingActivity.this)
                                                        .builder()
                                                        .setMessage(null, data)
                                                        .setForce(true)
                                                        .setPositiveButton(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                try {
                                                                    downloadApk(data.getLast_version().getUrl(), true);
                                                                } catch (Exception e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }
                                                        })
                                                        .show();
                                            }
                                        }
                                    } else {
                                        MessagePop.showDelayed(SettingActivity.this, "\u60a8\u7684\u624b\u673a\u65e0sd\u5361\uff0c\u6682\u4e0d\u652f\u6301\u5b89\u88c5");
                                    }
                                } else {
                                    MessagePop.showDelayed(SettingActivity.this, "\u5f53\u524d\u5df2\u662f\u6700\u65b0\u7248\u672c");
                                }
                            }
                        });
                break;
            default:
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.inject(this);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.toolbarColor), true);
        mTvToolbarTitle.setText("\u8bbe\u7f6e");
        mToolbar.setNavigationIcon(R.drawable.fanhui);
        // The navigation arrow behaves like the back key.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        //更新版本信息
        tvCurrentVersion.setText("V" + VersionUtil.getVersionName(this));
        //初始化语音
        for (int i = 0; i < voiceRes.length; i++) {
            // Sample ids are keyed by array index, so voice item i plays soundIds.get(i).
            // SoundPool loads asynchronously, so a voice picked right after opening may not be
            // ready yet.
            soundIds.put(i, soundPool.load(this, voiceRes[i], 1));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing the pool frees the loaded samples. unbindUpdateService then unbinds a download
        // that is still bound, and does nothing if none is.
        soundPool.release();
        unbindUpdateService();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the label reflects a login or a voice choice made
        // elsewhere.
        if (!PreferencesUtil.isLogin(this)) {
            btnOutLogin.setVisibility(View.GONE);
        } else {
            // The label is set only while broadcasting is on; the stored broadcast_id then indexes
            // voiceNames.
            if (PreferencesUtil.getUser(this).getIs_broadcast() == 1) {
                tvVoiceSelect.setText(voiceNames.get(PreferencesUtil.getUser(this).getBroadcast_id()));
            }
        }
    }

    /**
     * 更新本地缓存，且请求网络。
     */
    public void updateCacheAndUpload(final int voiceId, final int operate) {
        //刷新缓存
        User user = PreferencesUtil.getUser(this);
        // The cached user is saved before the upload, so the choice stays local even if the
        // request fails. Example: picking voice 2 stores is_broadcast 1 and broadcast_id 2.
        user.setIs_broadcast(operate);
        user.setBroadcast_id(voiceId);
        PreferencesUtil.saveUser(this, user);
        //刷新服务器
        HashMap<String, Integer> params = new HashMap<>();
        // Off is stored locally as -1 but sent as broadcast_id 0 with operate 0. Voice 2 is sent
        // as broadcast_id 2 with operate 1.
        params.put("broadcast_id", voiceId == -1 ? 0 : voiceId);
        params.put("operate", operate);
        HttpClient.builder(this)
                .uploadBroadcast(params)
                .compose(RxSchedulersHelper.threadIoToMain())
                .subscribe(new HttpObserver<ResponseBody>(this) {
                    @Override
                    protected void onSuccess(ResponseBody data) {
                        // For a voice pick the label follows the server reply; the off item has
                        // already cleared it.
                        tvVoiceSelect.setText(voiceId == -1 ? "" : voiceNames.get(voiceId));
                    }
                });
    }

    /**
     * Canonical paths resolve dot segments and links, and a prefix test with a trailing separator
     * then checks containment. Example: dir /sdcard/mxm/upgrade gives the base
     * /sdcard/mxm/upgrade/. /sdcard/mxm/upgrade/2.0.apk passes, while /sdcard/mxm/upgrade2/x.apk
     * or ../x.apk fails. An IOException counts as outside.
     */
    private static boolean isInsideDirectory(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 下载apk
     */
    private void downloadApk(final String apkUrl, boolean finishOnDownload) throws Exception {
        // Below Gingerbread nothing is bound and no dialog appears; the flag is still stored.
        this.finishOnDownload = finishOnDownload;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            this.apkUrl = apkUrl;
            Intent intent = new Intent(SettingActivity.this, UpdateService.class);
            // bindService reports whether binding started. That result becomes serviceBound, which
            // the progress callbacks and unbindUpdateService check.
            serviceBound = bindService(intent, serviceConnection, BIND_AUTO_CREATE);
            // The dialog cannot be cancelled and stays until onFinish or onStart dismisses it.
            progressDialog = new ProgressDialog(this).builder().setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Set once the connection is up; the service's progress listener then calls back into this
     * activity.
     */
    private UpdateService updateService;
    /**
     * True only between a successful bindService and the first unbindUpdateService call.
     */
    private boolean serviceBound = false;

    /** Unbinds the update download once; false when it was no longer bound. */
    private boolean unbindUpdateService() {
        if (!serviceBound) {
            return false;
        }
        // The flag is cleared before unbindService, so a later caller, such as onDestroy after
        // onFinish, gets false instead of unbinding twice, which unbindService rejects with an
        // exception.
        serviceBound = false;
        unbindService(serviceConnection);
        return true;
    }

    /**
     * The download starts only once the bind completes. The service is taken from the binder,
     * given apkUrl and newVersionNo, then given the progress listener.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder iBinder) {
            updateService = ((UpdateService.UpdateBinder) iBinder).getService();
            updateService.startDownload(apkUrl, newVersionNo);
            updateService.setOnProgressListener(new OnProgressListener() {
                @Override
                public void onProgress(int progress) {
                    if (serviceBound) {
                        // Progress that arrives after unbinding is ignored, since the dialog may
                        // already be dismissed.
                        progressDialog.setProgress(progress);
                    }
                }

                @Override
                public void onFinish() {
                    // Only the first terminal callback gets past this check. It dismisses the
                    // dialog and, when finishOnDownload is set, closes the activity.
                    if (!unbindUpdateService()) {
                        return;
                    }
                    progressDialog.setTitle("\u4e0b\u8f7d\u5b8c\u6210");
                    progressDialog.dismiss();
                    if (finishOnDownload) {
                        SettingActivity.this.finish();
                    }
                }

                @Override
                public void onStart() {
                    // Takes the same unbind path as onFinish, but shows a message and keeps the
                    // activity open.
                    if (!unbindUpdateService()) {
                        return;
                    }
                    MessagePop.showDelayed(SettingActivity.this, "\u4e0b\u8f7d\u5931\u8d25\uff0c\u8bf7\u524d\u5f80\u8bbe\u7f6e\u9875\u9762\u66f4\u65b0");
                    progressDialog.dismiss();
                }
            });
        }
    };
}
