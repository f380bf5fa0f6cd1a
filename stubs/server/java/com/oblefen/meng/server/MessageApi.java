// Part of the backend stand-in: the message centre (messages kept per user, unread list, marking
// read) and the month card bought from an activity message's page (api/mine/createMonthCard).
package com.oblefen.meng.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.oblefen.meng.constant.ErrorConstant;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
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
                throw new BackendServer.ApiError(422, ErrorConstant.PARAMS_VALUE_ERROR, "message_ids 不是列表");
            }
            for (JsonElement e : messages(userId(call))) {
                if (ids.contains(e.getAsJsonObject().get("message_id"))) {
                    e.getAsJsonObject().addProperty("status", 1);
                }
            }
            return new JsonObject();
        });
        // channel 0 = Alipay (an order string), 1 = WeChat (the fields of a PayReq as JSON); paid, the
        // card joins the user's month cards.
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
                throw new BackendServer.ApiError(422, ErrorConstant.PARAMS_VALUE_ERROR, "月卡不存在");
            }
            if (!channel.equals("0") && !channel.equals("1")) {
                throw new BackendServer.ApiError(422, ErrorConstant.PARAMS_VALUE_ERROR, "支付方式不存在");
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
            JsonObject bought = card;
            JsonObject charge = new JsonObject();
            charge.addProperty("buy_id", buyId);
            charge.addProperty("charge", PayApi.charge(server, channel.equals("0"), buyId, card.get("price").getAsBigDecimal(),
                    card.get("name").getAsString(), () -> {
                        // The card joins the user's month cards (api/mine/mycard) from now on.
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                        Calendar end = Calendar.getInstance();
                        String now = format.format(end.getTime());
                        end.add(Calendar.DAY_OF_MONTH, bought.get("days").getAsInt());
                        JsonObject mine = new JsonObject();
                        mine.add("card_name", bought.get("name"));
                        mine.addProperty("begin_time", now);
                        mine.addProperty("end_time", format.format(end.getTime()));
                        mine.addProperty("image_url", server.url() + bought.get("image_url").getAsString());
                        mine.addProperty("past_image_url", server.url() + bought.get("past_image_url").getAsString());
                        WalletApi.prepend(user, "cards", mine);
                        order.addProperty("paid", true);
                    }));
            return charge;
        });
    }

    private static String userId(BackendServer.Call call) throws BackendServer.ApiError {
        return call.user().get("user_id").getAsString();
    }
}
