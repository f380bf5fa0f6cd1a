/*
 * Binds the toolbar, its title and the pull-to-load view of EarningsRecordInviteActivity by id.
 * Each lookup fails rather than yielding null if the id is absent from source, and reset sets the
 * three fields back to null.
 */
package com.oblefen.meng.activity.share;

import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.oblefen.meng.R;
import com.srx.widget.PullToLoadView;

public class EarningsRecordInviteActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.oblefen.meng.activity.share.EarningsRecordInviteActivity target, Object source) {
    target.tvToolbarTitle = (TextView) finder.findRequiredView(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'");
    target.toolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.pullToLoadView = (PullToLoadView) finder.findRequiredView(source, R.id.pullToLoadView, "field 'pullToLoadView'");
  }

  public static void reset(com.oblefen.meng.activity.share.EarningsRecordInviteActivity target) {
    target.tvToolbarTitle = null;
    target.toolbar = null;
    target.pullToLoadView = null;
  }
}
