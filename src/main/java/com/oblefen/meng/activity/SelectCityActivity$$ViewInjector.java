/*
 * Assigns the toolbar title, the toolbar and the pull-to-load list of a SelectCityActivity from
 * source, failing when any of them is missing. reset nulls the same three fields.
 */
package com.oblefen.meng.activity;

import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.oblefen.meng.R;
import com.srx.widget.PullToLoadView;

public class SelectCityActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, SelectCityActivity target, Object source) {
    target.mTvToolbarTitle = (TextView) finder.findRequiredView(source, R.id.tv_toolbar_title, "field 'mTvToolbarTitle'");
    target.mToolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.pullToLoadView = (PullToLoadView) finder.findRequiredView(source, R.id.pullToLoadView, "field 'pullToLoadView'");
  }

  public static void reset(SelectCityActivity target) {
    target.mTvToolbarTitle = null;
    target.mToolbar = null;
    target.pullToLoadView = null;
  }
}
