// Part of the backend stand-in: the personal centre, profile (portrait upload callback, nickname,
// phone number), voice choice, and the app's web pages.
package com.oblefen.meng.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.oblefen.meng.constant.ErrorConstant;
import com.oblefen.meng.util.RC4;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;

class AccountApi {

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(BackendServer server) {
        JsonObject seed = server.seed("account");
        for (Map.Entry<String, JsonElement> idCard : seed.getAsJsonObject("id_cards").entrySet()) {
            JsonObject user = server.users.get(idCard.getKey());
            if (user != null) {
                user.addProperty("id_card", idCard.getValue().getAsString());
            }
        }
        String bucket = seed.get("bucket").getAsString();
        String ossUrl = server.url() + seed.get("oss_url").getAsString();

        server.route("api/mine/info", call -> {
            JsonObject info = call.user().deepCopy();
            info.remove("user_token");
            return info;
        });
        server.route("api/mine/certificateStatus", call -> {
            JsonObject state = new JsonObject();
            state.add("certificate_state", call.user().get("certificate_state"));
            state.add("onlycard_certificate_state", call.user().get("onlycard_certificate_state"));
            return state;
        });
        // A temporary upload credential; its security token RC4-encrypted with the user's token.
        server.route("api/mine/getStsToken", call -> {
            JsonObject user = call.user();
            JsonObject sts = new JsonObject();
            sts.addProperty("AccessKeyId", "STS." + UUID.randomUUID().toString().replace("-", ""));
            sts.addProperty("AccessKeySecret", Long.toString(Math.abs(RANDOM.nextLong()), 36));
            sts.addProperty("SecurityToken", RC4.encryptToHex(UUID.randomUUID().toString(),
                    user.get("user_token").getAsString()));
            sts.addProperty("BucketName", bucket);
            return sts;
        });
        // OSS posts here after storing a portrait (form: filename, size, mimeType, token).
        server.route("api/userCallBack/uploadPortrait", call -> {
            JsonObject user = server.sessions.get(call.param("token"));
            if (user == null) {
                return ossAnswer(401, "请先登录", null);
            }
            String mimeType = call.param("mimeType");
            if (call.param("filename") == null || mimeType == null || !mimeType.startsWith("image/")
                    || "0".equals(call.param("size"))) {
                return ossAnswer(422, "不是图片", null);
            }
            String portrait = ossUrl + call.param("filename");
            user.addProperty("portrait", portrait);
            JsonObject data = new JsonObject();
            data.addProperty("portrait", portrait);
            return ossAnswer(ErrorConstant.OK, "OK", data);
        });
        server.route("api/mine/updateNickName", call -> {
            call.user().addProperty("name", call.require("nick_name"));
            return new JsonObject();
        });
        server.route("api/my/smsCode", call -> {
            call.user();
            server.smsCodes.put(phone(call), String.format("%04d", RANDOM.nextInt(10000)));
            return new JsonObject();
        });
        server.route("api/Mine/modifyPhone", call -> {
            JsonObject user = call.user();
            String phone = phone(call);
            String code = server.smsCodes.get(phone);
            if (code == null || !code.equals(call.require("smscode"))) {
                throw new BackendServer.ApiError(422, ErrorConstant.PHONE_OR_SMSCODE_ERROR, "验证码错误");
            }
            if (!user.has("id_card") || !user.get("id_card").getAsString().equalsIgnoreCase(call.require("id_card"))) {
                throw new BackendServer.ApiError(422, ErrorConstant.PARAMS_VALUE_UN_CONSISTENT, "身份证号码不符");
            }
            if (server.users.containsKey(phone)) {
                throw new BackendServer.ApiError(422, ErrorConstant.PARAMS_VALUE_ERROR, "该手机号已被使用");
            }
            server.smsCodes.remove(phone);
            server.users.remove(user.get("phone").getAsString());
            user.addProperty("phone", phone);
            server.users.put(phone, user);
            return new JsonObject();
        });
        server.route("api/mine/updateBroadcast", call -> {
            JsonObject user = call.user();
            user.addProperty("is_broadcast", Integer.parseInt(call.require("operate")));
            user.addProperty("broadcast_id", Integer.parseInt(call.require("broadcast_id")));
            return new JsonObject();
        });
        // The app's web pages (ShowWebActivity), one small page each.
        for (Map.Entry<String, JsonElement> page : seed.getAsJsonObject("pages").entrySet()) {
            String title = page.getValue().getAsString();
            server.route("web/" + page.getKey(), call -> "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                    + title + "</title></head><body><h1>" + title + "</h1></body></html>");
        }
    }

    private static JsonObject ossAnswer(int code, String message, JsonObject data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", String.valueOf(code));
        answer.addProperty("message", message);
        if (data != null) {
            answer.add("data", data);
        }
        return answer;
    }

    private static String phone(BackendServer.Call call) throws BackendServer.ApiError {
        String phone = call.require("phone");
        if (!phone.matches("1\\d{10}")) {
            throw new BackendServer.ApiError(422, ErrorConstant.PARAMS_VALUE_ERROR, "手机号码无效");
        }
        return phone;
    }
}
