// Part of the backend stand-in: the home screen's endpoints — nearby bikes and plate search,
// return areas and stop points of the city or place asked, the ride order (rent, start/stop with or
// without is_operate, ring, current fee, return in an area or at a stop point with a coupon from
// the wallet area's coupons and the insurance the app adds, leaving a ride record and a wallet-flow
// row), the daily score (once a day per user) and the latest version with its APK file. State
// comes from server/home.json; a user's open order is kept in the user's object under
// "current_order", the bikes' lock state under "locked".
package com.oblefen.meng.server;

import ch.hsr.geohash.GeoHash;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.oblefen.meng.constant.ErrorConst;
import com.oblefen.meng.constant.ErrorConstant;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

class HomeApi {

    static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    static void register(BackendServer server) {
        JsonObject seed = server.seed("home");
        Map<String, JsonObject> bikes = new HashMap<>();
        for (JsonElement e : seed.getAsJsonArray("bicycles")) {
            JsonObject bike = e.getAsJsonObject();
            bike.add("charge_mode", seed.get("charge_mode"));
            bike.addProperty("locked", true);
            bikes.put(bike.get("bicycle_id").getAsString(), bike);
        }
        for (JsonElement e : seed.getAsJsonArray("stop_areas")) {
            JsonObject area = e.getAsJsonObject();
            JsonArray first = area.getAsJsonArray("coords").get(0).getAsJsonArray();
            area.addProperty("geohash", GeoHash.geoHashStringWithCharacterPrecision(
                    first.get(1).getAsDouble(), first.get(0).getAsDouble(), 8));
            area.addProperty("coords_hash", Integer.toHexString(area.get("coords").toString().hashCode()));
        }
        for (JsonElement e : seed.getAsJsonArray("stop_locations")) {
            JsonObject stop = e.getAsJsonObject();
            stop.addProperty("geohash", GeoHash.geoHashStringWithCharacterPrecision(
                    stop.get("location_lat").getAsDouble(), stop.get("location_lng").getAsDouble(), 8));
            stop.addProperty("location_hash", Integer.toHexString(stop.toString().hashCode()));
        }
        int[] orderIds = {9000};

        server.route("api/bicycle/near", call -> {
            double lat = Double.parseDouble(call.require("u_lat"));
            double lng = Double.parseDouble(call.require("u_lng"));
            JsonArray near = new JsonArray();
            for (JsonObject bike : bikes.values()) {
                if (bike.get("rent_status").getAsInt() == 0
                        && distanceKm(lat, lng, bike.get("lat").getAsDouble(), bike.get("lng").getAsDouble()) <= 2) {
                    near.add(bike);
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("charge_mode", seed.get("charge_mode"));
            answer.add("bicycles", near);
            return answer;
        });
        server.route("api/bicycle/search", call -> {
            String plate = call.require("plate");
            for (JsonObject bike : bikes.values()) {
                if (bike.get("plate").getAsString().equals(plate)) {
                    return bike;
                }
            }
            throw new BackendServer.ApiError(422, ErrorConst.bicycleNotExist, "车辆 " + plate + " 不存在");
        });
        // The areas of the city asked (city_code), else those within 20 km of the place asked, with
        // their stop points.
        server.route("api/stopArea/locationMulti", call -> {
            String city = call.param("city_code");
            double lat = city == null ? Double.parseDouble(call.require("lat")) : 0;
            double lng = city == null ? Double.parseDouble(call.require("lng")) : 0;
            JsonArray areas = new JsonArray();
            JsonArray stops = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("stop_areas")) {
                JsonObject area = e.getAsJsonObject();
                JsonArray first = area.getAsJsonArray("coords").get(0).getAsJsonArray();
                if (city != null ? city.equals(area.get("city_code").getAsString())
                        : distanceKm(lat, lng, first.get(1).getAsDouble(), first.get(0).getAsDouble()) <= 20) {
                    areas.add(area);
                    for (JsonElement stop : seed.getAsJsonArray("stop_locations")) {
                        if (stop.getAsJsonObject().get("area_id").equals(area.get("area_id"))) {
                            stops.add(stop);
                        }
                    }
                }
            }
            JsonObject answer = new JsonObject();
            answer.add("stop_area", areas);
            answer.add("stop_location", stops);
            answer.add("bicycle_station", seed.get("bicycle_stations"));
            return answer;
        });
        server.route("api/bicycleOrder/current", call -> order(call.user()));
        server.route("api/bicycleOrder/rent", call -> {
            JsonObject user = call.user();
            if (user.has("current_order")) {
                throw new BackendServer.ApiError(422, ErrorConst.userIsRenting, "已有进行中的骑行");
            }
            if (user.get("deposit").getAsDouble() <= 0) {
                throw new BackendServer.ApiError(422, ErrorConst.userNoDeposit, "请先缴纳押金");
            }
            if (user.get("left_rental").getAsDouble() < 0) {
                throw new BackendServer.ApiError(422, ErrorConst.userRentalIsNegative, "请先充值");
            }
            JsonObject bike = bikes.get(call.require("bicycle_id"));
            if (bike == null) {
                throw new BackendServer.ApiError(422, ErrorConst.bicycleNotExist, "车辆不存在");
            }
            if (bike.get("rent_status").getAsInt() != 0) {
                throw new BackendServer.ApiError(422, ErrorConst.bicycleIsRenting, "车辆已被租用");
            }
            bike.addProperty("rent_status", 1);
            JsonObject order = new JsonObject();
            int id = ++orderIds[0];
            order.addProperty("order_id", String.valueOf(id));
            order.addProperty("order_no", "NO" + id);
            order.addProperty("bicycle_id", bike.get("bicycle_id").getAsString());
            order.addProperty("bicycle_plate", bike.get("plate").getAsString());
            order.add("bicycle", bike);
            order.addProperty("created_at", new SimpleDateFormat(TIME_PATTERN, Locale.CHINA).format(new Date()));
            order.add("calculate_way", seed.get("calculate_way"));
            order.add("charge_mode", seed.get("charge_mode"));
            order.add("owner_phone", seed.get("owner_phone"));
            order.addProperty("start_count", "0");
            order.addProperty("stop_count", "0");
            order.addProperty("is_insurance", "1".equals(call.param("is_insurance")) ? 1 : 0);
            user.add("current_order", order);
            return order;
        });
        server.route("api/bicycleOrder/start", call -> {
            JsonObject order = order(call.user(), call);
            order.get("bicycle").getAsJsonObject().addProperty("locked", false);
            order.addProperty("start_count", String.valueOf(order.get("start_count").getAsInt() + 1));
            return new JsonObject();
        });
        server.route("api/bicycleOrder/stop", call -> {
            JsonObject order = order(call.user(), call);
            order.get("bicycle").getAsJsonObject().addProperty("locked", true);
            order.addProperty("stop_count", String.valueOf(order.get("stop_count").getAsInt() + 1));
            return new JsonObject();
        });
        server.route("api/bicycleOrder/voice", call -> {
            JsonObject bike = bikes.get(call.require("bicycle_id"));
            if (bike == null) {
                throw new BackendServer.ApiError(422, ErrorConst.bicycleNotExist, "车辆不存在");
            }
            bike.addProperty("rung", bike.has("rung") ? bike.get("rung").getAsInt() + 1 : 1);
            return new JsonObject();
        });
        server.route("api/bicycleOrder/currentAmount", call -> {
            JsonObject order = order(call.user());
            JsonObject answer = new JsonObject();
            answer.addProperty("amount", fee(order, seconds(order, new Date())));
            return answer;
        });
        server.route("api/bicycleOrder/back", call -> {
            JsonObject user = call.user();
            JsonObject order = order(user, call);
            double lat = Double.parseDouble(call.require("u_lat"));
            double lng = Double.parseDouble(call.require("u_lng"));
            // At a stop point the app sends the point its beacon named, with the beacon's battery (pow).
            JsonObject stop = null;
            String stopId = call.param("stop_location_id");
            if (stopId != null) {
                for (JsonElement e : seed.getAsJsonArray("stop_locations")) {
                    if (e.getAsJsonObject().get("location_id").getAsString().equals(stopId)) {
                        stop = e.getAsJsonObject();
                    }
                }
                if (stop == null) {
                    throw new BackendServer.ApiError(422, ErrorConstant.LOCATION_NOT_EXIST, "停车点不存在");
                }
                if (!stop.get("location_hash").getAsString().equals(call.param("stop_location"))) {
                    throw new BackendServer.ApiError(422, ErrorConstant.CLIENT_LOCATION_EXPIRE, "停车点已变更");
                }
                stop.addProperty("pow", call.require("pow"));
            }
            JsonObject area = null;
            for (JsonElement e : seed.getAsJsonArray("stop_areas")) {
                String id = e.getAsJsonObject().get("area_id").getAsString();
                String asked = call.param("stop_area_id");
                if ((asked == null || asked.equals(id)) && (stop != null ? stop.get("area_id").getAsString().equals(id)
                        : inPolygon(lat, lng, e.getAsJsonObject().getAsJsonArray("coords")))) {
                    area = e.getAsJsonObject();
                }
            }
            if (area == null) {
                throw new BackendServer.ApiError(422, ErrorConst.userNotInArea, "不在还车区域内");
            }
            Date now = new Date();
            long seconds = seconds(order, now);
            BigDecimal full = new BigDecimal(fee(order, seconds));
            BigDecimal amount = full;
            String couponNo = call.param("coupon_no");
            boolean coupon = couponNo != null && !couponNo.isEmpty();
            if (coupon) {
                JsonObject taken = takeCoupon(seed, user, couponNo);
                BigDecimal value = new BigDecimal(taken.get("value").getAsString());
                switch (taken.get("type").getAsInt()) {
                    case 0:
                        amount = amount.subtract(value).max(BigDecimal.ZERO);
                        break;
                    case 1:
                        amount = amount.multiply(value);
                        break;
                    default:
                        amount = new BigDecimal(fee(order, Math.max(0, seconds - value.longValue())));
                }
            }
            amount = amount.setScale(2, BigDecimal.ROUND_HALF_UP);
            // Insurance as SelectCouponActivity adds it: 0.1 for every started hour.
            BigDecimal insurance = order.has("is_insurance") && order.get("is_insurance").getAsInt() == 1
                    ? new BigDecimal("0.1").multiply(BigDecimal.valueOf(seconds / 3600 + 1)) : BigDecimal.ZERO;
            BigDecimal charged = amount.add(insurance);
            JsonObject bike = order.getAsJsonObject("bicycle");
            bike.addProperty("rent_status", 0);
            bike.addProperty("locked", true);
            bike.addProperty("lat", lat);
            bike.addProperty("lng", lng);
            user.remove("current_order");
            user.addProperty("left_rental", new BigDecimal(user.get("left_rental").getAsString()).subtract(charged).doubleValue());
            String returnedAt = new SimpleDateFormat(TIME_PATTERN, Locale.CHINA).format(now);
            JsonObject ride = new JsonObject();
            ride.add("bicycle_plate", order.get("bicycle_plate"));
            ride.add("created_at", order.get("created_at"));
            ride.addProperty("returned_at", returnedAt);
            ride.addProperty("amount", charged.toPlainString());
            if (stop != null) {
                ride.add("stop_location_id", stop.get("location_id"));
                ride.add("pow", stop.get("pow"));
            }
            WalletApi.prepend(user, "rides", ride);
            WalletApi.flow(user, 5, charged.negate().doubleValue());
            JsonObject info = new JsonObject();
            info.addProperty("amount", charged.doubleValue());
            info.add("created_at", order.get("created_at"));
            info.addProperty("returned_at", returnedAt);
            info.addProperty("insurance_amount", insurance.doubleValue());
            // As EndCyclingActivity reads them: 0 and no description without a coupon.
            info.addProperty("use_coupon", coupon ? 2 : 0);
            info.addProperty("refund_description", coupon ? full.subtract(amount).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() : "");
            JsonObject activity = new JsonObject();
            activity.addProperty("draw_prize", 0);
            info.add("activity", activity);
            return info;
        });
        // Once a day per user.
        server.route("api/score/firstUsePerDay", call -> {
            JsonObject user = call.user();
            String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
            if (!user.has("score_day") || !today.equals(user.get("score_day").getAsString())) {
                user.addProperty("score_day", today);
                user.addProperty("score", String.valueOf(Integer.parseInt(user.get("score").getAsString()) + 1));
            }
            return new JsonObject();
        });
        server.route("api/version/find", call -> {
            JsonObject version = seed.getAsJsonObject("version");
            JsonObject last = new JsonObject();
            last.add("version_no", version.get("version_no"));
            last.add("intro", version.get("intro"));
            last.addProperty("url", server.url() + "files/meng-" + version.get("version_no").getAsString() + ".apk");
            JsonObject answer = new JsonObject();
            answer.add("is_coerce", version.get("is_coerce"));
            answer.add("last_version", last);
            return answer;
        });
        server.route("files/meng-" + seed.getAsJsonObject("version").get("version_no").getAsString() + ".apk",
                call -> apk(seed.getAsJsonObject("version").get("version_no").getAsString()));
    }

    /** The user's open order, or 422 bicycle_order_not_exist. */
    private static JsonObject order(JsonObject user) throws BackendServer.ApiError {
        if (!user.has("current_order")) {
            throw new BackendServer.ApiError(422, ErrorConst.bicycleOrderNotExist, "没有进行中的骑行");
        }
        return user.getAsJsonObject("current_order");
    }

    /** The open order the request names by rent_order_id; a finished one is answered as returned. */
    private static JsonObject order(JsonObject user, BackendServer.Call call) throws BackendServer.ApiError {
        String id = call.require("rent_order_id");
        if (!user.has("current_order") || !user.getAsJsonObject("current_order").get("order_id").getAsString().equals(id)) {
            throw new BackendServer.ApiError(422, ErrorConst.userAlreadyReturnCar, "车辆已归还");
        }
        return user.getAsJsonObject("current_order");
    }

    private static long seconds(JsonObject order, Date now) throws BackendServer.ApiError {
        try {
            Date start = new SimpleDateFormat(TIME_PATTERN, Locale.CHINA).parse(order.get("created_at").getAsString());
            return (now.getTime() - start.getTime()) / 1000;
        } catch (ParseException e) {
            throw new BackendServer.ApiError(422, ErrorConst.databaseDataException, e.getMessage());
        }
    }

    /** The fee the order's own script computes for a ride of this many seconds. */
    static String fee(JsonObject order, long seconds) {
        Context cx = Context.enter();
        try {
            cx.setOptimizationLevel(-1);
            Scriptable scope = cx.initStandardObjects();
            cx.evaluateString(scope, order.get("calculate_way").getAsString(), "calculate_way", 1, null);
            Function f = (Function) scope.get("rentalCalculate", scope);
            return Context.toString(f.call(cx, scope, scope, new Object[]{(int) seconds}));
        } finally {
            Context.exit();
        }
    }

    private static JsonObject takeCoupon(JsonObject seed, JsonObject user, String couponNo) throws BackendServer.ApiError {
        JsonArray coupons = WalletApi.data().getAsJsonObject("coupons").getAsJsonArray(user.get("user_id").getAsString());
        if (coupons != null) {
            for (int i = 0; i < coupons.size(); i++) {
                if (coupons.get(i).getAsJsonObject().get("coupon_no").getAsString().equals(couponNo)) {
                    return coupons.remove(i).getAsJsonObject();
                }
            }
        }
        throw new BackendServer.ApiError(422, ErrorConst.paramsValueError, "优惠券不存在");
    }

    /** Ray casting over [lng, lat] pairs. */
    static boolean inPolygon(double lat, double lng, JsonArray coords) {
        boolean inside = false;
        for (int i = 0, j = coords.size() - 1; i < coords.size(); j = i++) {
            double xi = coords.get(i).getAsJsonArray().get(0).getAsDouble(), yi = coords.get(i).getAsJsonArray().get(1).getAsDouble();
            double xj = coords.get(j).getAsJsonArray().get(0).getAsDouble(), yj = coords.get(j).getAsJsonArray().get(1).getAsDouble();
            if ((yi > lat) != (yj > lat) && lng < (xj - xi) * (lat - yi) / (yj - yi) + xi) {
                inside = !inside;
            }
        }
        return inside;
    }

    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The update package: a zip holding a manifest line that names the version. */
    private static byte[] apk(String versionNo) throws BackendServer.ApiError {
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out)) {
                zip.putNextEntry(new java.util.zip.ZipEntry("META-INF/MANIFEST.MF"));
                zip.write(("Manifest-Version: 1.0\nVersion-Name: " + versionNo + "\n").getBytes("UTF-8"));
                zip.closeEntry();
            }
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new BackendServer.ApiError(422, ErrorConst.fileUploadError, e.getMessage());
        }
    }
}
