/*
 * Binds CarListActivity's title, toolbar, pull-to-load list and status-bar spacer fields to their
 * layout views when ButterKnife.inject runs, and sets them to null on reset. Every lookup is
 * required, so the layout the activity sets must include all four ids.
 */
package com.oblefen.meng.activity;

import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.oblefen.meng.R;
import com.srx.widget.PullToLoadView;

public class CarListActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CarListActivity target, Object source) {
    target.mTvToolbarTitle = (TextView) finder.findRequiredView(source, R.id.tv_toolbar_title, "field 'mTvToolbarTitle'");
    target.mToolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.pullToLoadView = (PullToLoadView) finder.findRequiredView(source, R.id.pullToLoadView, "field 'pullToLoadView'");
    target.statusBar = finder.findRequiredView(source, R.id.status_bar, "field 'statusBar'");
  }

  public static void reset(CarListActivity target) {
    target.mTvToolbarTitle = null;
    target.mToolbar = null;
    target.pullToLoadView = null;
    target.statusBar = null;
  }
}
