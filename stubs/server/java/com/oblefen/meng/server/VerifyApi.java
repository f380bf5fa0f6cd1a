// Part of the backend stand-in: verification. Each user's student certificate (by form, or by the
// OSS callback after the student card photo is stored), its state (1 pending, 2 done, 3 failed)
// mirrored in the user's certificate_state; the ID-card verification (onlycard_certificate_state);
// the schools and countries the form picks from.
package com.oblefen.meng.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.oblefen.meng.constant.ErrorConstant;
import com.oblefen.meng.util.RegexUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

class VerifyApi {

    static void register(BackendServer server) {
        JsonObject seed = server.seed("verify");
        for (JsonElement user : seed.getAsJsonArray("users")) {
            server.users.putIfAbsent(user.getAsJsonObject().get("phone").getAsString(), user.getAsJsonObject());
        }
        String ossUrl = server.url() + server.seed("account").get("oss_url").getAsString();
        Map<String, JsonObject> schools = new HashMap<>();
        for (JsonElement school : seed.getAsJsonArray("schools")) {
            schools.put(school.getAsJsonObject().get("school_id").getAsString(), school.getAsJsonObject());
        }
        Map<String, JsonObject> countries = new HashMap<>();
        for (JsonElement country : seed.getAsJsonArray("countries")) {
            countries.put(country.getAsJsonObject().get("country_id").getAsString(), country.getAsJsonObject());
        }
        // Student certificates by user id.
        Map<String, JsonObject> certificates = new HashMap<>();
        for (Map.Entry<String, JsonElement> certificate : seed.getAsJsonObject("certificates").entrySet()) {
            certificates.put(certificate.getKey(), certificate.getValue().getAsJsonObject());
        }
        Verifier verifier = new Verifier(server, schools, countries, certificates);

        server.route("api/mine/findCertificate", call -> {
            JsonObject user = call.user();
            if (!"0".equals(call.require("type"))) {
                throw new BackendServer.ApiError(422, ErrorConstant.PARAMS_VALUE_ERROR, "参数值错误");
            }
            JsonObject certificate = certificates.get(user.get("user_id").getAsString());
            JsonObject info = new JsonObject();
            if (certificate == null) {
                info.addProperty("state", 0);
                return info;
            }
            info = certificate.deepCopy();
            info.addProperty("school_name", schools.get(certificate.get("school_id").getAsString()).get("name").getAsString());
            info.addProperty("country_name", countries.get(certificate.get("country_id").getAsString()).get("zh_name").getAsString());
            info.addProperty("student_card_file", ossUrl + certificate.get("student_card_file").getAsString());
            return info;
        });
        // The form again, with the photo of the last certificate (its URL as a text part).
        server.route("api/mine/createCertificate", call -> {
            JsonObject user = call.user();
            String file = call.require("student_card_file");
            verifier.submit(user, call, file.startsWith(ossUrl) ? file.substring(ossUrl.length()) : file);
            return new JsonObject();
        });
        // OSS posts here after storing a student card photo (form: filename, size, mimeType, token and the form).
        server.route("api/UserCallBack/createUserCertificate", call -> {
            JsonObject user = server.sessions.get(call.param("token"));
            if (user == null) {
                return ossAnswer(ErrorConstant.UNAUTHORIZED, "请先登录");
            }
            String mimeType = call.param("mimeType");
            if (call.param("filename") == null || mimeType == null || !mimeType.startsWith("image/")
                    || "0".equals(call.param("size"))) {
                return ossAnswer(ErrorConstant.UNPROCESSABLE_ENTITY, "证件照必须是图片");
            }
            try {
                verifier.submit(user, call, call.param("filename"));
            } catch (BackendServer.ApiError e) {
                return ossAnswer(e.status, e.getMessage());
            }
            return ossAnswer(ErrorConstant.OK, "OK");
        });
        server.route("api/mine/createOnlyCardCertificate", call -> {
            JsonObject user = call.user();
            if (user.has("onlycard_certificate_state") && user.get("onlycard_certificate_state").getAsInt() == 2) {
                throw new BackendServer.ApiError(409, ErrorConstant.USER_ALREADY_CERTIFICATE, "用户已经完成实名认证");
            }
            String name = call.require("name");
            String idCard = verifier.idCard(user, call.require("id_card"));
            user.addProperty("real_name", name);
            user.addProperty("id_card", idCard);
            user.addProperty("onlycard_certificate_state", 2);
            return new JsonObject();
        });
        // All schools, or one page of them when page (from 1) and page_size are sent.
        server.route("api/school/multi", call -> {
            JsonArray all = seed.getAsJsonArray("schools");
            if (call.param("page") == null || call.param("page_size") == null) {
                return all;
            }
            int size = Integer.parseInt(call.param("page_size"));
            JsonArray page = new JsonArray();
            for (int i = (Integer.parseInt(call.param("page")) - 1) * size; i >= 0 && i < all.size() && page.size() < size; i++) {
                page.add(all.get(i));
            }
            return page;
        });
        // Countries grouped under the first letter of their English name.
        server.route("api/Country/getCountries", call -> {
            Map<String, JsonArray> groups = new TreeMap<>();
            for (JsonElement country : seed.getAsJsonArray("countries")) {
                String letter = country.getAsJsonObject().get("en_name").getAsString().substring(0, 1).toUpperCase();
                groups.computeIfAbsent(letter, key -> new JsonArray()).add(country);
            }
            JsonObject answer = new JsonObject();
            groups.forEach(answer::add);
            return answer;
        });
    }

    /** The checks of a student certificate, and of an ID number's owner. */
    private static class Verifier {
        final BackendServer server;
        final Map<String, JsonObject> schools;
        final Map<String, JsonObject> countries;
        final Map<String, JsonObject> certificates;

        Verifier(BackendServer server, Map<String, JsonObject> schools, Map<String, JsonObject> countries,
                 Map<String, JsonObject> certificates) {
            this.server = server;
            this.schools = schools;
            this.countries = countries;
            this.certificates = certificates;
        }

        /** A pending certificate from the form in the call, with the photo stored as FILE. */
        void submit(JsonObject user, BackendServer.Call call, String file) throws BackendServer.ApiError {
            if (user.has("certificate_state") && user.get("certificate_state").getAsInt() == 2) {
                throw new BackendServer.ApiError(409, ErrorConstant.USER_ALREADY_CERTIFICATE, "用户已经完成实名认证");
            }
            String name = call.require("name");
            String schoolId = call.require("school_id");
            if (!schools.containsKey(schoolId)) {
                throw new BackendServer.ApiError(422, ErrorConstant.SCHOOL_NOT_EXIST, "学校不存在");
            }
            String type = call.require("id_card_type");
            String countryId = call.require("country_id");
            String number = call.require("id_card");
            if ("0".equals(type)) {
                number = idCard(user, number);
            } else if (!"1".equals(type) || !countries.containsKey(countryId)) {
                throw new BackendServer.ApiError(422, ErrorConstant.PARAMS_VALUE_ERROR, "参数值错误");
            }
            JsonObject certificate = new JsonObject();
            certificate.addProperty("state", 1);
            certificate.addProperty("name", name);
            certificate.addProperty("school_id", schoolId);
            certificate.addProperty("id_card", number);
            certificate.addProperty("id_card_type", Integer.parseInt(type));
            certificate.addProperty("country_id", "0".equals(type) ? 1 : Integer.parseInt(countryId));
            certificate.addProperty("student_card_file", file);
            certificates.put(user.get("user_id").getAsString(), certificate);
            user.addProperty("certificate_state", 1);
        }

        /** A resident ID number in its valid form, bound to no other user. */
        String idCard(JsonObject user, String number) throws BackendServer.ApiError {
            if (!RegexUtil.isIdCard(number)) {
                throw new BackendServer.ApiError(422, ErrorConstant.USER_ID_CARD_FORMAT_ERROR, "身份证格式不正确");
            }
            number = number.toUpperCase();
            String userId = user.get("user_id").getAsString();
            for (JsonObject other : server.users.values()) {
                if (!other.get("user_id").getAsString().equals(userId) && other.has("id_card")
                        && other.get("id_card").getAsString().equalsIgnoreCase(number)) {
                    throw new BackendServer.ApiError(409, ErrorConstant.USER_ID_CARD_EXISTS, "身份证已经被绑定使用");
                }
            }
            for (Map.Entry<String, JsonObject> other : certificates.entrySet()) {
                if (!other.getKey().equals(userId) && other.getValue().get("id_card").getAsString().equalsIgnoreCase(number)) {
                    throw new BackendServer.ApiError(409, ErrorConstant.USER_ID_CARD_EXISTS, "身份证已经被绑定使用");
                }
            }
            return number;
        }
    }

    private static JsonObject ossAnswer(int code, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", String.valueOf(code));
        answer.addProperty("message", message);
        return answer;
    }
}
