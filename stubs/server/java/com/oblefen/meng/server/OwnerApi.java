// Part of the backend stand-in: the owner centre (owner's bikes, sub-accounts, membership, rent
// mode, remote return, income and withdrawals, battery-lock log). State is the seed file
// server/owner.json, fresh at every reset; only the seed's owner has owner data.
package com.oblefen.meng.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.oblefen.meng.constant.ErrorConstant;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

/**
 * Serves the owner routes from one JSON object loaded from the seed at registration. In that
 * object, values starting with static/ become addresses on this server, and each rental gets a
 * created_at set minutes_ago minutes before now. Routes read and edit that object in place, and
 * state points at the same object. Owner-only routes pass through mine, which answers 409 unless
 * the signed-in user's phone equals the seed's owner. Purchases go through pay: pay_type 1 takes
 * the price from the wallet and applies the change at once, while 2 and 3 register a charge with
 * PayApi, and the change runs only when its notify arrives.
 */
public class OwnerApi {

    /** The owner data as it stands (for tests); rebuilt at every reset. */
    public static JsonObject state;

    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    static void register(BackendServer server) {
        JsonObject s = server.seed("owner");
        pictures(s, server.url());
        // The modes' page is the server's own (ShopApi's shop/types).
        JsonObject rentMode = s.getAsJsonObject("rent_mode");
        rentMode.addProperty("type_info", server.url() + rentMode.get("type_info").getAsString());
        state = s;
        for (JsonElement rental : s.getAsJsonArray("rentals")) {
            JsonObject r = rental.getAsJsonObject();
            r.addProperty("created_at", format(new Date(System.currentTimeMillis() - r.get("minutes_ago").getAsLong() * 60000)));
        }

        server.route("api/my/info", call -> {
            JsonObject user = call.user();
            JsonObject info = new JsonObject();
            boolean owner = isOwner(s, user);
            info.addProperty("portrait", s.get("portrait").getAsString());
            info.addProperty("bicycle_number", owner ? String.valueOf(s.getAsJsonArray("bicycles").size()) : "0");
            info.addProperty("wallet", owner ? money(s.get("wallet").getAsBigDecimal()) : "0.00");
            info.addProperty("is_owner", owner ? 1 : 0);
            if (owner) {
                info.add("accounts", s.get("accounts"));
                info.add("member", s.get("member"));
            }
            return info;
        });

        // sub-accounts
        server.route("api/UserSubuser/lists", call -> mine(s, call).getAsJsonArray("sub_accounts"));
        server.route("api/UserSubuser/store", call -> {
            JsonObject o = mine(s, call);
            String phone = subPhone(call);
            if (findBy(o.getAsJsonArray("sub_accounts"), "phone", phone) != null) {
                throw new BackendServer.ApiError(409, ErrorConstant.PARAMS_VALUE_UN_CONSISTENT, "该手机号已是子账号");
            }
            JsonObject sub = new JsonObject();
            sub.addProperty("user_subuser_id", String.valueOf(300 + o.getAsJsonArray("sub_accounts").size() + 1));
            sub.addProperty("name", call.require("name"));
            sub.addProperty("phone", phone);
            sub.addProperty("portrait", server.url() + "static/avatar.png");
            sub.addProperty("type", oneOrTwo(call, "type"));
            sub.addProperty("status", "1");
            sub.addProperty("is_open_lock", oneOrTwo(call, "is_open_lock"));
            o.getAsJsonArray("sub_accounts").add(sub);
            return sub;
        });
        server.route("api/UserSubuser/update", call -> {
            JsonObject sub = subAccount(mine(s, call), call);
            sub.addProperty("name", call.require("name"));
            sub.addProperty("phone", subPhone(call));
            sub.addProperty("type", oneOrTwo(call, "type"));
            sub.addProperty("is_open_lock", oneOrTwo(call, "is_open_lock"));
            return new JsonObject();
        });
        server.route("api/UserSubuser/setstatus", call -> {
            JsonObject o = mine(s, call);
            JsonObject sub = subAccount(o, call);
            if ("3".equals(call.param("status"))) {
                o.getAsJsonArray("sub_accounts").remove(sub);
            } else {
                sub.addProperty("status", oneOrTwo(call, "status"));
            }
            return new JsonObject();
        });

        // membership
        server.route("api/member/article", call -> {
            JsonObject o = mine(s, call);
            JsonObject user = new JsonObject();
            user.addProperty("portrait", o.get("portrait").getAsString());
            user.addProperty("phone", call.user().get("phone").getAsString());
            user.addProperty("wallet", money(o.get("wallet").getAsBigDecimal()));
            user.add("member", o.get("member"));
            JsonObject article = new JsonObject();
            article.add("user", user);
            article.add("member_config", o.get("member_config"));
            return article;
        });
        server.route("api/member/create", call -> {
            JsonObject o = mine(s, call);
            JsonObject config = findBy(o.getAsJsonArray("member_config"), "config_id", call.require("config_id"));
            if (config == null) {
                throw new BackendServer.ApiError(422, ErrorConstant.PARAMS_VALUE_ERROR, "会员类型不存在");
            }
            BigDecimal price = config.get("money").getAsBigDecimal();
            return pay(server, o, call, price, "member", () -> {
                JsonObject member = o.has("member") && o.get("member").isJsonObject() ? o.getAsJsonObject("member") : new JsonObject();
                Date from = new Date();
                if (member.has("end_time")) {
                    Date end = parse(member.get("end_time").getAsString());
                    if (end.after(from)) {
                        from = end;
                    }
                }
                Calendar c = Calendar.getInstance();
                c.setTime(from);
                c.add(Calendar.DAY_OF_MONTH, config.get("duration").getAsInt());
                member.addProperty("end_time", format(c.getTime()));
                o.add("member", member);
            });
        });

        // bikes
        server.route("api/UserBicycle/lists", call -> mine(s, call).getAsJsonArray("bicycles"));
        server.route("api/bicycle/position", call -> {
            JsonObject bike = bike(mine(s, call), "bicycle_id", call.require("bicycle_id"));
            JsonObject position = new JsonObject();
            position.add("bicycle_id", bike.get("bicycle_id"));
            position.add("plate", bike.get("plate"));
            position.addProperty("lat", bike.get("lat").getAsDouble());
            position.addProperty("lng", bike.get("lng").getAsDouble());
            return position;
        });
        server.route("api/UserBicycle/setstatus", call -> {
            JsonObject bike = bike(mine(s, call), "plate", call.require("plate"));
            if (bike.get("is_owner").getAsInt() != 1 || "1".equals(bike.get("is_change_status").getAsString())) {
                throw new BackendServer.ApiError(409, ErrorConstant.PARAMS_VALUE_ERROR, "无权修改该车辆");
            }
            String status = call.require("status");
            if (!status.equals("0") && !status.equals("1")) {
                throw new BackendServer.ApiError(422, ErrorConstant.PARAMS_VALUE_ERROR, "状态无效");
            }
            bike.addProperty("status", Integer.parseInt(status));
            return new JsonObject();
        });
        server.route("api/UserBicycle/open_lock", call -> {
            JsonObject bike = bike(mine(s, call), "plate", call.require("plate"));
            if ("1".equals(bike.get("is_open_lock").getAsString())) {
                throw new BackendServer.ApiError(409, ErrorConstant.PARAMS_VALUE_ERROR, "无权开启该电池锁");
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("portrait", s.get("portrait").getAsString());
            entry.addProperty("phone", call.user().get("phone").getAsString());
            entry.add("plate", bike.get("plate"));
            entry.addProperty("created_at", format(new Date()));
            JsonArray log = new JsonArray();
            log.add(entry);
            log.addAll(s.getAsJsonArray("open_lock_log"));
            s.add("open_lock_log", log);
            return new JsonObject();
        });
        server.route("api/UserBicycle/open_lock_lists", call -> mine(s, call).getAsJsonArray("open_lock_log"));
        server.route("api/UserBicycle/reset_mileage", call -> {
            JsonObject bike = bike(mine(s, call), "plate", call.require("plate"));
            bike.add("left_mileage", bike.get("full_mileage"));
            JsonObject mileage = new JsonObject();
            mileage.add("mileage", bike.get("left_mileage"));
            return mileage;
        });
        server.route("api/UserBicycle/bicycle_type", call -> {
            JsonObject o = mine(s, call);
            JsonObject mode = o.getAsJsonObject("rent_mode").deepCopy();
            JsonArray bicycles = new JsonArray();
            for (JsonElement e : o.getAsJsonArray("bicycles")) {
                JsonObject bike = e.getAsJsonObject();
                if (bike.get("is_owner").getAsInt() == 1) {
                    JsonObject b = new JsonObject();
                    b.add("plate", bike.get("plate"));
                    b.add("type", bike.get("type"));
                    bicycles.add(b);
                }
            }
            mode.add("bicycles", bicycles);
            return mode;
        });
        server.route("api/BicycleTypeOrder/create", call -> {
            JsonObject o = mine(s, call);
            JsonObject bike = bike(o, "plate", call.require("plate"));
            String type = oneOrTwo(call, "type");
            if (!bike.get("type").getAsString().equals(call.require("original_type")) || type.equals(bike.get("type").getAsString())) {
                throw new BackendServer.ApiError(409, ErrorConstant.PARAMS_VALUE_UN_CONSISTENT, "车辆的租车方式已变更");
            }
            BigDecimal price = o.getAsJsonObject("rent_mode").get("pay_money").getAsBigDecimal();
            if (price.compareTo(new BigDecimal(call.require("pay_money"))) != 0) {
                throw new BackendServer.ApiError(409, ErrorConstant.PAY_AMOUNT_ERROR, "金额不符");
            }
            return pay(server, o, call, price, "mode", () -> {
                bike.addProperty("type", Integer.parseInt(type));
                bike.addProperty("type_info", type.equals("1") ? "授权模式" : "自营共享模式");
            });
        });

        // remote return
        server.route("api/saleRentOrder/back_order", call -> {
            JsonObject o = mine(s, call);
            String bicycleId = call.require("bicycle_id");
            bike(o, "bicycle_id", bicycleId);
            JsonObject rental = findBy(o.getAsJsonArray("rentals"), "bicycle_id", bicycleId);
            if (rental == null) {
                throw new BackendServer.ApiError(409, ErrorConstant.BICYCLE_ORDER_NOT_EXIST, "该车辆没有出租");
            }
            return rental;
        });
        server.route("api/saleRentOrder/remote_back", call -> {
            JsonObject o = mine(s, call);
            JsonObject rental = findBy(o.getAsJsonArray("rentals"), "order_id", call.require("order_id"));
            if (rental == null || !rental.get("bicycle_id").getAsString().equals(call.require("bicycle_id"))) {
                throw new BackendServer.ApiError(409, ErrorConstant.USER_ALREADY_RETURN_CAR, "租期已结束");
            }
            String isFree = oneOrTwo(call, "is_free");
            BigDecimal amount = isFree.equals("1") ? BigDecimal.ZERO : new BigDecimal(call.require("amount"));
            String returnedAt = isFree.equals("1") ? format(new Date()) : call.require("operate_time");
            if (!parse(returnedAt).after(parse(rental.get("created_at").getAsString()))) {
                throw new BackendServer.ApiError(422, ErrorConstant.PARAMS_VALUE_ERROR, "还车时间早于租车时间");
            }
            o.getAsJsonArray("rentals").remove(rental);
            bike(o, "bicycle_id", rental.get("bicycle_id").getAsString()).addProperty("rent_status", "0");
            JsonObject order = new JsonObject();
            order.add("bicycle_plate", rental.get("bicycle_plate"));
            order.add("created_at", rental.get("created_at"));
            order.addProperty("returned_at", returnedAt);
            order.addProperty("income", money(amount));
            order.addProperty("amount", money(amount));
            order.addProperty("is_free", isFree);
            o.getAsJsonArray("rent_orders").add(order);
            return new JsonObject();
        });

        // income and withdrawals
        server.route("api/income/index", call -> {
            JsonObject o = mine(s, call);
            JsonObject income = new JsonObject();
            for (String key : new String[]{"day_income", "sum_income", "sum_withdraw", "wallet"}) {
                income.add(key, o.get(key));
            }
            return income;
        });
        server.route("api/SaleRentOrder/lists", call -> {
            JsonObject o = mine(s, call);
            String plate = call.require("bicycle_plate");
            String month = call.require("time");
            BigDecimal sum = BigDecimal.ZERO;
            BigDecimal monthSum = BigDecimal.ZERO;
            JsonArray orders = new JsonArray();
            for (JsonElement e : o.getAsJsonArray("rent_orders")) {
                JsonObject order = e.getAsJsonObject();
                if (!order.get("bicycle_plate").getAsString().equals(plate)) {
                    continue;
                }
                sum = sum.add(order.get("income").getAsBigDecimal());
                if (order.get("created_at").getAsString().startsWith(month)) {
                    monthSum = monthSum.add(order.get("income").getAsBigDecimal());
                    orders.add(order);
                }
            }
            JsonObject record = new JsonObject();
            record.addProperty("sum_income", money(sum));
            record.addProperty("month_income", money(monthSum));
            record.add("order", orders);
            return record;
        });
        server.route("api/my/inviteLists", call -> mine(s, call).getAsJsonArray("invite_income"));
        server.route("api/my/setWithdraw", call -> {
            JsonObject o = mine(s, call);
            String alipay = call.require("alipay");
            call.require("name");
            BigDecimal amount;
            try {
                amount = new BigDecimal(call.require("money"));
            } catch (NumberFormatException e) {
                throw new BackendServer.ApiError(422, ErrorConstant.PARAMS_VALUE_ERROR, "金额无效");
            }
            if (!alipay.matches("1\\d{10}") && !alipay.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                throw new BackendServer.ApiError(422, ErrorConstant.PARAMS_VALUE_ERROR, "支付宝账号无效");
            }
            BigDecimal wallet = o.get("wallet").getAsBigDecimal();
            if (amount.signum() <= 0 || amount.compareTo(wallet) > 0) {
                throw new BackendServer.ApiError(409, ErrorConstant.USER_NO_ENOUGH_RENTAL, "余额不足");
            }
            o.addProperty("wallet", wallet.subtract(amount));
            o.addProperty("sum_withdraw", o.get("sum_withdraw").getAsBigDecimal().add(amount));
            JsonObject record = new JsonObject();
            record.addProperty("created_at", format(new Date()));
            record.addProperty("money", money(amount));
            record.addProperty("status", "1");
            JsonArray list = new JsonArray();
            list.add(record);
            list.addAll(o.getAsJsonArray("withdrawals"));
            o.add("withdrawals", list);
            return new JsonObject();
        });
        server.route("api/my/withdrawLists", call -> mine(s, call).getAsJsonArray("withdrawals"));
    }

    /**
     * Pays an owner order: pay_type 1 takes it from the wallet at once and applies it; 2 (Alipay)
     * and 3 (WeChat) answer a charge for the payment stand-ins, applied when the provider reports it paid.
     */
    private static JsonObject pay(BackendServer server, JsonObject o, BackendServer.Call call, BigDecimal price, String what,
                                  PayApi.Paid apply) throws BackendServer.ApiError {
        String payType = call.require("pay_type");
        String tradeNo = what + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        JsonObject charge = new JsonObject();
        charge.addProperty("buy_id", tradeNo);
        switch (payType) {
            case "1":
                BigDecimal wallet = o.get("wallet").getAsBigDecimal();
                if (wallet.compareTo(price) < 0) {
                    throw new BackendServer.ApiError(409, ErrorConstant.USER_NO_ENOUGH_RENTAL, "余额不足");
                }
                o.addProperty("wallet", wallet.subtract(price));
                apply.apply();
                charge.addProperty("charge", "");
                return charge;
            case "2":
            case "3":
                charge.addProperty("charge", PayApi.charge(server, payType.equals("2"), tradeNo, price, what, apply));
                return charge;
            default:
                throw new BackendServer.ApiError(422, ErrorConstant.PARAMS_VALUE_ERROR, "支付方式无效");
        }
    }

    /** Picture paths of the seed ("static/...") become addresses on this server. */
    private static void pictures(JsonElement e, String base) {
        if (e.isJsonArray()) {
            for (JsonElement child : e.getAsJsonArray()) {
                pictures(child, base);
            }
        } else if (e.isJsonObject()) {
            for (java.util.Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                JsonElement v = entry.getValue();
                if (v.isJsonPrimitive() && v.getAsString().startsWith("static/")) {
                    entry.setValue(new com.google.gson.JsonPrimitive(base + v.getAsString()));
                } else {
                    pictures(v, base);
                }
            }
        }
    }

    private static boolean isOwner(JsonObject s, JsonObject user) {
        return s.get("owner").getAsString().equals(user.get("phone").getAsString());
    }

    /** The owner data of the signed-in user; 409 for a user who owns no bike. */
    private static JsonObject mine(JsonObject s, BackendServer.Call call) throws BackendServer.ApiError {
        if (!isOwner(s, call.user())) {
            throw new BackendServer.ApiError(409, ErrorConstant.USER_HAS_NOT_BUY_BICYCLE, "您还没有车辆");
        }
        return s;
    }

    private static JsonObject bike(JsonObject o, String key, String value) throws BackendServer.ApiError {
        JsonObject bike = findBy(o.getAsJsonArray("bicycles"), key, value);
        if (bike == null) {
            throw new BackendServer.ApiError(409, ErrorConstant.BICYCLE_NOT_EXIST, "车辆不存在");
        }
        return bike;
    }

    private static JsonObject subAccount(JsonObject o, BackendServer.Call call) throws BackendServer.ApiError {
        JsonObject sub = findBy(o.getAsJsonArray("sub_accounts"), "user_subuser_id", call.require("user_subuser_id"));
        if (sub == null) {
            throw new BackendServer.ApiError(422, ErrorConstant.PARAMS_VALUE_ERROR, "子账号不存在");
        }
        return sub;
    }

    private static JsonObject findBy(JsonArray array, String key, String value) {
        for (JsonElement e : array) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    private static String subPhone(BackendServer.Call call) throws BackendServer.ApiError {
        String phone = call.require("phone");
        if (!phone.matches("1\\d{10}")) {
            throw new BackendServer.ApiError(422, ErrorConstant.PARAMS_VALUE_ERROR, "手机号码无效");
        }
        return phone;
    }

    private static String oneOrTwo(BackendServer.Call call, String name) throws BackendServer.ApiError {
        String value = call.require(name);
        if (!value.equals("1") && !value.equals("2")) {
            throw new BackendServer.ApiError(422, ErrorConstant.PARAMS_VALUE_ERROR, "参数无效 " + name);
        }
        return value;
    }

    private static String money(BigDecimal value) {
        return value.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    private static String format(Date date) {
        return new SimpleDateFormat(TIME).format(date);
    }

    private static Date parse(String text) throws BackendServer.ApiError {
        try {
            return new SimpleDateFormat(TIME).parse(text);
        } catch (ParseException e) {
            throw new BackendServer.ApiError(422, ErrorConstant.PARAMS_VALUE_ERROR, "时间无效");
        }
    }
}
