// Part of the backend stand-in: the owner shop (bikes on sale, the region file, mailing addresses,
// purchase orders, paid through PayApi). State is the seed file server/shop.json,
// fresh at every reset.
package com.oblefen.meng.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.oblefen.meng.constant.ErrorConstant;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ShopApi {

    /** The shop data as it stands (for tests); rebuilt at every reset. */
    public static JsonObject state;

    static void register(BackendServer server) {
        JsonObject s = server.seed("shop");
        state = s;
        for (JsonElement goods : s.getAsJsonArray("goods")) {
            JsonObject g = goods.getAsJsonObject();
            g.addProperty("thumb", server.url() + g.get("thumb").getAsString());
            g.addProperty("url", server.url() + "shop/goods?id=" + g.get("bicycle_goods_id").getAsString());
        }

        server.route("shop/intro", call -> page("成为车主", "<p>购车成为车主，车辆出租即得收益。</p>"));
        server.route("shop/types", call -> page("模式说明", "<p>授权模式：车辆交由平台运营；自营共享模式：车主自行管理。</p>"));
        server.route("region/regions.json", call -> s.getAsJsonArray("regions").toString());

        server.route("api/bicyclegoods/info", call -> {
            JsonObject user = call.user();
            JsonObject info = new JsonObject();
            info.addProperty("url", server.url() + "shop/intro");
            info.addProperty("type_info", server.url() + "shop/types");
            info.addProperty("buy_num", 1);
            info.add("bicycle", s.getAsJsonArray("goods"));
            info.add("type", s.getAsJsonArray("types"));
            JsonArray addresses = new JsonArray();
            JsonObject address = s.getAsJsonObject("addresses").getAsJsonObject(id(user));
            if (address != null) {
                addresses.add(address);
            }
            info.add("mailing_address", addresses);
            return info;
        });
        server.route("api/region/lists", call -> {
            call.user();
            JsonObject region = new JsonObject();
            region.addProperty("region", server.url() + "region/regions.json");
            region.add("updated_at", s.get("regions_updated_at"));
            return region;
        });
        server.route("api/MailingAddress/update", call -> {
            JsonObject user = call.user();
            JsonObject address = address(s, call);
            JsonObject old = s.getAsJsonObject("addresses").getAsJsonObject(id(user));
            address.addProperty("address_id", old != null ? old.get("address_id").getAsString() : "7" + id(user));
            s.getAsJsonObject("addresses").add(id(user), address);
            return address;
        });

        server.route("api/BicycleBuy/order", call -> {
            JsonObject user = call.user();
            JsonObject goods = findBy(s.getAsJsonArray("goods"), "bicycle_goods_id", call.require("bicycle_goods_id"));
            JsonObject type = findBy(s.getAsJsonArray("types"), "type_id", call.require("type_id"));
            if (goods == null || type == null) {
                throw new BackendServer.ApiError(422, ErrorConstant.PARAMS_VALUE_ERROR, "车辆或租车方式不存在");
            }
            int amount;
            try {
                amount = Integer.parseInt(call.require("amount"));
            } catch (NumberFormatException e) {
                amount = 0;
            }
            if (amount < 1) {
                throw new BackendServer.ApiError(422, ErrorConstant.PARAMS_VALUE_ERROR, "金额无效");
            }
            JsonObject address = address(s, call);
            String invoiceType = call.require("invoice_type");
            if (invoiceType.equals("2")) {
                call.require("invoice_title");
                call.require("taxpayer_number");
            } else if (!invoiceType.equals("1")) {
                throw new BackendServer.ApiError(422, ErrorConstant.PARAMS_VALUE_ERROR, "发票类型无效");
            }
            BigDecimal count = new BigDecimal(amount);
            BigDecimal freight = address.get("freight").getAsBigDecimal();
            BigDecimal price = goods.get("price").getAsBigDecimal().multiply(count).add(freight.multiply(count));
            String inviteCode = call.param("invite_code");
            if (inviteCode != null) {
                boolean known = false;
                for (JsonElement code : s.getAsJsonArray("invite_codes")) {
                    known |= code.getAsString().equals(inviteCode);
                }
                if (!known || inviteCode.equals(user.get("invite_code").getAsString())) {
                    throw new BackendServer.ApiError(422, ErrorConstant.INVITE_CODE_ERROR, "邀请码错误");
                }
                price = price.subtract(goods.get("invite_price").getAsBigDecimal().multiply(count));
            }
            if (price.compareTo(new BigDecimal(call.require("pay_money"))) != 0) {
                throw new BackendServer.ApiError(409, ErrorConstant.PAY_AMOUNT_ERROR, "金额不符");
            }
            String payType = call.require("pay_type");
            if (!payType.equals("2") && !payType.equals("3")) {
                throw new BackendServer.ApiError(422, ErrorConstant.PARAMS_VALUE_ERROR, "支付方式无效");
            }
            String orderNo = "B" + new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
            JsonObject order = new JsonObject();
            order.addProperty("order_no", orderNo);
            order.add("bicycle_goods_id", goods.get("bicycle_goods_id"));
            order.add("type_id", type.get("type_id"));
            order.addProperty("amount", String.valueOf(amount));
            order.addProperty("pay_money", price.toPlainString());
            order.addProperty("freight", freight.multiply(count).toPlainString());
            order.addProperty("pay_type", payType);
            order.addProperty("status", "1");
            order.addProperty("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
            order.add("address", address);
            order.addProperty("invoice_type", invoiceType);
            for (String key : new String[]{"invite_code", "invoice_title", "taxpayer_number"}) {
                if (call.param(key) != null) {
                    order.addProperty(key, call.param(key));
                }
            }
            order.add("plate", new JsonArray());
            orders(s, user).add(order);

            JsonObject charge = new JsonObject();
            charge.addProperty("buy_id", orderNo);
            charge.addProperty("charge", PayApi.charge(server, payType.equals("2"), orderNo, price, goods.get("type").getAsString(), () -> {
                if (order.get("status").getAsString().equals("1")) {
                    order.addProperty("status", "2");
                }
            }));
            return charge;
        });
        // Paid orders, newest first.
        server.route("api/bicycleBuy/lists", call -> {
            JsonArray list = new JsonArray();
            JsonArray orders = orders(s, call.user());
            for (int i = orders.size() - 1; i >= 0; i--) {
                JsonObject order = orders.get(i).getAsJsonObject();
                if (order.get("status").getAsString().equals("1")) {
                    continue;
                }
                JsonObject goods = findBy(s.getAsJsonArray("goods"), "bicycle_goods_id", order.get("bicycle_goods_id").getAsString());
                JsonObject type = findBy(s.getAsJsonArray("types"), "type_id", order.get("type_id").getAsString());
                JsonObject row = new JsonObject();
                row.add("thumb", goods.get("thumb"));
                row.addProperty("title", goods.get("type").getAsString() + " · " + type.get("info").getAsString());
                row.add("pay_money", order.get("pay_money"));
                row.add("price", goods.get("price"));
                row.add("amount", order.get("amount"));
                row.add("created_at", order.get("created_at"));
                row.add("status", order.get("status"));
                row.add("describe", goods.get("describe"));
                row.addProperty("info", order.has("info") ? order.get("info").getAsString() : "");
                row.add("freight", order.get("freight"));
                row.add("plate", order.get("plate"));
                list.add(row);
            }
            return list;
        });
    }

    /** The purchase orders of this user, oldest first. */
    public static JsonArray orders(JsonObject s, JsonObject user) {
        JsonObject all = s.getAsJsonObject("orders");
        if (!all.has(id(user))) {
            all.add(id(user), new JsonArray());
        }
        return all.getAsJsonArray(id(user));
    }

    /** A mailing address from the request: a region of the region file, a phone of 11 digits. */
    private static JsonObject address(JsonObject s, BackendServer.Call call) throws BackendServer.ApiError {
        String name = call.require("name");
        String phone = call.require("phone");
        String province = call.require("province");
        String city = call.require("city");
        String area = call.require("area");
        String street = call.require("address");
        if (!phone.matches("1\\d{10}")) {
            throw new BackendServer.ApiError(422, ErrorConstant.PARAMS_VALUE_ERROR, "手机号码无效");
        }
        JsonObject p = findBy(s.getAsJsonArray("regions"), "name", province);
        JsonObject c = p == null ? null : findBy(p.getAsJsonArray("child"), "name", city);
        if (c == null || findBy(c.getAsJsonArray("child"), "name", area) == null) {
            throw new BackendServer.ApiError(422, ErrorConstant.PARAMS_VALUE_ERROR, "地区不存在");
        }
        JsonObject address = new JsonObject();
        address.addProperty("name", name);
        address.addProperty("phone", phone);
        address.addProperty("province", province);
        address.addProperty("city", city);
        address.addProperty("area", area);
        address.addProperty("address", street);
        address.addProperty("detail_address", province + city + area + street);
        address.add("freight", s.getAsJsonObject("freight").get(province));
        return address;
    }

    private static String page(String title, String body) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body + "</body></html>";
    }

    private static String id(JsonObject user) {
        return user.get("user_id").getAsString();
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
}
