package com.oblefen.meng;

import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper that plays a WebView's engine (Robolectric's WebView loads nothing): it fetches the
 * page the view last loaded from its server, tells the view's clients that the page started, got
 * its title and finished, runs the page's script in Rhino with the view's JS bridges (the
 * {@code @JavascriptInterface} methods of the objects given to addJavascriptInterface), and runs
 * the {@code javascript:} URLs the app loads into the view afterwards.
 */
public class WebPage {

    private static final Pattern TITLE = Pattern.compile("<title>(.*?)</title>", Pattern.DOTALL);
    private static final Pattern SCRIPT = Pattern.compile("<script>(.*?)</script>", Pattern.DOTALL);

    public final String url;
    public final String html;
    public final String title;
    private final Scriptable scope;

    /** Loads the page the view last loaded, with the bridges of these names. */
    public static WebPage open(WebView view, String... bridges) throws IOException {
        return new WebPage(view, bridges);
    }

    private WebPage(WebView view, String[] bridges) throws IOException {
        url = shadowOf(view).getLastLoadedUrl();
        if (shadowOf(view).getWebViewClient() != null) {
            shadowOf(view).getWebViewClient().onPageStarted(view, url, null);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            html = out.toString(StandardCharsets.UTF_8.name());
        }
        Matcher title = TITLE.matcher(html);
        this.title = title.find() ? title.group(1) : "";
        if (shadowOf(view).getWebChromeClient() != null) {
            shadowOf(view).getWebChromeClient().onReceivedTitle(view, this.title);
        }
        org.mozilla.javascript.Context cx = enter();
        try {
            scope = cx.initStandardObjects();
            ScriptableObject.putProperty(scope, "window", scope);
            for (String name : bridges) {
                ScriptableObject.putProperty(scope, name, bridge(shadowOf(view).getJavascriptInterface(name)));
            }
            Matcher script = SCRIPT.matcher(html);
            while (script.find()) {
                cx.evaluateString(scope, script.group(1), url, 1, null);
            }
        } finally {
            org.mozilla.javascript.Context.exit();
        }
        if (shadowOf(view).getWebViewClient() != null) {
            shadowOf(view).getWebViewClient().onPageFinished(view, url);
        }
    }

    /** Runs script in the page; returns its value as a Java object (a string, a number, ...). */
    public Object eval(String script) {
        org.mozilla.javascript.Context cx = enter();
        try {
            Object value = cx.evaluateString(scope, script, url, 1, null);
            return value instanceof Undefined ? null : org.mozilla.javascript.Context.jsToJava(value, Object.class);
        } finally {
            org.mozilla.javascript.Context.exit();
        }
    }

    /** Runs the javascript: URL the app loaded last into this view, as the view would. */
    public void runScriptUrl(WebView view) {
        String last = shadowOf(view).getLastLoadedUrl();
        if (!last.startsWith("javascript:")) {
            throw new AssertionError("no javascript: URL loaded, but " + last);
        }
        eval(last.substring("javascript:".length()));
    }

    /**
     * Calls the bridge's method of this name on a thread of its own, as a WebView calls its
     * bridges, then runs what that call posted to the main thread.
     */
    public static void callOnBridgeThread(Object bridge, String name, Object... args) throws InterruptedException {
        Thread thread = new Thread(() -> {
            for (Method method : bridge.getClass().getMethods()) {
                if (method.getName().equals(name)) {
                    method.setAccessible(true);
                    try {
                        method.invoke(bridge, args);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e.getCause() != null ? e.getCause() : e);
                    }
                }
            }
        }, "JavaBridge");
        thread.start();
        thread.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static org.mozilla.javascript.Context enter() {
        org.mozilla.javascript.Context cx = org.mozilla.javascript.Context.enter();
        cx.setOptimizationLevel(-1);
        cx.setLanguageVersion(org.mozilla.javascript.Context.VERSION_ES6);
        return cx;
    }

    /** A page object whose functions call the bridge's @JavascriptInterface methods. */
    private Scriptable bridge(Object target) {
        NativeObject object = new NativeObject();
        for (Method method : target.getClass().getMethods()) {
            if (!method.isAnnotationPresent(JavascriptInterface.class)) {
                continue;
            }
            method.setAccessible(true);
            object.put(method.getName(), object, new BaseFunction() {
                @Override
                public Object call(org.mozilla.javascript.Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
                    Class<?>[] types = method.getParameterTypes();
                    Object[] values = new Object[types.length];
                    for (int i = 0; i < types.length; i++) {
                        Object arg = i < args.length ? args[i] : Undefined.instance;
                        if (arg == null || arg instanceof Undefined) {
                            values[i] = types[i] == int.class ? 0 : null;
                        } else if (types[i] == int.class) {
                            values[i] = (int) org.mozilla.javascript.Context.toNumber(arg);
                        } else {
                            values[i] = org.mozilla.javascript.Context.toString(arg);
                        }
                    }
                    try {
                        Object result = method.invoke(target, values);
                        return result == null ? null : result;
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e.getCause() != null ? e.getCause() : e);
                    }
                }
            });
        }
        return object;
    }
}
