/*
 * Binds the title text, toolbar and PullToLoadView of the wallet-flow screen to
 * ExtraMoneyActivity's fields through the ButterKnife Finder. reset nulls the same three fields.
 */
package com.oblefen.meng.activity;

import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.oblefen.meng.R;
import com.srx.widget.PullToLoadView;

public class ExtraMoneyActivity$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, final ExtraMoneyActivity activity, Object source)
  {
    activity.mTvToolbarTitle = ((TextView)finder.findRequiredView(source, R.id.tv_toolbar_title, "field 'mTvToolbarTitle'"));
    activity.mToolbar = ((Toolbar)finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'"));
    activity.pullToLoadView = ((PullToLoadView)finder.findRequiredView(source, R.id.pullToLoadView, "field 'pullToLoadView'"));
  }

  /**
   * Must null the same fields that inject assigns.
   */
  public static void reset(ExtraMoneyActivity activity)
  {
    activity.mTvToolbarTitle = null;
    activity.mToolbar = null;
    activity.pullToLoadView = null;
  }
}
