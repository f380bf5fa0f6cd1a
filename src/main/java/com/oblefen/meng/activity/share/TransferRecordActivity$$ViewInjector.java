/*
 * Binds the three view fields of TransferRecordActivity through ButterKnife's Finder and clears
 * them again; inject looks each id up as a required view and casts it to the field's type, and
 * reset nulls those same fields.
 */
package com.oblefen.meng.activity.share;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.oblefen.meng.R;
import com.srx.widget.PullToLoadView;

public class TransferRecordActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final TransferRecordActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'");
    target.tvToolbarTitle = (TextView) (view);
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) (view);
    view = finder.findRequiredView(source, R.id.pullToLoadView, "field 'pullToLoadView'");
    target.pullToLoadView = (PullToLoadView) (view);
  }

  /**
   * Nulls every field inject filled, so the activity no longer holds those views.
   */
  public static void reset(TransferRecordActivity target) {
    target.tvToolbarTitle = null;
    target.toolbar = null;
    target.pullToLoadView = null;
  }
}
