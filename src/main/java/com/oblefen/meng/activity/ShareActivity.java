/*
 * Shows the user's stored invite code and shares it as a web link through UMShareAPI and
 * ShareAction. onCreate injects the views, styles the toolbar and reads the invite code into the
 * inviteCode field. onClick checks the user's certification state, then maps each of the four rows
 * to a SHARE_MEDIA platform. startShare checks that the matching client app is installed and
 * builds the link and description from inviteCode. onActivityResult and onDestroy pass activity
 * results to UMShareAPI and release it.
 */
package com.oblefen.meng.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.githang.statusbar.StatusBarCompat;
import com.oblefen.meng.R;
import com.oblefen.meng.preference.PreferencesUtil;
import com.oblefen.meng.util.MessagePop;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 邀请页面
 */
public class ShareActivity extends BaseActivity {

    /**
     * These fields are filled by ShareActivity$$ViewInjector.inject and stay null until
     * ButterKnife.inject runs in onCreate.
     */
    @InjectView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    @InjectView(R.id.tv_invite_code)
    TextView tvInviteCode;


    /**
     * 分享的标题
     */
    private String shareTitle = "朋友，填写邀请码购买专属座驾，和车主一起赢好礼";

    /**
     * 分享的文字描述
     */
    private String shareDescriptionPrefix = "我的邀请码是: ";

    /**
     * 分享的URL
     */
    private String shareUrlPrefix = "http://app.example/Web/mine/share?inviteCode=";
    /**
     * 邀请码
     */
    private String inviteCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // Injection must follow setContentView, because the required ids are only found once the
        // layout is inflated.
        ButterKnife.inject(this);
        StatusBarCompat.setStatusBarColor(this, this.getResources().getColor(R.color.toolbarColor), true);
        tvToolbarTitle.setText("我的邀请");
        toolbar.setNavigationIcon(R.drawable.fanhui);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        // The invite code is read only once, here, so startShare always uses the value that was
        // stored when the activity was created.
        inviteCode = PreferencesUtil.getUser(this).getInvite_code();
        tvInviteCode.setText(inviteCode);
    }

    /**
     * This single handler serves all four share rows. The certification check runs before the
     * switch, so an uncertified user gets the same message whichever row is tapped.
     */
    @OnClick({R.id.lin_qq_friend, R.id.lin_qq_zone, R.id.lin_weixin_friend, R.id.lin_weixin_zone})
    public void onClick(View view) {
        // 仅学生认证通过（状态 2）的用户可以分享邀请码
        if (PreferencesUtil.getUser(this).getCertificate_state() != 2) {
            MessagePop.showDelayed(this, "邀请码仅针对学生认证通过的用户才有效");
            return;
        }
        // An id outside the four cases matches no branch, and nothing is shared.
        switch (view.getId()) {
            case R.id.lin_qq_friend:
                startShare(SHARE_MEDIA.QQ);
                break;
            case R.id.lin_qq_zone:
                startShare(SHARE_MEDIA.QZONE);
                break;
            case R.id.lin_weixin_friend:
                startShare(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.lin_weixin_zone:
                startShare(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result on to UMShareAPI, for the share flow started in startShare.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UMShareAPI.get(this).release();
    }

    public void startShare(SHARE_MEDIA platform) {
        // For both Weixin targets the install check tests SHARE_MEDIA.WEIXIN, and for both QQ
        // targets it tests SHARE_MEDIA.QQ. Any other platform skips the check.
        if (platform.equals(SHARE_MEDIA.WEIXIN) || platform.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
            boolean installWx = UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN);
            if (!installWx) {
                MessagePop.showDelayed(this, "请安装微信后分享");
                return;
            }
        } else if (platform.equals(SHARE_MEDIA.QQ) || platform.equals(SHARE_MEDIA.QZONE)) {
            boolean installQQ = UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.QQ);
            if (!installQQ) {
                MessagePop.showDelayed(this, "请安装QQ后分享");
                return;
            }
        }
        // The link and the description both end with inviteCode. For example, the code ABC12 gives
        // shareUrlPrefix + "ABC12" and "我的邀请码是: ABC12".
        UMWeb web = new UMWeb(shareUrlPrefix + inviteCode);
        web.setTitle(shareTitle);//标题
        web.setThumb(new UMImage(this, R.drawable.share_icon));  //缩略图
        web.setDescription(shareDescriptionPrefix + inviteCode);//描述

        // Sends the web link built above to the one platform chosen in onClick.
        new ShareAction(this)
                .withMedia(web)
                .setPlatform(platform)
                .share();
    }
}
