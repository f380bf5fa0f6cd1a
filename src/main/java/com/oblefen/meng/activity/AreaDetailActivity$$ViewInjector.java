/*
 * Binds AreaDetailActivity's title, toolbar, map view and status-bar spacer fields to the views
 * with matching ids when ButterKnife.inject runs in that activity, and sets them back to null on
 * reset. Each lookup is required, so inject throws if the inflated layout lacks any of these ids.
 */
package com.oblefen.meng.activity;

import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.amap.api.maps2d.MapView;
import com.oblefen.meng.R;

public class AreaDetailActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AreaDetailActivity target, Object source) {
    target.tvToolbarTitle = (TextView) finder.findRequiredView(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'");
    target.toolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.mapView = (MapView) finder.findRequiredView(source, R.id.mapView, "field 'mapView'");
    target.statusBar = finder.findRequiredView(source, R.id.status_bar, "field 'statusBar'");
  }

  public static void reset(AreaDetailActivity target) {
    target.tvToolbarTitle = null;
    target.toolbar = null;
    target.mapView = null;
    target.statusBar = null;
  }
}
