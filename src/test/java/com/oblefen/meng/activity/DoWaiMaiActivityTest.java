/*
 * Drives the merchant web activity under Robolectric. A seeded user is logged in, the location
 * statics on MainActivity are set, and the activity loads a page URL built from both. The tests
 * then play the WebView's side: they ask its WebViewClient to route a payment link and its
 * WebChromeClient to open a file chooser. They answer the resulting sheet, chooser or camera
 * intent through the activity's result path, and check that each file request gets exactly one
 * answer, either a URI array or null.
 */
package com.oblefen.meng.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.oblefen.meng.Backend;
import com.oblefen.meng.R;
import com.oblefen.meng.WebPage;
import com.oblefen.meng.activity.main.MainActivity;
import com.oblefen.meng.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The merchant page, logged in through trade_login, and its file upload. */
@RunWith(RobolectricTestRunner.class)
public class DoWaiMaiActivityTest {

    /** The merchant page loaded; returns the system web view inside X5's. */
    private static WebView openMerchantPage(BackendServer server) throws Exception {
        Backend.logIn(RuntimeEnvironment.getApplication(), "13800000001");
        // The test later finds this latitude in appParams and this address in the page, so these
        // statics feed the page URL and its content.
        MainActivity.lat = 31.2304;
        MainActivity.lng = 121.4737;
        MainActivity.address = "上海市黄浦区人民大道";
        DoWaiMaiActivity activity = Robolectric.buildActivity(DoWaiMaiActivity.class).setup().get();
        // The layout's webView container holds the system WebView as its first child; that child's
        // loads and clients are the ones inspected.
        WebView view = (WebView) ((ViewGroup) activity.findViewById(R.id.webView)).getChildAt(0);
        // The load may happen after setup returns, so the looper is run until a URL has been
        // loaded.
        Backend.until(() -> shadowOf(view).getLastLoadedUrl() != null);
        return view;
    }

    @Test
    public void aPaymentLinkWhoseAppIsNotInstalledLeavesThePageOpen() throws Exception {
        WebView view = openMerchantPage(Backend.start());
        // With activity checking on, starting an intent that nothing resolves throws, as it would
        // on a phone without the payment app; a true result means the client handled the link
        // itself.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "weixin://wap/pay?prepayid=1"));
    }

    /** Plays the page's file input: the chooser is asked for, and what the page gets is kept. */
    private static List<Uri[]> askForFile(WebView view) {
        List<Uri[]> answers = new ArrayList<>();
        ValueCallback<Uri[]> page = answers::add;
        // A true return tells the WebView that the app holds the callback and will answer it
        // later.
        assertTrue(shadowOf(view).getWebChromeClient().onShowFileChooser(view, page, null));
        return answers;
    }

    @Test
    public void theMerchantPageLoadsForTheLoginAndAnUploadHandsThePickedFileToThePage() throws Exception {
        BackendServer server = Backend.start();
        WebView view = openMerchantPage(server);
        Uri url = Uri.parse(shadowOf(view).getLastLoadedUrl());
        assertEquals(server.url() + "waimai/index", url.buildUpon().clearQuery().build().toString());
        assertEquals("MX-AGENT-7", url.getQueryParameter("agentId"));
        JsonObject params = new JsonParser().parse(url.getQueryParameter("appParams")).getAsJsonObject();
        assertEquals("10001", params.get("uid").getAsString());
        assertEquals(31.2304, params.get("lat").getAsDouble(), 0);
        WebPage page = WebPage.open(view);
        assertEquals("外卖", page.title);
        assertTrue(page.html.contains("送至：上海市黄浦区人民大道"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        List<Uri[]> answers = askForFile(view);
        Dialog sheet = ShadowDialog.getLatestDialog();
        ViewGroup content = sheet.findViewById(android.R.id.content);
        ((ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getChildAt(1).performClick();
        Activity activity = (Activity) view.getContext();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri picked = Uri.fromFile(new File(activity.getCacheDir(), "receipt.jpg"));
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(1, answers.size());
        assertArrayEquals(new Uri[]{picked}, answers.get(0));
    }

    @Test
    public void aCancelledChoiceAnswersThePageWithNothingAndTheNextRequestIsServed() throws Exception {
        BackendServer server = Backend.start();
        WebView view = openMerchantPage(server);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        List<Uri[]> first = askForFile(view);
        ShadowDialog.getLatestDialog().cancel();
        // The cancel answer may arrive through the main looper, so the test waits for it instead
        // of reading it at once.
        Backend.until(() -> first.size() == 1);
        assertNull(first.get(0));

        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        List<Uri[]> second = askForFile(view);
        Dialog sheet = ShadowDialog.getLatestDialog();
        ViewGroup content = sheet.findViewById(android.R.id.content);
        ((ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getChildAt(0).performClick();
        Activity activity = (Activity) view.getContext();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A cancelled capture also answers null, and because the second request got its answer,
        // the cancelled first one did not block later requests.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertEquals(1, second.size());
        assertNull(second.get(0));
    }
}
