/*
 * Opens the web-page screen with various intent extras. Each check reads the URL the WebView last
 * loaded and the title shown in the toolbar. The table test also fetches every loaded URL with
 * OkHttp from the server that Backend.start runs, so a page the app names but the server does not
 * serve fails the test. The second test passes a URL and a title directly instead of a page
 * number.
 */
package com.oblefen.meng.activity;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.oblefen.meng.Backend;
import com.oblefen.meng.R;
import com.oblefen.meng.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShowWebActivityTest {

    @Test
    public void eachFlagAndIssueOpensItsServedPage() throws Exception {
        BackendServer server = Backend.start();
        // Each row holds the extra's name, its int value, the path expected after server.url(),
        // and the toolbar title, which the served page must also carry as its h1. One number can
        // mean different pages under the two extras: 2 is web/guide as a flag but web/issue/repair
        // as an issue.
        Object[][] pages = {
                {"flag", 0, "web/about", "关于我们"}, {"flag", 1, "web/protocol/rent", "租车协议"},
                {"flag", 2, "web/guide", "用户指南"}, {"flag", 5, "web/protocol/topup", "充值协议"},
                {"flag", 7, "web/protocol/buy", "购车协议"}, {"flag", 8, "web/protocol/transfer", "转让协议"},
                {"issue", 2, "web/issue/repair", "故障报修"}, {"issue", 5, "web/issue/score", "信用积分"},
                {"issue", 7, "web/issue/coupon", "使用说明"}};
        for (Object[] page : pages) {
            // open() only sets the target class on the intent it is given, so the extra put here
            // reaches the activity.
            ShowWebActivity activity = open(new Intent().putExtra((String) page[0], (int) page[1]));
            String url = shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl();
            assertEquals(server.url() + page[2], url);
            assertEquals(page[3], ((TextView) activity.findViewById(R.id.tv_toolbar_title)).getText().toString());
            // try-with-resources closes each response, which releases its connection before the
            // next row is fetched.
            try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                assertEquals(200, response.code());
                assertTrue(response.body().string().contains("<h1>" + page[3] + "</h1>"));
            }
        }
    }

    @Test
    public void aPageGivenByUrlShowsItsTitle() {
        // Flag 4 is absent from the table. With it, the screen loads the url extra as given and
        // takes its toolbar title from the title extra.
        ShowWebActivity activity = open(new Intent().putExtra("flag", 4)
                .putExtra("title", "Spring offer").putExtra("url", "http://ads.example/spring"));
        assertEquals("http://ads.example/spring",
                shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals("Spring offer", ((TextView) activity.findViewById(R.id.tv_toolbar_title)).getText().toString());
    }

    private static ShowWebActivity open(Intent intent) {
        return Robolectric.buildActivity(ShowWebActivity.class,
                intent.setClass(RuntimeEnvironment.getApplication(), ShowWebActivity.class)).setup().get();
    }
}
