// Part of the backend stand-in: SMS codes, logging in by code, and the push device token.
package com.oblefen.meng.server;

import com.google.gson.JsonObject;
import com.oblefen.meng.constant.ErrorConst;

import java.security.SecureRandom;
import java.util.UUID;

class LoginApi {

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(BackendServer server) {
        server.route("api/login/smsCode", call -> {
            String phone = phone(call);
            server.smsCodes.put(phone, String.format("%04d", RANDOM.nextInt(10000)));
            return new JsonObject();
        });
        server.route("api/login/validate", call -> {
            String phone = phone(call);
            String code = server.smsCodes.get(phone);
            if (code == null || !code.equals(call.require("smscode"))) {
                throw new BackendServer.ApiError(422, ErrorConst.phoneOrSmscodeError, "验证码错误");
            }
            server.smsCodes.remove(phone);
            JsonObject user = server.users.get(phone);
            if (user == null) {
                // A new user starts from the seed's new_user (score, no deposit, no balance).
                user = server.seed("users").getAsJsonObject("new_user");
                user.addProperty("user_id", String.valueOf(10000 + server.users.size()));
                user.addProperty("phone", phone);
                user.addProperty("name", phone);
                user.addProperty("invite_code", Long.toString(Math.abs(RANDOM.nextLong()), 36).substring(0, 6));
                if (call.param("invite_code") != null) {
                    user.addProperty("invited_by", call.param("invite_code"));
                }
                server.users.put(phone, user);
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            user.addProperty("user_token", token);
            server.sessions.put(token, user);
            return user;
        });
        server.route("api/mine/updateDeviceToken", call -> {
            call.user().addProperty("device_token", call.require("device_token"));
            return new JsonObject();
        });
    }

    private static String phone(BackendServer.Call call) throws BackendServer.ApiError {
        String phone = call.require("phone");
        if (!phone.matches("1\\d{10}")) {
            throw new BackendServer.ApiError(422, ErrorConst.paramsValueError, "手机号码无效");
        }
        return phone;
    }
}
