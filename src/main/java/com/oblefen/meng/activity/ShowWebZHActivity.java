package com.oblefen.meng.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.oblefen.meng.bean.Advertisement;

/**
 * An ad's web page; the full screen belongs to issue 6. This keeps the wallet screens' calls
 * compiling: it shows the page of the "ad" extra.
 */
public class ShowWebZHActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        Advertisement ad = (Advertisement) getIntent().getSerializableExtra("ad");
        if (ad != null && ad.getUrl() != null) {
            webView.loadUrl(ad.getUrl());
        }
    }
}
