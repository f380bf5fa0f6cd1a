// Part of the backend stand-in: the wallet (balance, deposit, refund, owner wallet), rental modes,
// VIP card types, payment orders for top-up, deposit and VIP cards, wallet flow, coupons, month
// cards, ride records and ads. Seed data: server/wallet.json, records kept per user id.
package com.oblefen.meng.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.oblefen.meng.constant.ErrorConstant;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class WalletApi {

    private static final SecureRandom RANDOM = new SecureRandom();
    /** Per run: the ids and the signing key the payment orders carry. */
    private static final String ALIPAY_APP_ID = "2019" + (100000000L + RANDOM.nextInt(899999999));
    private static final String WECHAT_APP_ID = "wx" + Long.toHexString(RANDOM.nextLong());
    private static final String WECHAT_PARTNER_ID = String.valueOf(1000000000L + RANDOM.nextInt(999999999));
    private static final byte[] SIGN_KEY = new byte[32];

    static {
        RANDOM.nextBytes(SIGN_KEY);
    }

    private static JsonObject data;
    private static final List<JsonObject> ORDERS = new ArrayList<>();

    /** This area's state (seed file, changed by the requests), for tests. */
    public static synchronized JsonObject data() {
        return data;
    }

    /** The payment orders created since the last reset, oldest first, for tests. */
    public static synchronized List<JsonObject> orders() {
        return new ArrayList<>(ORDERS);
    }

    static void register(BackendServer server) {
        synchronized (WalletApi.class) {
            data = server.seed("wallet");
            ORDERS.clear();
        }
        // Pictures are named relative to the stand-in's own host.
        for (java.util.Map.Entry<String, JsonElement> ads : data.getAsJsonObject("ads").entrySet()) {
            hostPictures(server, ads.getValue().getAsJsonArray(), "thumb");
        }
        for (java.util.Map.Entry<String, JsonElement> cards : data.getAsJsonObject("cards").entrySet()) {
            hostPictures(server, cards.getValue().getAsJsonArray(), "image_url", "past_image_url");
        }
        server.route("api/mine/findWallet", call -> call.user());
        server.route("api/mine/refundDeposit", call -> {
            JsonObject user = call.user();
            if (number(user, "deposit") <= 0) {
                throw new BackendServer.ApiError(422, ErrorConstant.USER_NO_DEPOSIT, "No deposit to refund");
            }
            user.addProperty("deposit", 0.0);
            user.addProperty("deposit_is_refunding", 1);
            return new JsonObject();
        });
        server.route("api/deposit/find", call -> data.getAsJsonObject("deposit"));
        server.route("api/rental/modes", call -> {
            JsonObject modes = new JsonObject();
            modes.add("rental_model", data.getAsJsonArray("rental_modes"));
            return modes;
        });
        server.route("api/UserVipType/lists", call -> data.getAsJsonObject("vip_types"));
        server.route("api/my/wallet", call -> {
            JsonObject wallet = new JsonObject();
            wallet.addProperty("wallet", String.format(Locale.US, "%.2f", ownerWallet(call.user())));
            return wallet;
        });
        server.route("api/ads/index", call -> {
            JsonArray ads = data.getAsJsonObject("ads").getAsJsonArray(call.require("type"));
            return ads == null ? new JsonArray() : ads;
        });

        server.route("api/mine/createRental", call -> {
            JsonObject user = call.user();
            double amount = Double.parseDouble(call.require("amount"));
            int channel = Integer.parseInt(call.require("channel"));
            boolean offered = false;
            for (JsonElement mode : data.getAsJsonArray("rental_modes")) {
                offered |= mode.getAsJsonObject().get("amount").getAsDouble() == amount;
            }
            if (!offered) {
                throw new BackendServer.ApiError(422, ErrorConstant.RENTAL_MODE_NOT_EXIST, "No such top-up amount");
            }
            if (channel == 2) {
                // Paid from the owner wallet at once: the wallet goes down, the rental balance up.
                double wallet = ownerWallet(user);
                if (wallet < amount) {
                    throw new BackendServer.ApiError(422, ErrorConstant.USER_NO_ENOUGH_RENTAL, "Not enough in the wallet");
                }
                perUser("wallets").addProperty(id(user), wallet - amount);
                user.addProperty("left_rental", number(user, "left_rental") + amount);
                JsonArray flows = records(user, "flows");
                JsonObject flow = new JsonObject();
                flow.addProperty("id", String.valueOf(maxId(flows) + 1));
                flow.addProperty("created_at", now());
                flow.addProperty("type", 1);
                flow.addProperty("value", String.format(Locale.US, "%.2f", amount));
                JsonArray newestFirst = new JsonArray();
                newestFirst.add(flow);
                newestFirst.addAll(flows);
                perUser("flows").add(id(user), newestFirst);
                return order(user, "rental", amount, channel, "paid");
            }
            return order(user, "rental", amount, channel, "unpaid");
        });
        server.route("api/mine/createDeposit", call -> {
            JsonObject user = call.user();
            int channel = Integer.parseInt(call.require("channel"));
            if (number(user, "deposit") > 0) {
                throw new BackendServer.ApiError(422, ErrorConstant.USER_HAS_DEPOSIT, "The deposit is paid");
            }
            return order(user, "deposit", data.getAsJsonObject("deposit").get("amount").getAsDouble(), channel, "unpaid");
        });
        server.route("api/Mine/createVip", call -> {
            JsonObject user = call.user();
            String vipId = call.require("vip_id");
            double amount = Double.parseDouble(call.require("amount"));
            int channel = Integer.parseInt(call.require("channel"));
            for (JsonElement vip : data.getAsJsonObject("vip_types").getAsJsonArray("vip_list")) {
                JsonObject type = vip.getAsJsonObject();
                if (type.get("vip_id").getAsString().equals(vipId)) {
                    if (Double.parseDouble(type.get("real_price").getAsString()) != amount) {
                        throw new BackendServer.ApiError(422, ErrorConstant.PAY_AMOUNT_ERROR, "Wrong amount");
                    }
                    return order(user, "vip:" + vipId, amount, channel, "unpaid");
                }
            }
            throw new BackendServer.ApiError(422, ErrorConstant.PARAMS_VALUE_ERROR, "No such VIP card");
        });

        server.route("api/mine/userWalletFlow", call -> page(call, records(call.user(), "flows")));
        server.route("api/mine/bicycleOrders", call -> page(call, records(call.user(), "rides")));
        server.route("api/mine/saleBicycleOrders", call -> page(call, records(call.user(), "share_rides")));
        server.route("api/mine/couponList", call -> records(call.user(), "coupons"));
        server.route("api/mine/mycard", call -> records(call.user(), "cards"));
    }

    /**
     * A payment order; its Charge carries what the payment app is handed: an Alipay order string
     * (channel 0) or WeChat's pay request as a JSON string (channel 1).
     */
    private static JsonObject order(JsonObject user, String kind, double amount, int channel, String status)
            throws BackendServer.ApiError {
        if (channel < 0 || channel > 2 || (channel == 2 && !kind.equals("rental"))) {
            throw new BackendServer.ApiError(422, ErrorConstant.PARAMS_VALUE_ERROR, "No such channel");
        }
        String orderNo = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date())
                + String.format("%06d", RANDOM.nextInt(1000000));
        String total = String.format(Locale.US, "%.2f", amount);
        JsonObject order = new JsonObject();
        order.addProperty("order_no", orderNo);
        order.addProperty("user_id", id(user));
        order.addProperty("kind", kind);
        order.addProperty("amount", amount);
        order.addProperty("channel", channel);
        order.addProperty("status", status);
        synchronized (WalletApi.class) {
            ORDERS.add(order);
        }
        String charge = "";
        if (channel == 0) {
            JsonObject biz = new JsonObject();
            biz.addProperty("out_trade_no", orderNo);
            biz.addProperty("total_amount", total);
            biz.addProperty("subject", kind);
            biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
            String content = "app_id=" + ALIPAY_APP_ID + "&biz_content=" + encode(biz.toString())
                    + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=" + encode(now())
                    + "&version=1.0";
            charge = content + "&sign=" + encode(sign(content));
        } else if (channel == 1) {
            JsonObject pay = new JsonObject();
            pay.addProperty("appid", WECHAT_APP_ID);
            pay.addProperty("partnerid", WECHAT_PARTNER_ID);
            pay.addProperty("prepayid", "wx" + orderNo);
            pay.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
            pay.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            pay.addProperty("package", "Sign=WXPay");
            pay.addProperty("sign", sign(pay.toString()).substring(0, 32));
            charge = pay.toString();
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("charge", charge);
        answer.addProperty("buy_id", orderNo);
        return answer;
    }

    /** A page of newest-first records: after the record named by last_cursor, page_size of them. */
    private static JsonObject page(BackendServer.Call call, JsonArray records) {
        int size = call.param("page_size") == null ? 10 : Integer.parseInt(call.param("page_size"));
        String cursor = call.param("last_cursor");
        int start = 0;
        if (cursor != null) {
            while (start < records.size() && !cursor.equals(records.get(start).getAsJsonObject().get("id").getAsString())) {
                start++;
            }
            start++;
        }
        JsonArray items = new JsonArray();
        for (int i = start; i < records.size() && items.size() < size; i++) {
            items.add(records.get(i));
        }
        JsonObject paging = new JsonObject();
        paging.addProperty("is_end_page", start + items.size() >= records.size() ? 1 : 0);
        paging.add("last_cursor", items.size() == 0 ? JsonNull.INSTANCE
                : items.get(items.size() - 1).getAsJsonObject().get("id"));
        JsonObject page = new JsonObject();
        page.add("data", items);
        page.add("paging", paging);
        return page;
    }

    private static JsonObject perUser(String name) {
        return data.getAsJsonObject(name);
    }

    /** The user's records of this kind, newest first (an empty list kept for a user with none). */
    private static JsonArray records(JsonObject user, String name) {
        JsonArray records = perUser(name).getAsJsonArray(id(user));
        if (records == null) {
            records = new JsonArray();
            perUser(name).add(id(user), records);
        }
        return records;
    }

    private static void hostPictures(BackendServer server, JsonArray items, String... fields) {
        for (JsonElement item : items) {
            for (String field : fields) {
                JsonObject object = item.getAsJsonObject();
                object.addProperty(field, server.url() + object.get(field).getAsString());
            }
        }
    }

    private static long maxId(JsonArray records) {
        long max = 0;
        for (JsonElement record : records) {
            max = Math.max(max, record.getAsJsonObject().get("id").getAsLong());
        }
        return max;
    }

    private static double ownerWallet(JsonObject user) {
        JsonElement wallet = perUser("wallets").get(id(user));
        return wallet == null ? 0 : wallet.getAsDouble();
    }

    private static String id(JsonObject user) {
        return user.get("user_id").getAsString();
    }

    private static double number(JsonObject user, String name) {
        JsonElement value = user.get(name);
        return value == null || value.isJsonNull() ? 0 : value.getAsDouble();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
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
