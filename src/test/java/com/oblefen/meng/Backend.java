package com.oblefen.meng;

import android.os.Looper;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.oblefen.meng.bean.User;
import com.oblefen.meng.preference.PreferencesUtil;
import com.oblefen.meng.preference.PublicPreferences;
import com.oblefen.meng.server.BackendServer;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: the backend stand-in, reset to its seed, and waiting for answers that come back
 * on the main looper.
 */
public class Backend {

    /** The backend stand-in, back at its seed state; the app's hosts point at it. */
    public static BackendServer start() {
        forgetPreferences();
        forgetFileLocations();
        try {
            return BackendServer.start();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A device runs one application per process, but Robolectric makes one per test while the
     * preferences singleton outlives it: forget it, so each test reads its own application's.
     */
    private static void forgetPreferences() {
        try {
            java.lang.reflect.Field instance = PublicPreferences.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Likewise the storage root FileUtil takes at its first use and the folders FileProvider read
     * at its first use: Robolectric gives each test folders of its own, so take this test's.
     */
    private static void forgetFileLocations() {
        com.oblefen.meng.util.FileUtil.ROOT_PATH = android.os.Environment.getExternalStorageDirectory().getAbsolutePath();
        try {
            java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Signs the seeded user with this phone in, on the server and in the app's preferences, as
     * logging in does; returns the user as the app keeps it.
     */
    public static User logIn(Context context, String phone) {
        BackendServer server = start();
        JsonObject json = server.users.get(phone);
        String token = "token-" + phone;
        json.addProperty("user_token", token);
        server.sessions.put(token, json);
        User user = new Gson().fromJson(json, User.class);
        PreferencesUtil.saveUser(context, user);
        PreferencesUtil.setLogin(context, true);
        return user;
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
