/*
 * Shows the user's invite code and lets them share an invite link through QQ, Qzone, WeChat or
 * WeChat Moments. The code is read once from the saved user in initView and reused by every share.
 * The invite button opens a share dialog whose selection arrives in onClick(int), which maps the
 * position to a platform and calls startShare. The share SDK gets activity results forwarded and
 * is released on destroy.
 */
package com.oblefen.meng.activity.share;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.githang.statusbar.StatusBarCompat;
import com.oblefen.meng.R;
import com.oblefen.meng.activity.BaseActivity;
import com.oblefen.meng.preference.PreferencesUtil;
import com.oblefen.meng.util.MessagePop;
import com.oblefen.meng.views.dialog.ZgxShareDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class InviteActivity extends BaseActivity implements ZgxShareDialog.OnSelectListener{
    private String shareTitle = "您的 好友邀请您购买畅行专车~";
    private String shareText = "我的邀请码是: ";
    private String shareUrl = "http://app.bikeshare.example/Web/mine/saleShare?inviteCode=";

    @InjectView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    @InjectView(R.id.btn_invite)
    Button btnInvite;
    @InjectView(R.id.tv_invite_code)
    TextView tvInviteCode;

    /**
     * Set in initView before the invite button's listener is attached, so every share uses it; it
     * is both the value appended to shareUrl and part of the description.
     */
    private String inviteCode;

    void initView(){
        inviteCode = PreferencesUtil.getUser(this).getInvite_code();
        String text = "您的邀请码为"+inviteCode;
        SpannableString spannableString = new SpannableString(text);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.colorFifth));
        // Index 6 is the length of the fixed prefix before the code, so only the code itself, from
        // index 6 to the end, is colored.
        spannableString.setSpan(colorSpan,6,text.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvInviteCode.setText(spannableString);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result on to the share SDK so it can receive results for shares
        // started from this screen.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(int position) {
        SHARE_MEDIA platform;
        // Positions 0 to 2 map to QQ, Qzone and WeChat; any other value, including negative ones,
        // falls to WeChat Moments.
        if (position == 0) {
            platform = SHARE_MEDIA.QQ;
        } else if (position == 1) {
            platform = SHARE_MEDIA.QZONE;
        } else if (position == 2) {
            platform = SHARE_MEDIA.WEIXIN;
        } else {
            platform = SHARE_MEDIA.WEIXIN_CIRCLE;
        }
        startShare(platform);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.toolbarColor), true);
        ButterKnife.inject(this);
        tvToolbarTitle.setText("邀请购车赢奖金");
        toolbar.setNavigationIcon(R.drawable.fanhui);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        initView();
        btnInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ZgxShareDialog(InviteActivity.this).build().setListener(InviteActivity.this).show();

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UMShareAPI.get(this).release();
    }

    public void startShare(SHARE_MEDIA platform) {
        // Both WeChat targets check for the WeChat app and both QQ targets check for the QQ app.
        // When that app is missing a message is shown and nothing is shared, while any other
        // platform skips the check.
        if (platform.equals(SHARE_MEDIA.WEIXIN)||platform.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
            if (!UMShareAPI.get(this).isInstall(this,SHARE_MEDIA.WEIXIN)) {
                MessagePop.showDelayed(this,"请安装微信后分享");
                return;
            }
        } else if (platform.equals(SHARE_MEDIA.QQ)||platform.equals(SHARE_MEDIA.QZONE)) {
            if (!UMShareAPI.get(this).isInstall(this,SHARE_MEDIA.QQ)) {
                MessagePop.showDelayed(this,"请安装QQ后分享");
                return;
            }
        }
        // The link is shareUrl with the invite code appended; title, thumbnail and description are
        // attached before sharing to the chosen platform.
        UMWeb web = new UMWeb(shareUrl+inviteCode);
        web.setTitle(shareTitle);
        web.setThumb(new UMImage(this, R.drawable.share_icon));
        web.setDescription(shareText+inviteCode);
        new ShareAction(this).withMedia(web).setPlatform(platform).share();
    }
}
