// Part of the backend stand-in: the wallet (balance, deposit, refund, owner wallet), rental modes,
// VIP card types, payment orders for top-up, deposit and VIP cards, wallet flow, coupons, month
// cards, ride records and ads. Seed data: server/wallet.json, records kept per user id.
package com.oblefen.meng.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.oblefen.meng.constant.ErrorConstant;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WalletApi {

    private static final SecureRandom RANDOM = new SecureRandom();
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
                throw new BackendServer.ApiError(422, ErrorConstant.USER_NO_DEPOSIT, "没有可退的押金");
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
            JsonObject offered = null;
            for (JsonElement mode : data.getAsJsonArray("rental_modes")) {
                if (mode.getAsJsonObject().get("amount").getAsDouble() == amount) {
                    offered = mode.getAsJsonObject();
                }
            }
            if (offered == null) {
                throw new BackendServer.ApiError(422, ErrorConstant.RENTAL_MODE_NOT_EXIST, "充值金额不存在");
            }
            // A mode that gives (is_give 1) credits its give_amount beside the amount paid.
            double bonus = offered.get("is_give").getAsInt() == 1 ? offered.get("give_amount").getAsDouble() : 0;
            if (channel == 2) {
                // Paid from the owner wallet at once: the wallet goes down, the rental balance up.
                double wallet = ownerWallet(user);
                if (wallet < amount) {
                    throw new BackendServer.ApiError(422, ErrorConstant.USER_NO_ENOUGH_RENTAL, "钱包余额不足");
                }
                perUser("wallets").addProperty(id(user), wallet - amount);
                topUp(user, amount, bonus);
                return order(server, user, "rental", amount, channel, "paid", null);
            }
            return order(server, user, "rental", amount, channel, "unpaid", () -> topUp(user, amount, bonus));
        });
        server.route("api/mine/createDeposit", call -> {
            JsonObject user = call.user();
            int channel = Integer.parseInt(call.require("channel"));
            if (number(user, "deposit") > 0) {
                throw new BackendServer.ApiError(422, ErrorConstant.USER_HAS_DEPOSIT, "押金已缴纳");
            }
            double amount = data.getAsJsonObject("deposit").get("amount").getAsDouble();
            return order(server, user, "deposit", amount, channel, "unpaid", () -> {
                user.addProperty("deposit", amount);
                user.addProperty("deposit_is_refunding", 0);
                flow(user, 11, amount);
            });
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
                        throw new BackendServer.ApiError(422, ErrorConstant.PAY_AMOUNT_ERROR, "金额不符");
                    }
                    return order(server, user, "vip:" + vipId, amount, channel, "unpaid",
                            () -> extendVip(user, type.get("step_time").getAsInt()));
                }
            }
            throw new BackendServer.ApiError(422, ErrorConstant.PARAMS_VALUE_ERROR, "会员卡不存在");
        });

        server.route("api/mine/userWalletFlow", call -> page(call, records(call.user(), "flows")));
        server.route("api/mine/bicycleOrders", call -> page(call, records(call.user(), "rides")));
        server.route("api/mine/saleBicycleOrders", call -> page(call, records(call.user(), "share_rides")));
        server.route("api/mine/couponList", call -> records(call.user(), "coupons"));
        server.route("api/mine/mycard", call -> records(call.user(), "cards"));
    }

    /**
     * A payment order; its Charge carries what the payment app is handed (PayApi): an Alipay order
     * string (channel 0) or WeChat's pay request as a JSON string (channel 1). A paid report runs
     * paid and marks the order paid.
     */
    private static JsonObject order(BackendServer server, JsonObject user, String kind, double amount, int channel,
                                    String status, PayApi.Paid paid) throws BackendServer.ApiError {
        if (channel < 0 || channel > 2 || (channel == 2 && !kind.equals("rental"))) {
            throw new BackendServer.ApiError(422, ErrorConstant.PARAMS_VALUE_ERROR, "支付方式不存在");
        }
        String orderNo = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date())
                + String.format("%06d", RANDOM.nextInt(1000000));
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
        JsonObject answer = new JsonObject();
        answer.addProperty("charge", channel == 2 ? "" : PayApi.charge(server, channel == 0, orderNo, BigDecimal.valueOf(amount), kind, () -> {
            paid.apply();
            order.addProperty("status", "paid");
        }));
        answer.addProperty("buy_id", orderNo);
        return answer;
    }

    /** A top-up: the rental balance goes up by the amount and its bonus, with the amount's row in the wallet flow. */
    private static void topUp(JsonObject user, double amount, double bonus) {
        user.addProperty("left_rental", BigDecimal.valueOf(number(user, "left_rental")).add(BigDecimal.valueOf(amount))
                .add(BigDecimal.valueOf(bonus)).doubleValue());
        flow(user, 1, amount);
    }

    /** A new row at the head of the user's wallet flow (type as ExtraMoneyListAdapter reads it). */
    static void flow(JsonObject user, int type, double value) {
        JsonObject flow = new JsonObject();
        flow.addProperty("created_at", now());
        flow.addProperty("type", type);
        flow.addProperty("value", String.format(Locale.US, "%.2f", value));
        prepend(user, "flows", flow);
    }

    /** A record of this kind ("rides", "flows", "cards"...) put at the head of the user's, with the next id. */
    static synchronized void prepend(JsonObject user, String name, JsonObject record) {
        JsonArray records = records(user, name);
        record.addProperty("id", String.valueOf(maxId(records) + 1));
        JsonArray newestFirst = new JsonArray();
        newestFirst.add(record);
        newestFirst.addAll(records);
        perUser(name).add(id(user), newestFirst);
    }

    /** A paid VIP card, as BuyVipCardActivity shows it: from its end while it runs, else from now. */
    private static void extendVip(JsonObject user, int days) throws BackendServer.ApiError {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Calendar end = Calendar.getInstance();
        try {
            Date current = user.has("vip_end_time") && !user.get("vip_end_time").isJsonNull()
                    ? format.parse(user.get("vip_end_time").getAsString()) : null;
            if (current != null && current.after(end.getTime())) {
                end.setTime(current);
            } else {
                user.addProperty("vip_begin_time", now());
            }
        } catch (java.text.ParseException e) {
            throw new BackendServer.ApiError(422, ErrorConstant.PARAMS_VALUE_ERROR, e.getMessage());
        }
        end.add(Calendar.DAY_OF_MONTH, days);
        user.addProperty("vip_end_time", format.format(end.getTime()));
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
}
