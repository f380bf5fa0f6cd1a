// Part of the backend stand-in: the payment orders of every area as the payment providers take
// them, and the notify endpoints through which the providers report a paid order to the merchant.
// An Alipay order string carries its notify_url; a WeChat prepay order keeps its notify URL at
// WeChat's pay server, which is not here, so the prepay id this stand-in makes carries it (URL-safe
// Base64 of out_trade_no, total_fee in fen and notify_url) for the WeChat stand-in to read. A
// notify that names a known order with its amount applies the order once.
package com.oblefen.meng.server;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

class PayApi {

    private static final SecureRandom RANDOM = new SecureRandom();
    /** Per run: the ids and the signing key the payment orders carry. */
    private static final String ALIPAY_APP_ID = "2019" + (100000000L + RANDOM.nextInt(899999999));
    private static final String WECHAT_APP_ID = "wx" + Long.toHexString(RANDOM.nextLong());
    private static final String WECHAT_PARTNER_ID = String.valueOf(1000000000L + RANDOM.nextInt(999999999));
    private static final byte[] SIGN_KEY = new byte[32];
    private static final Pattern XML_FIELD = Pattern.compile("<(\\w+)>(?:<!\\[CDATA\\[(.*?)]]>|([^<]*))</\\1>");

    static {
        RANDOM.nextBytes(SIGN_KEY);
    }

    /** What a paid order changes on the server. */
    interface Paid {
        void apply() throws BackendServer.ApiError;
    }

    private static class Order {
        final BigDecimal amount;
        final Paid paid;
        boolean applied;

        Order(BigDecimal amount, Paid paid) {
            this.amount = amount;
            this.paid = paid;
        }
    }

    /** The orders handed to a payment provider since the last reset, by out_trade_no. */
    private static final Map<String, Order> ORDERS = new HashMap<>();

    static void register(BackendServer server) {
        synchronized (PayApi.class) {
            ORDERS.clear();
        }
        // Alipay's asynchronous notice (form fields); Alipay wants "success" or "failure".
        server.route("api/pay/alipay/notify", call -> "TRADE_SUCCESS".equals(call.param("trade_status"))
                && apply(call.require("out_trade_no"), new BigDecimal(call.require("total_amount"))) ? "success" : "failure");
        // WeChat Pay's notice (XML, total_fee in fen); WeChat wants return_code SUCCESS or FAIL.
        server.route("api/pay/wechat/notify", call -> {
            Map<String, String> notice = new HashMap<>();
            Matcher field = XML_FIELD.matcher(new String(call.rawBody, StandardCharsets.UTF_8));
            while (field.find()) {
                notice.put(field.group(1), field.group(2) != null ? field.group(2) : field.group(3));
            }
            boolean done = "SUCCESS".equals(notice.get("result_code")) && notice.get("out_trade_no") != null
                    && notice.get("total_fee") != null
                    && apply(notice.get("out_trade_no"), new BigDecimal(notice.get("total_fee")).movePointLeft(2));
            return "<xml><return_code><![CDATA[" + (done ? "SUCCESS" : "FAIL") + "]]></return_code></xml>";
        });
    }

    /**
     * A new payment order: what the app hands to the payment app, an Alipay order string (alipay)
     * or WeChat's pay request as a JSON string; paid runs when the provider reports it paid.
     */
    static String charge(BackendServer server, boolean alipay, String orderNo, BigDecimal amount, String subject, Paid paid) {
        synchronized (PayApi.class) {
            ORDERS.put(orderNo, new Order(amount, paid));
        }
        String total = amount.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        if (alipay) {
            JsonObject biz = new JsonObject();
            biz.addProperty("out_trade_no", orderNo);
            biz.addProperty("total_amount", total);
            biz.addProperty("subject", subject);
            biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
            String content = "app_id=" + ALIPAY_APP_ID + "&biz_content=" + encode(biz.toString())
                    + "&charset=utf-8&method=alipay.trade.app.pay&notify_url=" + encode(server.url() + "api/pay/alipay/notify")
                    + "&sign_type=RSA2&timestamp=" + encode(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()))
                    + "&version=1.0";
            return content + "&sign=" + encode(sign(content));
        }
        String prepay = "out_trade_no=" + encode(orderNo) + "&total_fee=" + amount.movePointRight(2).setScale(0, BigDecimal.ROUND_HALF_UP)
                + "&notify_url=" + encode(server.url() + "api/pay/wechat/notify");
        JsonObject pay = new JsonObject();
        pay.addProperty("appid", WECHAT_APP_ID);
        pay.addProperty("partnerid", WECHAT_PARTNER_ID);
        pay.addProperty("prepayid", "wx" + Base64.getUrlEncoder().withoutPadding().encodeToString(prepay.getBytes(StandardCharsets.UTF_8)));
        pay.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
        pay.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        pay.addProperty("package", "Sign=WXPay");
        pay.addProperty("sign", sign(pay.toString()).substring(0, 32));
        return pay.toString();
    }

    /** Applies a reported order once; false for an unknown order or another amount. */
    private static boolean apply(String orderNo, BigDecimal amount) throws BackendServer.ApiError {
        Order order;
        synchronized (PayApi.class) {
            order = ORDERS.get(orderNo);
        }
        if (order == null || order.amount.compareTo(amount) != 0) {
            return false;
        }
        if (!order.applied) {
            order.paid.apply();
            order.applied = true;
        }
        return true;
    }

    static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String sign(String content) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SIGN_KEY, "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            throw new IllegalStateException(e);
        }
    }
}
