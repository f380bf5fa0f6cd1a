/*
 * Binds TransferListActivity's toolbar title, right-hand toolbar text, toolbar and PullToLoadView
 * fields to views found by id in the source, and fails with the named field if any is absent.
 * reset sets the same four fields back to null. No click handlers are attached here, so the
 * activity sets its own listeners after injecting.
 */
package com.oblefen.meng.activity.share;

import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.oblefen.meng.R;
import com.srx.widget.PullToLoadView;

// Generated code from Butter Knife. Do not modify!
public class TransferListActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, com.oblefen.meng.activity.share.TransferListActivity target, Object source) {
    target.tvToolbarTitle = (TextView) finder.findRequiredView(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'");
    target.tvToolbarRight = (TextView) finder.findRequiredView(source, R.id.tv_toolbar_right, "field 'tvToolbarRight'");
    target.toolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.pullToLoadView = (PullToLoadView) finder.findRequiredView(source, R.id.pullToLoadView, "field 'pullToLoadView'");
  }

  public static void reset(com.oblefen.meng.activity.share.TransferListActivity target) {
    target.tvToolbarTitle = null;
    target.tvToolbarRight = null;
    target.toolbar = null;
    target.pullToLoadView = null;
  }
}
