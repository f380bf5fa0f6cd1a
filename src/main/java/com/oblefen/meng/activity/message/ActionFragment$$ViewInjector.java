package com.oblefen.meng.activity.message;

import butterknife.ButterKnife;

import com.oblefen.meng.R;
import com.srx.widget.PullToLoadView;

public class ActionFragment$$ViewInjector {
  /**
   * Binds pullToLoadView from the inflated layout. findRequiredView fails if the layout lacks this
   * id.
   */
  public static void inject(ButterKnife.Finder finder, ActionFragment target, Object source) {
    target.pullToLoadView = (PullToLoadView) finder.findRequiredView(source, R.id.pullToLoadView,
        "field 'pullToLoadView'");
  }

  public static void reset(ActionFragment target) {
    target.pullToLoadView = null;
  }
}
