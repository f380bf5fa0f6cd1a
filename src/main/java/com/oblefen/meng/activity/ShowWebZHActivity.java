package com.oblefen.meng.activity;

import com.oblefen.meng.bean.Advertisement;

/**
 * The page of an advertisement (extra "ad"), under the advertisement's title.
 */
public class ShowWebZHActivity extends ShowWebActivity {

    @Override
    protected void showPage() {
        Advertisement ad = (Advertisement) getIntent().getSerializableExtra("ad");
        tvToolbarTitle.setText(ad.getTitle());
        webView.loadUrl(ad.getUrl());
    }
}
