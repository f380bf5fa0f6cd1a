// Part of the backend stand-in: the portal (its page at index.php, served only for a signature
// that decrypts, with the day's key, to a live session; and its orders on the pay host,
// Home/payment/createOrder, marked paid when reported paid) and the merchant page (api/Mine/trade_login gives a merchant token,
// and waimai/index serves the page for it). State is the seed file server/portal.json, fresh at
// every reset.
package com.oblefen.meng.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.oblefen.meng.constant.ErrorConstant;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class PortalApi {

    /** Orders made on the pay host, oldest first (for tests); emptied at every reset. */
    public static final List<JsonObject> ORDERS = new ArrayList<>();
    /** Merchant tokens handed out by trade_login, to the users they name. */
    private static final Map<String, JsonObject> MERCHANT_TOKENS = new HashMap<>();

    /** How old a signature may be. */
    private static final long SIGN_LIFETIME_MS = 10 * 60 * 1000;

    static void register(BackendServer server) {
        JsonObject s = server.seed("portal");
        synchronized (PortalApi.class) {
            ORDERS.clear();
            MERCHANT_TOKENS.clear();
        }

        server.route("index.php", call -> {
            JsonObject user = signedUser(server, s, call.param("mxm_sign"), call.param("version"));
            if (user == null) {
                return page("error", "<p>签名无效</p>", "");
            }
            String phone = user.get("phone").getAsString();
            return page("萌享", "<p id=\"user\">" + phone.substring(0, 3) + "****" + phone.substring(7) + "</p>",
                    "var portal = {goods: " + s.getAsJsonArray("goods") + "};\n"
                    + "var shown = {};\n"
                    + "function loading_success() { shown.location = JSON.parse(MXMModel.mxm_getLocation()); }\n"
                    + "function goback() { MXMModel.mxm_go_back(); }\n"
                    + "function buy(i) { MXMModel.mxm_pay_object(JSON.stringify(portal.goods[i]), 'paid', 'unpaid'); }\n"
                    + "function paid() { shown.pay = 'paid'; }\n"
                    + "function unpaid() { shown.pay = 'unpaid'; }\n"
                    + "function session_lost() { MXMModel.mxm_login_exception(); }\n");
        });

        // the pay host
        server.route("Home/payment/createOrder", call -> {
            JsonObject user = call.user();
            JsonObject goods = null;
            for (JsonElement e : s.getAsJsonArray("goods")) {
                if (e.getAsJsonObject().get("uuid").getAsString().equals(call.require("goods_id"))) {
                    goods = e.getAsJsonObject();
                }
            }
            if (goods == null) {
                throw new BackendServer.ApiError(422, ErrorConstant.PARAMS_VALUE_ERROR, "商品不存在");
            }
            if (goods.get("amount").getAsBigDecimal().compareTo(new java.math.BigDecimal(call.require("amount"))) != 0) {
                throw new BackendServer.ApiError(409, ErrorConstant.PAY_AMOUNT_ERROR, "金额不符");
            }
            String channel = call.require("channel");
            if (!channel.equals("0") && !channel.equals("1")) {
                throw new BackendServer.ApiError(422, ErrorConstant.PARAMS_VALUE_ERROR, "支付方式不存在");
            }
            String orderNo = "P" + new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
            JsonObject order = new JsonObject();
            order.addProperty("order_no", orderNo);
            order.add("user_id", user.get("user_id"));
            order.add("goods_id", goods.get("uuid"));
            order.add("amount", goods.get("amount"));
            order.addProperty("channel", Integer.parseInt(channel));
            order.addProperty("host", call.header("Host"));
            synchronized (PortalApi.class) {
                ORDERS.add(order);
            }
            JsonObject charge = new JsonObject();
            charge.addProperty("buy_id", orderNo);
            charge.addProperty("charge", PayApi.charge(server, channel.equals("0"), orderNo, goods.get("amount").getAsBigDecimal(),
                    goods.get("info").getAsString(), () -> order.addProperty("paid", true)));
            return charge;
        });

        // the merchant page
        server.route("api/Mine/trade_login", call -> {
            JsonObject user = call.user();
            String token = UUID.randomUUID().toString().replace("-", "");
            synchronized (PortalApi.class) {
                MERCHANT_TOKENS.put(token, user);
            }
            JsonObject login = new JsonObject();
            login.add("agentId", s.getAsJsonObject("merchant").get("agent_id"));
            login.addProperty("token", token);
            login.addProperty("url", server.url() + "waimai/index");
            login.add("users", user.get("user_id"));
            return login;
        });
        server.route("waimai/index", call -> {
            JsonObject params;
            try {
                params = new JsonParser().parse(call.require("appParams")).getAsJsonObject();
            } catch (RuntimeException e) {
                return page("error", "<p>参数错误</p>", "");
            }
            JsonObject user;
            synchronized (PortalApi.class) {
                user = params.has("token") ? MERCHANT_TOKENS.get(params.get("token").getAsString()) : null;
            }
            if (user == null || !s.getAsJsonObject("merchant").get("agent_id").getAsString().equals(call.param("agentId"))
                    || !params.has("uid") || !user.get("user_id").getAsString().equals(params.get("uid").getAsString())) {
                return page("error", "<p>登录失效</p>", "");
            }
            return page("外卖", "<p id=\"address\">送至：" + (params.has("address") ? params.get("address").getAsString() : "")
                    + "</p><form><input type=\"file\" accept=\"image/*\" name=\"photo\"></form>", "");
        });
    }

    /** The user whose live session the signature names, or null when it does not decrypt or is stale. */
    private static JsonObject signedUser(BackendServer server, JsonObject s, String sign, String version) {
        if (sign == null || version == null || !version.equals(s.get("version").getAsString())) {
            return null;
        }
        String plain = null;
        long now = System.currentTimeMillis();
        for (long day : new long[]{now, now - 24L * 3600 * 1000}) {
            plain = decrypt(sign, "mx_000" + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(day)));
            if (plain != null) {
                break;
            }
        }
        if (plain == null || !plain.startsWith("mxm_")) {
            return null;
        }
        String[] parts = plain.split("_", 4);
        if (parts.length != 4 || !parts[2].equals(version)) {
            return null;
        }
        try {
            long signed = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).parse(parts[1]).getTime();
            if (Math.abs(now - signed) > SIGN_LIFETIME_MS) {
                return null;
            }
        } catch (ParseException e) {
            return null;
        }
        return server.sessions.get(parts[3]);
    }

    private static String decrypt(String sign, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(sign)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static String page(String title, String body, String script) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body
                + (script.isEmpty() ? "" : "<script>\n" + script + "</script>") + "</body></html>";
    }
}
