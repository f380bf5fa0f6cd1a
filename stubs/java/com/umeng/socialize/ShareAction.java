// Stand-in for Umeng share's ShareAction (not served): share() hands the link to the platform
// when the app that carries it counts as installed (UMShareAPI.isInstall: WeChat for WeChat and
// Moments, QQ for QQ and Qzone) and records it in `shares`, newest last; open() shows the share
// board as a list dialog.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShareAction {

    /** One share that reached its platform. */
    public static class Share {
        public final SHARE_MEDIA platform;
        public final UMWeb web;

        Share(SHARE_MEDIA platform, UMWeb web) {
            this.platform = platform;
            this.web = web;
        }
    }

    /** The shares made so far, newest last; tests read and clear it. */
    public static final List<Share> shares = Collections.synchronizedList(new ArrayList<Share>());

    private final Activity activity;
    private UMWeb web;
    private SHARE_MEDIA platform;
    private ShareBoardlistener boardListener;
    private SHARE_MEDIA[] displayList = SHARE_MEDIA.values();

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        boardListener = listener;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        displayList = platforms;
        return this;
    }

    public void share() {
        SHARE_MEDIA app = platform == SHARE_MEDIA.WEIXIN_CIRCLE ? SHARE_MEDIA.WEIXIN
                : platform == SHARE_MEDIA.QZONE ? SHARE_MEDIA.QQ : platform;
        if (platform != null && UMShareAPI.get(activity).isInstall(activity, app)) {
            shares.add(new Share(platform, web));
        }
    }

    public void open() {
        String[] names = new String[displayList.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = displayList[i].toSnsPlatformShowWord();
        }
        new AlertDialog.Builder(activity).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SHARE_MEDIA picked = displayList[which];
                if (boardListener != null) {
                    boardListener.onclick(new SnsPlatform(picked), picked);
                } else {
                    setPlatform(picked).share();
                }
            }
        }).show();
    }
}
