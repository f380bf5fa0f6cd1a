// Stand-in for Alipay's PayTask (payment). pay() answers in Alipay's result format
// resultStatus={..};result={..};memo={..}: "cancelled by the user" (6001), never paid, unless a
// test calls setNextPaid(true), which makes only the next payment succeed (9000, with the
// order's app_id, out_trade_no and total_amount in the result). A paid order whose string carries
// a notify_url is also reported there, as Alipay notifies the merchant's server (form POST with
// out_trade_no, total_amount and trade_status=TRADE_SUCCESS).
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PayTask {

    private static boolean nextPaid;

    public PayTask(Activity activity) {
    }

    /** Test hook: the next payment answers paid (true) or cancelled (false). */
    public static synchronized void setNextPaid(boolean paid) {
        nextPaid = paid;
    }

    private static synchronized boolean takePaid() {
        boolean paid = nextPaid;
        nextPaid = false;
        return paid;
    }

    public String pay(String orderInfo, boolean showPayLoading) {
        if (!takePaid()) {
            return "resultStatus={6001};result={};memo={用户中途取消}";
        }
        Uri order = Uri.parse("alipay://pay?" + orderInfo);
        String result;
        JSONObject content;
        try {
            String biz = order.getQueryParameter("biz_content");
            content = biz == null ? new JSONObject() : new JSONObject(biz);
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
            JSONObject response = new JSONObject()
                    .put("code", "10000")
                    .put("msg", "Success")
                    .put("app_id", order.getQueryParameter("app_id"))
                    .put("out_trade_no", content.optString("out_trade_no"))
                    .put("trade_no", new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date())
                            + (long) (Math.random() * 1e8))
                    .put("total_amount", content.optString("total_amount"))
                    .put("charset", "utf-8")
                    .put("timestamp", now);
            result = new JSONObject().put("alipay_trade_app_pay_response", response)
                    .put("sign_type", "RSA2").toString();
        } catch (JSONException e) {
            return "resultStatus={4000};result={};memo={订单信息错误}";
        }
        notifyMerchant(order, content);
        return "resultStatus={9000};result={" + result + "};memo={}";
    }

    private static void notifyMerchant(Uri order, JSONObject content) {
        String notifyUrl = order.getQueryParameter("notify_url");
        if (notifyUrl == null) {
            return;
        }
        okhttp3.HttpUrl url = okhttp3.HttpUrl.parse(notifyUrl);
        if (url == null) {
            return;
        }
        okhttp3.FormBody body = new okhttp3.FormBody.Builder()
                .add("out_trade_no", content.optString("out_trade_no"))
                .add("total_amount", content.optString("total_amount"))
                .add("trade_status", "TRADE_SUCCESS")
                .build();
        try {
            new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(url).post(body).build()).execute().close();
        } catch (java.io.IOException e) {
            // the merchant's server is told again later by Alipay; nothing to do here
        }
    }
}
