// Part of the backend stand-in: the message centre (messages kept per user, unread list, marking
// read) and the month card bought from an activity message's page (api/mine/createMonthCard).
package com.oblefen.meng.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.oblefen.meng.constant.ErrorConstant;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class MessageApi {

    /** The state of the last reset: messages by user_id ("status" 1 = read), month-card orders. */
    private static MessageApi current;

    private final Map<String, JsonArray> messages = new HashMap<>();
    private final JsonArray holidayCards;
    private final List<JsonObject> orders = new ArrayList<>();

    private MessageApi(JsonObject seed) {
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("messages").entrySet()) {
            messages.put(e.getKey(), e.getValue().getAsJsonArray());
        }
        holidayCards = seed.getAsJsonArray("holiday_cards");
    }

    /** The messages the server keeps for this user (live; "status" 1 = read). */
    public static synchronized JsonArray messages(String userId) {
        JsonArray list = current.messages.get(userId);
        if (list == null) {
            list = new JsonArray();
            current.messages.put(userId, list);
        }
        return list;
    }

    /** The month-card orders created since the last reset, oldest first. */
    public static synchronized List<JsonObject> monthCardOrders() {
        return new ArrayList<>(current.orders);
    }

    static void register(BackendServer server) {
        MessageApi api = new MessageApi(server.seed("messages"));
        synchronized (MessageApi.class) {
            current = api;
        }
        // is_init 1 (the app's database is empty): every message of the user; else the unread ones.
        server.route("api/message/unReadMessages", call -> {
            boolean init = "1".equals(call.param("is_init"));
            JsonArray answer = new JsonArray();
            for (JsonElement e : messages(userId(call))) {
                JsonObject message = e.getAsJsonObject();
                if (init || message.get("status").getAsInt() == 0) {
                    JsonObject copy = message.deepCopy();
                    copy.addProperty("is_read", message.get("status").getAsInt());
                    answer.add(copy);
                }
            }
            return answer;
        });
        // message_ids is a JSON array of ids, e.g. ["m1","m2"]; unknown ids are skipped.
        server.route("api/message/read", call -> {
            JsonArray ids;
            try {
                ids = new JsonParser().parse(call.require("message_ids")).getAsJsonArray();
            } catch (RuntimeException e) {
                throw new BackendServer.ApiError(422, ErrorConstant.PARAMS_VALUE_ERROR, "message_ids is no list");
            }
            for (JsonElement e : messages(userId(call))) {
                if (ids.contains(e.getAsJsonObject().get("message_id"))) {
                    e.getAsJsonObject().addProperty("status", 1);
                }
            }
            return new JsonObject();
        });
        // channel 0 = Alipay (an order string), 1 = WeChat (the fields of a PayReq as JSON).
        server.route("api/mine/createMonthCard", call -> {
            JsonObject user = call.user();
            String channel = call.require("channel");
            JsonObject card = null;
            for (JsonElement e : api.holidayCards) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("holiday_card_id").getAsString().equals(call.require("holiday_card_id"))
                        && c.get("activity_id").getAsString().equals(call.require("activity_id"))) {
                    card = c;
                }
            }
            if (card == null) {
                throw new BackendServer.ApiError(422, ErrorConstant.PARAMS_VALUE_ERROR, "No such month card");
            }
            if (!channel.equals("0") && !channel.equals("1")) {
                throw new BackendServer.ApiError(422, ErrorConstant.PARAMS_VALUE_ERROR, "No such channel");
            }
            String buyId = UUID.randomUUID().toString().replace("-", "");
            JsonObject order = new JsonObject();
            order.addProperty("buy_id", buyId);
            order.addProperty("user_id", user.get("user_id").getAsString());
            order.addProperty("holiday_card_id", card.get("holiday_card_id").getAsInt());
            order.addProperty("activity_id", card.get("activity_id").getAsInt());
            order.addProperty("channel", Integer.parseInt(channel));
            order.addProperty("amount", card.get("price").getAsString());
            order.addProperty("paid", false);
            synchronized (MessageApi.class) {
                api.orders.add(order);
            }
            JsonObject charge = new JsonObject();
            charge.addProperty("buy_id", buyId);
            charge.addProperty("charge", channel.equals("0")
                    ? alipayOrder(buyId, card) : wechatOrder(buyId).toString());
            return charge;
        });
    }

    private static String userId(BackendServer.Call call) throws BackendServer.ApiError {
        return call.user().get("user_id").getAsString();
    }

    private static String alipayOrder(String buyId, JsonObject card) {
        JsonObject biz = new JsonObject();
        biz.addProperty("out_trade_no", buyId);
        biz.addProperty("total_amount", card.get("price").getAsString());
        biz.addProperty("subject", card.get("name").getAsString());
        biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        return "app_id=stand-in&biz_content=" + encode(biz.toString()) + "&charset=utf-8"
                + "&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=" + encode(now) + "&version=1.0";
    }

    private static JsonObject wechatOrder(String buyId) {
        JsonObject req = new JsonObject();
        req.addProperty("appid", "stand-in");
        req.addProperty("partnerid", "stand-in");
        req.addProperty("prepayid", "wx" + buyId);
        req.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
        req.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        req.addProperty("package", "Sign=WXPay");
        req.addProperty("sign", "stand-in");
        return req;
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
