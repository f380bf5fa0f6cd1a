// Stand-in for Alipay's PayTask (payment). pay() answers in Alipay's result format
// resultStatus={..};result={..};memo={..}: "cancelled by the user" (6001), never paid, unless a
// test calls setNextPaid(true), which makes only the next payment succeed (9000, with the
// order's app_id, out_trade_no and total_amount in the result).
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
        try {
            String biz = order.getQueryParameter("biz_content");
            JSONObject content = biz == null ? new JSONObject() : new JSONObject(biz);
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
        return "resultStatus={9000};result={" + result + "};memo={}";
    }
}
