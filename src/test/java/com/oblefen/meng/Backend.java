package com.oblefen.meng;

import android.os.Looper;

import android.content.Context;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.oblefen.meng.bean.User;
import com.oblefen.meng.preference.PreferencesUtil;
import com.oblefen.meng.preference.PublicPreferences;
import com.oblefen.meng.util.FileUtil;
import com.oblefen.meng.server.BackendServer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import io.reactivex.Scheduler;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: the backend stand-in, reset to its seed, and waiting for answers that come back
 * on the main looper.
 */
public class Backend {

    /**
     * The backend stand-in, back at its seed state; the app's hosts point at it. The previous
     * test's background work is finished first, so that its requests go out with its own user; the
     * requests it left in flight are answered then (the start waits for the server to be quiet)
     * and their answers delivered, later ones with its tokens are dropped (BackendServer.reset), so
     * that none comes back as a 401 that signs this test's user out; only then is the process
     * state forgotten.
     */
    public static BackendServer start() {
        awaitBackgroundWork();
        BackendServer server;
        try {
            server = BackendServer.start();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        // the answers to the previous test's requests reach its own observers now, and what they
        // showed is forgotten
        shadowOf(Looper.getMainLooper()).idle();
        org.robolectric.shadows.ShadowDialog.reset();
        org.robolectric.shadows.ShadowToast.reset();
        forgetProcessState();
        return server;
    }

    /**
     * The app's background work (RxJava's io scheduler, where its requests and some of their
     * callbacks run), counted: a request the previous test left unsent would go out in the next
     * test with no user, and its 401 would sign that test's user out.
     */
    private static final AtomicInteger backgroundTasks = new AtomicInteger();
    private static final ExecutorService backgroundThreads = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task, "app-io");
        thread.setDaemon(true);
        return thread;
    });
    private static final Scheduler countedIo = Schedulers.from(task -> {
        backgroundTasks.incrementAndGet();
        backgroundThreads.execute(() -> {
            try {
                task.run();
            } finally {
                backgroundTasks.decrementAndGet();
            }
        });
    });

    static {
        RxJavaPlugins.setIoSchedulerHandler(io -> countedIo);
    }

    /**
     * Waits, for five seconds at the most, until the previous test's background work and its
     * answers on the main looper are done.
     */
    private static void awaitBackgroundWork() {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (backgroundTasks.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * A device runs one application per process, but Robolectric makes one per test while the
     * preferences singleton, the storage root and the file provider's cached folders outlive it:
     * forget them, so each test uses its own application's. The preferences are bound to this
     * test's application at once, so that no thread the previous test left can bind them to its own.
     */
    private static void forgetProcessState() {
        FileUtil.ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
        try {
            java.lang.reflect.Field instance = PublicPreferences.class.getDeclaredField("instance");
            instance.setAccessible(true);
            java.lang.reflect.Constructor<PublicPreferences> preferences = PublicPreferences.class.getDeclaredConstructor(Context.class);
            preferences.setAccessible(true);
            instance.set(null, preferences.newInstance(org.robolectric.RuntimeEnvironment.getApplication()));
            java.lang.reflect.Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((java.util.Map<?, ?>) roots.get(null)).clear();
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
