package com.oblefen.meng.activity;

import android.os.Bundle;
import android.webkit.WebView;

/**
 * Web page screen; the full screen (pages by flag/issue) belongs to issue 6. This keeps the
 * wallet screens' calls compiling: it shows the "url" extra when there is one.
 */
public class ShowWebActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
