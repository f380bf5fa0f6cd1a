/*
 * Binds the toolbar title, toolbar and pull-to-load list of BatteryOperateLogActivity onto its
 * fields by view id, and clears those fields again.
 */
package com.oblefen.meng.activity.share;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.oblefen.meng.R;
import com.srx.widget.PullToLoadView;

public class BatteryOperateLogActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.oblefen.meng.activity.share.BatteryOperateLogActivity target, Object source) {
    View view;
    // Each lookup is a required one, so a layout without this id makes the bind fail, and the
    // quoted field name is the message that reports it.
    view = finder.findRequiredView(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'");
    target.tvToolbarTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.pullToLoadView, "field 'pullToLoadView'");
    target.pullToLoadView = (PullToLoadView) view;
  }

  /**
   * Sets the three view fields back to null so the activity no longer holds references to the
   * views.
   */
  public static void reset(com.oblefen.meng.activity.share.BatteryOperateLogActivity target) {
    target.tvToolbarTitle = null;
    target.toolbar = null;
    target.pullToLoadView = null;
  }
}
