/*
 * Binds MyCenterBuyFragment's four view fields by id from the given source view and clears them
 * again. inject throws through findRequiredView when an id is absent, and reset nulls the same
 * four fields.
 */
package com.oblefen.meng.activity.share;

import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.oblefen.meng.R;

public class MyCenterBuyFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.oblefen.meng.activity.share.MyCenterBuyFragment target, Object source) {
        target.btnBecomeMaster = (Button) finder.findRequiredView(source, R.id.btn_become_master, "field 'btnBecomeMaster'");
        target.webView = (WebView) finder.findRequiredView(source, R.id.web_view, "field 'webView'");
        target.relNetError = (RelativeLayout) finder.findRequiredView(source, R.id.rel_net_error, "field 'relNetError'");
        target.btnRefresh = (Button) finder.findRequiredView(source, R.id.btn_refresh, "field 'btnRefresh'");
    }

    /**
     * The fragment calls this from onDestroyView, and the webView null check in its response
     * handler depends on it.
     */
    public static void reset(com.oblefen.meng.activity.share.MyCenterBuyFragment target) {
        target.btnBecomeMaster = null;
        target.webView = null;
        target.relNetError = null;
        target.btnRefresh = null;
    }
}
