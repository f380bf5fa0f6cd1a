/*
 * Checks the invite-sharing screen against recorded share calls. ShareAction.shares collects every
 * share made, and UMShareAPI.setInstalled fixes which apps count as installed. One test covers
 * three cases: a share to an installed app, a refusal for a missing app, and a refusal once the
 * saved user's certificate_state is 1.
 */
package com.oblefen.meng.activity;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.oblefen.meng.Backend;
import com.oblefen.meng.R;
import com.oblefen.meng.bean.User;
import com.oblefen.meng.preference.PreferencesUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    private ShareActivity open() {
        return Robolectric.buildActivity(ShareActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)).setup().get();
    }

    @Test
    public void sharesTheInviteLinkOnlyToAnInstalledAppAndOnlyWhenCertified() {
        Backend.logIn(RuntimeEnvironment.getApplication(), "13800000001");
        // The share list is static and outlives a single test, so it is emptied first so that the
        // size checks count only this test's shares.
        ShareAction.shares.clear();
        UMShareAPI.setInstalled(SHARE_MEDIA.WEIXIN, true);
        UMShareAPI.setInstalled(SHARE_MEDIA.QQ, false);
        ShareActivity activity = open();

        activity.findViewById(R.id.lin_weixin_zone).performClick();
        assertEquals(1, ShareAction.shares.size());
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, ShareAction.shares.get(0).platform);
        // The link and the description both end in the logged-in user's invite code, R1CODE.
        assertEquals("http://app.example/Web/mine/share?inviteCode=R1CODE", ShareAction.shares.get(0).web.toUrl());
        assertTrue(ShareAction.shares.get(0).web.getDescription().endsWith("R1CODE"));

        // QQ was marked as not installed, so this tap shows only the install toast and records no
        // share.
        activity.findViewById(R.id.lin_qq_zone).performClick();
        assertEquals("请安装QQ后分享", ShadowToast.getTextOfLatestToast());

        // The saved user is changed after open(), and the next tap still sees the change, so the
        // check is made at tap time.
        User user = PreferencesUtil.getUser(activity);
        user.setCertificate_state(1);
        PreferencesUtil.saveUser(activity, user);
        activity.findViewById(R.id.lin_weixin_friend).performClick();
        assertEquals("邀请码仅针对学生认证通过的用户才有效", ShadowToast.getTextOfLatestToast());
        // The count is still one, so the tap made with certificate_state 1 added no share.
        assertEquals(1, ShareAction.shares.size());
    }
}
