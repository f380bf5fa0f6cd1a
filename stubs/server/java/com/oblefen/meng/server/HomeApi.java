// Part of the backend stand-in: the home screen's endpoints — nearby bikes and plate search,
// return areas, the ride order (rent, start/stop with or without is_operate, ring, current fee,
// return with a coupon from the wallet area's coupons), the daily score and the latest version
// with its APK file. State comes from server/home.json; a user's open order is kept in the user's
// object under "current_order", the bikes' lock state under "locked".
package com.oblefen.meng.server;

import ch.hsr.geohash.GeoHash;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.oblefen.meng.constant.ErrorConst;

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
        int[] orderIds = {9000};
        String[] lastScoreDay = {null};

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
            throw new BackendServer.ApiError(422, ErrorConst.bicycleNotExist, "Bicycle " + plate + " not found");
        });
        server.route("api/stopArea/locationMulti", call -> {
            JsonObject answer = new JsonObject();
            JsonArray areas = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("stop_areas")) {
                JsonObject area = e.getAsJsonObject();
                JsonArray first = area.getAsJsonArray("coords").get(0).getAsJsonArray();
                area.addProperty("geohash", GeoHash.geoHashStringWithCharacterPrecision(
                        first.get(1).getAsDouble(), first.get(0).getAsDouble(), 8));
                area.addProperty("coords_hash", Integer.toHexString(area.get("coords").toString().hashCode()));
                areas.add(area);
            }
            answer.add("stop_area", areas);
            answer.add("stop_location", seed.get("stop_locations"));
            answer.add("bicycle_station", seed.get("bicycle_stations"));
            return answer;
        });
        server.route("api/bicycleOrder/current", call -> order(call.user()));
        server.route("api/bicycleOrder/rent", call -> {
            JsonObject user = call.user();
            if (user.has("current_order")) {
                throw new BackendServer.ApiError(422, ErrorConst.userIsRenting, "A ride is already running");
            }
            if (user.get("deposit").getAsDouble() <= 0) {
                throw new BackendServer.ApiError(422, ErrorConst.userNoDeposit, "Pay the deposit first");
            }
            if (user.get("left_rental").getAsDouble() < 0) {
                throw new BackendServer.ApiError(422, ErrorConst.userRentalIsNegative, "Top up first");
            }
            JsonObject bike = bikes.get(call.require("bicycle_id"));
            if (bike == null) {
                throw new BackendServer.ApiError(422, ErrorConst.bicycleNotExist, "No such bicycle");
            }
            if (bike.get("rent_status").getAsInt() != 0) {
                throw new BackendServer.ApiError(422, ErrorConst.bicycleIsRenting, "Bicycle is rented");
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
                throw new BackendServer.ApiError(422, ErrorConst.bicycleNotExist, "No such bicycle");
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
            JsonObject area = null;
            for (JsonElement e : seed.getAsJsonArray("stop_areas")) {
                String id = e.getAsJsonObject().get("area_id").getAsString();
                String asked = call.param("stop_area_id");
                if ((asked == null || asked.equals(id)) && inPolygon(lat, lng, e.getAsJsonObject().getAsJsonArray("coords"))) {
                    area = e.getAsJsonObject();
                }
            }
            if (area == null) {
                throw new BackendServer.ApiError(422, ErrorConst.userNotInArea, "Not in a return area");
            }
            Date now = new Date();
            long seconds = seconds(order, now);
            BigDecimal amount = new BigDecimal(fee(order, seconds));
            int useCoupon = 1;
            String couponNo = call.param("coupon_no");
            if (couponNo != null && !couponNo.isEmpty()) {
                JsonObject coupon = takeCoupon(seed, user, couponNo);
                BigDecimal value = new BigDecimal(coupon.get("value").getAsString());
                switch (coupon.get("type").getAsInt()) {
                    case 0:
                        amount = amount.subtract(value).max(BigDecimal.ZERO);
                        break;
                    case 1:
                        amount = amount.multiply(value);
                        break;
                    default:
                        amount = new BigDecimal(fee(order, Math.max(0, seconds - value.longValue())));
                }
                useCoupon = 2;
            }
            amount = amount.setScale(2, BigDecimal.ROUND_HALF_UP);
            JsonObject bike = order.getAsJsonObject("bicycle");
            bike.addProperty("rent_status", 0);
            bike.addProperty("locked", true);
            bike.addProperty("lat", lat);
            bike.addProperty("lng", lng);
            user.remove("current_order");
            user.addProperty("left_rental", new BigDecimal(user.get("left_rental").getAsString()).subtract(amount).doubleValue());
            JsonObject info = new JsonObject();
            info.addProperty("amount", amount.doubleValue());
            info.add("created_at", order.get("created_at"));
            info.addProperty("returned_at", new SimpleDateFormat(TIME_PATTERN, Locale.CHINA).format(now));
            info.addProperty("insurance_amount", 0);
            info.addProperty("use_coupon", useCoupon);
            info.addProperty("refund_description", useCoupon == 2 ? "Coupon " + couponNo : "0");
            JsonObject activity = new JsonObject();
            activity.addProperty("draw_prize", 0);
            info.add("activity", activity);
            return info;
        });
        server.route("api/score/firstUsePerDay", call -> {
            JsonObject user = call.user();
            String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
            if (!today.equals(lastScoreDay[0])) {
                lastScoreDay[0] = today;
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
            throw new BackendServer.ApiError(422, ErrorConst.bicycleOrderNotExist, "No ride running");
        }
        return user.getAsJsonObject("current_order");
    }

    /** The open order the request names by rent_order_id; a finished one is answered as returned. */
    private static JsonObject order(JsonObject user, BackendServer.Call call) throws BackendServer.ApiError {
        String id = call.require("rent_order_id");
        if (!user.has("current_order") || !user.getAsJsonObject("current_order").get("order_id").getAsString().equals(id)) {
            throw new BackendServer.ApiError(422, ErrorConst.userAlreadyReturnCar, "The bicycle is already returned");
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
        throw new BackendServer.ApiError(422, ErrorConst.paramsValueError, "No such coupon");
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
