/*
 * Answers questions about the signed-in user from the User object stored through PreferencesUtil:
 * whether they count as certified, whether they are plainly not certified, and whether a VIP
 * period is still running. Each check reads a fresh copy of the stored user. When isCertified
 * finds an uncertified user whose base certificate state is 1, it starts an asynchronous server
 * query. That query writes the new certificate states back to preferences and then prompts the
 * user, so the current call still returns false and only later checks see the update.
 */
package com.oblefen.meng.model;

import android.content.Context;
import android.view.View;

import com.oblefen.meng.bean.User;
import com.oblefen.meng.http.HttpClient;
import com.oblefen.meng.http.HttpObserver;
import com.oblefen.meng.http.RxSchedulersHelper;
import com.oblefen.meng.preference.PreferencesUtil;
import com.oblefen.meng.util.DateUtil;
import com.oblefen.meng.util.MessagePop;
import com.oblefen.meng.views.dialog.AlertDialog;

public class UserModel extends BaseModel{


    /**
     * Certified means a base state of 2, or an only-card state of 2 with a non-zero only-card
     * status. For example, base 0, only-card 2 and status 1 gives true, while the same with status
     * 0 gives false.
     */
    public static boolean isCertified(final Context context) {
        User user = PreferencesUtil.getUser(context);
        boolean certified = false;
        if (user.getCertificate_state() == 2 ||
                (user.getOnlycard_certificate_state() == 2 && user.getOnlycard_status() != 0)) {
            certified = true;
        }

        //若未认证则刷新认证状态，且若基础认证状态为审核通过(2)需要弹框提示
        if (!certified) {
            // Only base state 1 triggers the refresh. Its result arrives later on the main thread,
            // so this call's return value does not depend on it.
            if (user.getCertificate_state() == 1) {
                refreshCertificateStatus(context);
            }
        }
        return certified;
    }

    /**
     * This is not the exact negation of isCertified: with base state 1 and no qualifying only-card
     * state, both methods return false.
     */
    public static boolean isNotCertified(Context context) {

        User user = PreferencesUtil.getUser(context);
        return (user.getCertificate_state() == 0 && (user.getOnlycard_certificate_state() != 2 || user.getOnlycard_status() == 0));
    }

    public static boolean isVipValid(Context context) {
        User user = PreferencesUtil.getUser(context);
        boolean vipValid = false;
        if (user.getVip_end_time() != null) {
            // The stored end time is parsed with DateUtil.parseTime and compared with the current
            // millis. A null end time counts as not valid.
            if (DateUtil.currentMillis() < DateUtil.parseTime(user.getVip_end_time())) {
                vipValid = true;
            }
        }
        return vipValid;
    }

    /**
     * The status request runs on the IO scheduler and is observed on the main thread. Only the two
     * certificate fields are copied onto the stored user, so its other saved fields are kept.
     */
    private static void refreshCertificateStatus(final Context context) {
        HttpClient.builder(context)
                .getCertificateStatus()
                .compose(RxSchedulersHelper.threadIoToMain())
                .subscribe(new HttpObserver<User>(context) {
                    @Override
                    protected void onSuccess(User data) {
                        User user = PreferencesUtil.getUser(context);
                        user.setCertificate_state(data.getCertificate_state());
                        user.setOnlycard_certificate_state(data.getOnlycard_certificate_state());
                        PreferencesUtil.saveUser(context, user);
                        // A base state that is now 2 gets a non-cancelable confirmation dialog;
                        // any other state gets a delayed MessagePop prompt.
                        if (user.getCertificate_state() == 2) {
                            new AlertDialog(context).builder()
                                    .setMsg("您的认证信息已通过，请继续当前操作")
                                    .setCancelable(false)
                                    .setPositiveButton("确认", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    })
                                    .show();
                        } else {
                            MessagePop.showDelayed(context, "萌小明需要您进行身份认证或学生认证哦！");
                        }
                    }
                });
    }
}
