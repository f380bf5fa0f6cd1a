/*
 * Binds MxShareActivity's three view fields to their layout views by id, and sets them back to
 * null in reset.
 */
package com.oblefen.meng.activity.mxshare;

import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.oblefen.meng.R;

public class MxShareActivity$$ViewInjector {
  /**
   * Each lookup goes through findRequiredView, which fails with the given field description when
   * the id is not found in source.
   */
  public static void inject(ButterKnife.Finder finder, final MxShareActivity target, Object source) {
    target.webView = (WebView) finder.findRequiredView(source, R.id.webView, "field 'webView'");
    target.relNetError = (RelativeLayout) finder.findRequiredView(source, R.id.rel_net_error, "field 'relNetError'");
    target.btnRefresh = (Button) finder.findRequiredView(source, R.id.btn_refresh, "field 'btnRefresh'");
  }

  public static void reset(MxShareActivity target) {
    target.webView = null;
    target.relNetError = null;
    target.btnRefresh = null;
  }
}
