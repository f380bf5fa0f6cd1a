/*
 * Binds MyEMActivity's toolbar, its title and its right-hand text by id during inject, with no
 * click bindings, and reset nulls the same three fields. Each lookup is required, so a missing id
 * fails inject.
 */
package com.oblefen.meng.activity.share;

import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.oblefen.meng.R;

public class MyEMActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MyEMActivity target, Object source) {
    target.tvToolbarTitle = (TextView) finder.findRequiredView(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'");
    target.tvToolbarRight = (TextView) finder.findRequiredView(source, R.id.tv_toolbar_right, "field 'tvToolbarRight'");
    target.toolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
  }

  public static void reset(MyEMActivity target) {
    target.tvToolbarTitle = null;
    target.tvToolbarRight = null;
    target.toolbar = null;
  }
}
