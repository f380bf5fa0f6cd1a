/*
 * Shows one web page in a WebView under a toolbar. onCreate wires the views, the back arrow and
 * the page progress bar, then calls showPage. showPage reads the intent extras and either opens a
 * path under the web host or loads a URL or HTML text the caller supplied. Back walks the
 * WebView's history before leaving the screen. Subclasses override showPage and use the protected
 * title, WebView and progress-bar fields, which are set before it runs.
 */
package com.oblefen.meng.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.oblefen.meng.R;

/**
 * A web page of the app's web host, chosen by the extras its callers pass: "flag" (0 about, 1 rent
 * protocol, 2 guide, 3 the "rule" text, 4 the "url" with its "title", 5 top-up protocol, 7 buy
 * protocol, 8 transfer protocol, 10 and 11 the "url" of a mode's description) or "issue" (2
 * repair, 5 credit score, 7 coupon use). The web host is the setting meng.web.url.
 */
public class ShowWebActivity extends BaseActivity {

    /** The app's web host; the setting meng.web.url points it elsewhere. */
    public static String webUrl() {
        // Read on every call, so a change to the system property affects pages opened afterwards.
        return System.getProperty("meng.web.url", "http://web.service.example/");
    }

    protected TextView tvToolbarTitle;
    protected WebView webView;
    protected ProgressBar pbWeb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_web);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.toolbarColor), true);
        tvToolbarTitle = (TextView) findViewById(R.id.tv_toolbar_title);
        pbWeb = (ProgressBar) findViewById(R.id.pb_web);
        webView = (WebView) findViewById(R.id.web_view);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.fanhui);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // JavaScript and DOM storage are enabled for every page, including URLs passed in extras.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser. That is what gives onBackPressed a history to walk.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                pbWeb.setProgress(newProgress);
                // The bar stays visible while loading and hides once progress reaches 100.
                pbWeb.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });
        // Called last, because showPage and its overrides use the fields assigned above.
        showPage();
    }

    /** Loads the page the extras name. */
    protected void showPage() {
        int flag = getIntent().getIntExtra("flag", -1);
        int issue = getIntent().getIntExtra("issue", -1);
        // An issue extra takes precedence over flag. An issue value other than 2, 5 or 7 loads
        // nothing and still returns without looking at flag.
        if (issue != -1) {
            switch (issue) {
                case 2:
                    open(R.string.web_repair, "issue/repair");
                    break;
                case 5:
                    open(R.string.web_credit_score, "issue/score");
                    break;
                case 7:
                    open(R.string.web_coupon_rule, "issue/coupon");
                    break;
            }
            return;
        }
        // A missing or unlisted flag, such as -1, 6 or 9, leaves the title empty and no page
        // loaded.
        switch (flag) {
            case 0:
                open(R.string.web_about, "about");
                break;
            case 1:
                open(R.string.web_rent_protocol, "protocol/rent");
                break;
            case 2:
                open(R.string.web_guide, "guide");
                break;
            case 3:
                tvToolbarTitle.setText(R.string.web_rule);
                // The HTML string is loaded with the web host as its base URL, so relative links
                // and images in it resolve against that host.
                webView.loadDataWithBaseURL(webUrl(), getIntent().getStringExtra("rule"), "text/html", "utf-8", null);
                break;
            case 4:
                tvToolbarTitle.setText(getIntent().getStringExtra("title"));
                webView.loadUrl(getIntent().getStringExtra("url"));
                break;
            case 5:
                open(R.string.web_top_up_protocol, "protocol/topup");
                break;
            case 7:
                open(R.string.web_buy_protocol, "protocol/buy");
                break;
            case 8:
                open(R.string.web_transfer_protocol, "protocol/transfer");
                break;
            case 10:
            case 11:
                tvToolbarTitle.setText(R.string.web_mode_info);
                webView.loadUrl(getIntent().getStringExtra("url"));
                break;
        }
    }

    /**
     * Page paths sit under web/ on the host: "about" becomes the host followed by web/about.
     */
    private void open(int title, String page) {
        tvToolbarTitle.setText(title);
        webView.loadUrl(webUrl() + "web/" + page);
    }

    @Override
    public void onBackPressed() {
        // Steps back through pages visited in this WebView before closing the screen.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the activity's own teardown.
        webView.destroy();
        super.onDestroy();
    }
}
