/*
 * Binds AreaListActivity's title, toolbar, status-bar spacer and expandable list fields to their
 * layout views when ButterKnife.inject runs, and sets them back to null on reset. Each lookup is
 * required, so the inflated layout must contain all four ids or inject throws.
 */
package com.oblefen.meng.activity;

import android.support.v7.widget.Toolbar;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.oblefen.meng.R;

public class AreaListActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AreaListActivity target, Object source) {
    target.mTvToolbarTitle = (TextView) finder.findRequiredView(source, R.id.tv_toolbar_title, "field 'mTvToolbarTitle'");
    target.mToolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.statusBar = finder.findRequiredView(source, R.id.status_bar, "field 'statusBar'");
    target.elListView = (ExpandableListView) finder.findRequiredView(source, R.id.el_list_view, "field 'elListView'");
  }

  public static void reset(AreaListActivity target) {
    target.mTvToolbarTitle = null;
    target.mToolbar = null;
    target.statusBar = null;
    target.elListView = null;
  }
}
