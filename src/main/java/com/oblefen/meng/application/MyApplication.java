/*
 * Application class that turns on multidex before anything else loads, then sets social-login
 * keys, analytics, push and the X5 web core at startup. Push messages become app broadcasts: a
 * custom message sends action FROM_REMOTE carrying its first extra key and value, and each
 * notification built also sends NEW_MESSAGE. Both broadcasts are posted through a Handler rather
 * than sent inline from the push callback.
 */
package com.oblefen.meng.application;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.multidex.MultiDex;

import com.oblefen.meng.R;
import com.mob.MobApplication;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import java.util.Iterator;
import java.util.Map;

public class MyApplication extends MobApplication {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so secondary dex files are available before onCreate runs
        // or any class in them is loaded.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        //微信设置
        PlatformConfig.setWeixin(getString(R.string.wx_appID), getString(R.string.wx_appSecret));
        //QQ设置
        PlatformConfig.setQQZone(getString(R.string.qq_appID), getString(R.string.qq_appKey));

        // The platform keys are set just above, before the share API is obtained with the
        // application context.
        UMShareAPI.get(this);
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_PUSH_SECRET");
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        //UmenEncryptEnabled
        UMConfigure.setEncryptEnabled(true);

        // Both register callbacks are empty, so the device token is neither stored nor used here.
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
            }

            @Override
            public void onFailure(String s, String s1) {
            }
        });

        mPushAgent.setMessageHandler(new UmengMessageHandler() {

            /**
             * 自定义消息的回调方法
             */
            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {
                // The empty defaults mean a message with no extras still broadcasts, with an empty
                // key and an empty value.
                String extraKey = "";
                String extraValue = "";
                // 只取第一个附加字段
                Iterator<Map.Entry<String, String>> iterator = msg.extra.entrySet().iterator();
                // When there are several extras, the iteration order of msg.extra decides which
                // one counts as first.
                if (iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    extraKey = entry.getKey();
                    extraValue = entry.getValue();
                }
                // Copied into finals so the anonymous Runnable can capture them.
                final String key = extraKey;
                final String value = extraValue;
                // new Handler() binds to the calling thread's Looper, so the broadcast runs later
                // on that thread.
                new Handler().post(new Runnable() {

                    @Override
                    public void run() {
                        Intent intent = new Intent()
                                .setAction("FROM_REMOTE")
                                .putExtra(key, value);
                        MyApplication.this.sendBroadcast(intent);
                        //发广播
                    }
                });

            }

            /**
             * 自定义通知栏样式的回调方法
             */
            @Override
            public Notification getNotification(Context context, UMessage msg) {
                // Queues the NEW_MESSAGE broadcast and returns the superclass notification
                // unchanged, so display is not altered.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent()
                                .setAction("NEW_MESSAGE");
                        MyApplication.this.sendBroadcast(intent);
                    }
                });
                return super.getNotification(context, msg);
            }
        });

        // Both X5 init callbacks are empty, so nothing here reacts to whether the core loaded.
        QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {

            }

            @Override
            public void onViewInitFinished(boolean arg0) {
            }
        });
    }
}
