/*
 * Drives the portal screen end to end against the backend from Backend.start() and a logged-in
 * user. openPortal loads the activity's WebView page under the "MXMModel" bridge and replays the
 * javascript: URLs the activity loads, so the page's state can be read with eval. The tests cover
 * location data, a top-up that leaves an unpaid order, the back key passing through the page, a
 * lost session, and bridge calls made off the main thread.
 */
package com.oblefen.meng.activity.mxshare;

import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.oblefen.meng.Backend;
import com.oblefen.meng.R;
import com.oblefen.meng.WebPage;
import com.oblefen.meng.activity.main.MainActivity;
import com.oblefen.meng.preference.PreferencesUtil;
import com.oblefen.meng.server.BackendServer;
import com.oblefen.meng.server.PortalApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The portal page, signed for the user, with its JS bridge; its orders paid on the pay host. */
@RunWith(RobolectricTestRunner.class)
public class MxShareActivityTest {

    /**
     * Opens the page already loaded into the activity's WebView with the bridge name "MXMModel"
     * and checks its title. It then waits until the activity loads the loading_success() script
     * URL and runs that URL in the page, so the page has its ready state before a test reads it.
     */
    private static WebPage openPortal(MxShareActivity activity) throws Exception {
        WebView view = activity.findViewById(R.id.webView);
        WebPage page = WebPage.open(view, "MXMModel");
        assertEquals("萌享", page.title);
        // The activity pushes this call as a javascript: URL; runScriptUrl on the next line runs
        // it, because the WebView itself executes nothing here.
        Backend.until(() -> shadowOf(view).getLastLoadedUrl().equals("javascript:loading_success()"));
        page.runScriptUrl(view);
        return page;
    }

    @Test
    public void theSignedPageLoadsItsBridgeAnswersAndAnUnpaidOrderAndBackGoThroughThePage() throws Exception {
        BackendServer server = Backend.start();
        Backend.logIn(RuntimeEnvironment.getApplication(), "13800000001");
        // These static fields are set before the activity is built, so the values the page shows
        // through shown.location come from them.
        MainActivity.lat = 31.2304;
        MainActivity.lng = 121.4737;
        MainActivity.address = "上海市黄浦区人民大道";
        MxShareActivity activity = Robolectric.buildActivity(MxShareActivity.class).setup().get();
        WebView view = activity.findViewById(R.id.webView);
        // The first load is the server's index.php with an mxm_sign parameter, so the page is
        // requested signed for the logged-in user.
        assertTrue(shadowOf(view).getLastLoadedUrl().startsWith(server.url() + "index.php?mxm_sign="));
        WebPage page = openPortal(activity);
        // The page HTML carries the logged-in phone number in its masked form.
        assertTrue(page.html.contains("138****0001"));
        assertEquals("上海市黄浦区人民大道", page.eval("shown.location.address"));
        assertEquals("31.2304", page.eval("shown.location.latitude"));

        // A package with this name is marked installed in the shadow package manager before
        // buy(0), so the top-up flow that follows runs with it present.
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(activity.getPackageManager()).installPackage(alipay);
        // buy(0) in the page calls the bridge, which starts MxTopUpActivity; that intent is taken
        // from the shadow and built by hand.
        page.eval("buy(0)");
        MxTopUpActivity topUp = Robolectric.buildActivity(MxTopUpActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        topUp.findViewById(R.id.radio_button).performClick();
        topUp.findViewById(R.id.btn_pay).performClick();
        // Payment ends when the top-up screen finishes; only then is the order in PortalApi.ORDERS
        // and the unpaid() call pushed back to the page.
        Backend.until(topUp::isFinishing);
        JsonObject order = PortalApi.ORDERS.get(0);
        assertEquals("c0ffee00-0000-4000-8000-000000000001", order.get("goods_id").getAsString());
        assertEquals(0, order.get("channel").getAsInt());
        Backend.until(() -> shadowOf(view).getLastLoadedUrl().equals("javascript:unpaid()"));
        page.runScriptUrl(view);
        assertEquals("unpaid", page.eval("shown.pay"));

        // Back is not handled by the activity directly: it stays open and asks the page to go
        // back, and only the page's goback script closes it.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(activity.isFinishing());
        Backend.until(() -> shadowOf(view).getLastLoadedUrl().equals("javascript:window.goback();"));
        // Running window.goback() in the page calls back through the bridge, which is what
        // finishes the activity.
        page.runScriptUrl(view);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anExpiredLoginReportedByThePageSignsTheUserOutAndOffersHome() throws Exception {
        Backend.start();
        Backend.logIn(RuntimeEnvironment.getApplication(), "13800000001");
        MxShareActivity activity = Robolectric.buildActivity(MxShareActivity.class).setup().get();
        WebPage page = openPortal(activity);
        // session_lost() goes through the bridge; the login flag and the stored user are cleared
        // before any dialog is answered.
        page.eval("session_lost()");
        assertFalse(PreferencesUtil.isLogin(activity));
        assertEquals(null, PreferencesUtil.getUser(activity));
        // The positive button of the dialog shown after sign-out starts MainActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theShareSheetAndTheSignOutAskedOnTheBridgeThreadShowOnTheMainThread() throws Exception {
        Backend.start();
        Backend.logIn(RuntimeEnvironment.getApplication(), "13800000001");
        MxShareActivity activity = Robolectric.buildActivity(MxShareActivity.class).setup().get();
        // The bridge object registered on the WebView is called directly, as the page would call
        // it.
        Object bridge = shadowOf((WebView) activity.findViewById(R.id.webView)).getJavascriptInterface("MXMModel");
        // callOnBridgeThread runs the bridge method on another thread; the assertion after it only
        // passes if the share sheet was posted to the main thread and shown.
        WebPage.callOnBridgeThread(bridge, "mxm_share", 0, "{\"url\":\"https://portal.example/invite\",\"title\":\"萌享\"}");
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // The sign-out asked on the bridge thread still clears the login and shows its dialog with
        // a visible positive button.
        WebPage.callOnBridgeThread(bridge, "mxm_login_exception");
        assertFalse(PreferencesUtil.isLogin(activity));
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).isShown());
    }
}
