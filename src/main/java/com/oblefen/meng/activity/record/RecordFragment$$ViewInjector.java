/*
 * Binds RecordFragment's pull-to-load list from its inflated layout by resource id; reset clears
 * that single field so the fragment drops the view.
 */
package com.oblefen.meng.activity.record;

import butterknife.ButterKnife;

import com.oblefen.meng.R;
import com.srx.widget.PullToLoadView;

public class RecordFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.oblefen.meng.activity.record.RecordFragment target, Object source) {
    target.pullToLoadView = (PullToLoadView) finder.findRequiredView(source, R.id.pullToLoadView, "field 'pullToLoadView'");
  }

  public static void reset(com.oblefen.meng.activity.record.RecordFragment target) {
    target.pullToLoadView = null;
  }
}
