// Stand-in for Umeng's PushAgent (push cloud service): registering gives this install a device
// token of its own, kept in the app's preferences, and hands it to the callback.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushAgent {

    private static PushAgent instance;

    private final SharedPreferences preferences;
    private UmengMessageHandler messageHandler;

    private PushAgent(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("push_stand_in", Context.MODE_PRIVATE);
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void register(IUmengRegisterCallback callback) {
        String token = getRegistrationId();
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("device_token", token).apply();
        }
        callback.onSuccess(token);
    }

    public String getRegistrationId() {
        return preferences.getString("device_token", null);
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public UmengMessageHandler getMessageHandler() {
        return messageHandler;
    }
}
