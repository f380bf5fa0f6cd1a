/*
 * Binds SelectNationActivity's toolbar title, toolbar and IndexableLayout fields by resource id
 * through the ButterKnife finder, failing on any missing id. reset sets the same three fields back
 * to null.
 */
package com.oblefen.meng.activity;

import butterknife.ButterKnife;

import com.oblefen.meng.R;

public class SelectNationActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.oblefen.meng.activity.SelectNationActivity target, Object source) {
    target.mTvToolbarTitle = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_toolbar_title, "field 'mTvToolbarTitle'");
    target.mToolbar = (android.support.v7.widget.Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.indexableLayout = (me.yokeyword.indexablerv.IndexableLayout) finder.findRequiredView(source, R.id.indexableLayout, "field 'indexableLayout'");
  }

  public static void reset(com.oblefen.meng.activity.SelectNationActivity target) {
    target.mTvToolbarTitle = null;
    target.mToolbar = null;
    target.indexableLayout = null;
  }
}
