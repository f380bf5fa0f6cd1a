// Stand-in for the WeChat OpenSDK's WXAPIFactory (payment needs the WeChat app, which is not
// here). sendReq answers a PayReq as the WeChat app would: it starts the app's
// <package>.wxapi.WXPayEntryActivity with the PayResp in the intent, and handleIntent there
// hands it to the handler. The answer is "cancelled" (errCode -2), never paid, unless a test
// calls setNextPaid(true), which makes only the next payment succeed (errCode 0). A paid order is
// first reported to the merchant's server as WeChat Pay does: an XML notice POSTed to the order's
// notify URL. WeChat's pay server, which keeps that URL, is not here: the backend stand-in's
// prepay id carries it ("wx" + URL-safe Base64 of out_trade_no, total_fee and notify_url).
package com.tencent.mm.opensdk.openapi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

public class WXAPIFactory {

    private static boolean nextPaid;

    /** Test hook: the next payment answers paid (true) or cancelled (false). */
    public static synchronized void setNextPaid(boolean paid) {
        nextPaid = paid;
    }

    private static synchronized boolean takePaid() {
        boolean paid = nextPaid;
        nextPaid = false;
        return paid;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Api(context, appId);
    }

    private static class Api implements IWXAPI {

        private final Context context;
        private String appId;

        Api(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!(req instanceof PayReq)) {
                return false;
            }
            final PayReq pay = (PayReq) req;
            final PayResp resp = new PayResp();
            resp.errCode = takePaid() ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_USER_CANCEL;
            resp.transaction = pay.transaction;
            resp.prepayId = pay.prepayId;
            resp.extData = pay.extData;
            if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
                return answer(resp);
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    notifyMerchant(pay);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            answer(resp);
                        }
                    });
                }
            }).start();
            return true;
        }

        /** WeChat's answer: its result screen in the app. */
        private boolean answer(PayResp resp) {
            Bundle bundle = new Bundle();
            resp.toBundle(bundle);
            String pkg = context.getPackageName();
            Intent intent = new Intent().setComponent(new ComponentName(pkg, pkg + ".wxapi.WXPayEntryActivity"))
                    .putExtras(bundle);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                return false;
            }
        }

        private void notifyMerchant(PayReq pay) {
            Uri order;
            try {
                order = Uri.parse("wxpay://notify?" + new String(Base64.decode(pay.prepayId.substring(2),
                        Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP), "UTF-8"));
            } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                return;
            }
            okhttp3.HttpUrl url = order.getQueryParameter("notify_url") == null ? null : okhttp3.HttpUrl.parse(order.getQueryParameter("notify_url"));
            if (url == null) {
                return;
            }
            String notice = "<xml><appid><![CDATA[" + pay.appId + "]]></appid><mch_id><![CDATA[" + pay.partnerId
                    + "]]></mch_id><out_trade_no><![CDATA[" + order.getQueryParameter("out_trade_no")
                    + "]]></out_trade_no><total_fee>" + order.getQueryParameter("total_fee")
                    + "</total_fee><transaction_id><![CDATA[" + System.currentTimeMillis() + (long) (Math.random() * 1e6)
                    + "]]></transaction_id><result_code><![CDATA[SUCCESS]]></result_code>"
                    + "<return_code><![CDATA[SUCCESS]]></return_code></xml>";
            try {
                new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(url)
                        .post(okhttp3.RequestBody.create(okhttp3.MediaType.parse("text/xml; charset=utf-8"), notice))
                        .build()).execute().close();
            } catch (java.io.IOException e) {
                // WeChat Pay notifies the merchant again later; nothing to do here
            }
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || intent.getExtras() == null
                    || intent.getIntExtra("_wxapi_command_type", 0) != ConstantsAPI.COMMAND_PAY_BY_WX) {
                return false;
            }
            PayResp resp = new PayResp();
            resp.fromBundle(intent.getExtras());
            handler.onResp(resp);
            return true;
        }
    }
}
