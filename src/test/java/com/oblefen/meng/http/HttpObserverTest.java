package com.oblefen.meng.http;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.oblefen.meng.Backend;
import com.oblefen.meng.R;
import com.oblefen.meng.activity.main.MainActivity;
import com.oblefen.meng.bean.Order;
import com.oblefen.meng.bean.User;
import com.oblefen.meng.bean.ZgxCode;
import com.oblefen.meng.preference.PreferencesUtil;
import com.oblefen.meng.server.BackendServer;
import com.oblefen.meng.util.SecretKeyUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HttpObserverTest {

    private BackendServer server;
    private Activity activity;
    private final Object[] result = new Object[3];

    @Before
    public void setUp() {
        server = Backend.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private <T> HttpObserver<T> recorder() {
        return new HttpObserver<T>(activity) {
            @Override
            protected void onSuccess(T t) {
                result[0] = "success";
                result[1] = t;
            }

            @Override
            protected void onFailed(int code, Error e) {
                result[0] = code;
                result[1] = e;
            }
        };
    }

    private void logIn(String token) {
        User user = new User();
        user.setUser_token(token);
        PreferencesUtil.saveUser(activity, user);
        PreferencesUtil.setLogin(activity, true);
    }

    @Test
    public void anExpiredSessionClearsTheUserAndOrderAndOffersHome() {
        logIn("a-token-the-server-does-not-know");
        PreferencesUtil.saveOrder(activity, new Order());
        HttpClient.builder(activity).updateDeviceToken("device").compose(RxSchedulersHelper.threadIoToMain())
                .subscribe(HttpObserverTest.this.<ResponseBody>recorder());
        Backend.until(() -> ShadowDialog.getLatestDialog() != null);
        assertFalse(PreferencesUtil.isLogin(activity));
        assertNull(PreferencesUtil.getUser(activity));
        assertNull(PreferencesUtil.getOrder(activity));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_pos).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void everyRequestCarriesTheHawkHeaderAndTheUserToken() {
        User user = Backend.logIn(activity, "13800000001");
        HttpClient.builder(activity).updateDeviceToken("device").compose(RxSchedulersHelper.threadIoToMain())
                .subscribe(HttpObserverTest.this.<ResponseBody>recorder());
        Backend.until(() -> result[0] != null);
        assertEquals("success", result[0]);
        BackendServer.Call call = server.calls().get(0);
        assertEquals(user.getUser_token(), call.header("User-Token"));
        String hawk = call.header("Authorization");
        assertTrue(hawk, hawk.startsWith("Hawk id=\"" + SecretKeyUtil.getInstance().getKey("hawkKeyId") + "\""));
        assertTrue(hawk, hawk.contains("mac=\""));
        assertEquals("android", call.header("Device"));
    }

    @Test
    public void validationErrorsReachOnFailedWithTheServersCodeAndMessage() {
        Map<String, String> map = new HashMap<>();
        map.put("phone", "123");
        HttpClient.builder(activity).sendLoginCode(map).compose(RxSchedulersHelper.threadIoToMain())
                .subscribe(HttpObserverTest.this.<ZgxCode>recorder());
        Backend.until(() -> result[0] != null);
        assertEquals(422, result[0]);
        assertEquals("params_value_error", ((Error) result[1]).getCode());
        assertEquals("手机号码无效", ((Error) result[1]).getMessage());
    }

    @Test
    public void aFailedExchangeReportsANetworkError() {
        server.route("api/login/smsCode", call -> {
            throw new BackendServer.ApiError(500, "500", "broken");
        });
        HttpClient.builder(activity).sendLoginCode(new HashMap<>()).compose(RxSchedulersHelper.threadIoToMain())
                .subscribe(HttpObserverTest.this.<ZgxCode>recorder());
        Backend.until(() -> result[0] != null);
        assertEquals(-1, result[0]);
        assertEquals(activity.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNullBodyReachesOnSuccessAsNull() {
        server.route("api/login/validate", call -> "null");
        HttpClient.builder(activity).login(new HashMap<>()).compose(RxSchedulersHelper.threadIoToMain())
                .subscribe(HttpObserverTest.this.<User>recorder());
        Backend.until(() -> result[0] != null);
        assertEquals("success", result[0]);
        assertNull(result[1]);
    }
}
