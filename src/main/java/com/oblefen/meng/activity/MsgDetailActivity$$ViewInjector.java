/*
 * Binds the views of the message detail screen into MsgDetailActivity's fields and clears them
 * again: inject looks up each view by resource id through the ButterKnife finder, and reset nulls
 * the same nine fields.
 */
package com.oblefen.meng.activity;

import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.oblefen.meng.R;

public class MsgDetailActivity$$ViewInjector {
  /**
   * Every lookup is required, so a layout missing any of these ids fails here. The quoted string
   * names the field that could not be bound.
   */
  public static void inject(ButterKnife.Finder finder, final MsgDetailActivity target, Object source) {
    target.mToolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mTvToolbarTitle = (TextView) finder.findRequiredView(source, R.id.tv_toolbar_title, "field 'mTvToolbarTitle'");
    target.tvTitle = (TextView) finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTime = (TextView) finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvIntro = (TextView) finder.findRequiredView(source, R.id.tv_intro, "field 'tvIntro'");
    target.webView = (WebView) finder.findRequiredView(source, R.id.webView, "field 'webView'");
    target.linText = (LinearLayout) finder.findRequiredView(source, R.id.lin_text, "field 'linText'");
    target.tvToolbarRight = (TextView) finder.findRequiredView(source, R.id.tv_toolbar_right, "field 'tvToolbarRight'");
    target.ivBanner = (ImageView) finder.findRequiredView(source, R.id.iv_banner, "field 'ivBanner'");
  }

  /**
   * Drops every view reference that inject set, so the activity no longer holds its views once it
   * is torn down.
   */
  public static void reset(MsgDetailActivity target) {
    target.mToolbar = null;
    target.mTvToolbarTitle = null;
    target.tvTitle = null;
    target.tvTime = null;
    target.tvIntro = null;
    target.webView = null;
    target.linText = null;
    target.tvToolbarRight = null;
    target.ivBanner = null;
  }
}
