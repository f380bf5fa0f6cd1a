package com.oblefen.meng.activity.message;

import butterknife.ButterKnife;

import com.oblefen.meng.R;
import com.srx.widget.PullToLoadView;

public class MessageFragment$$ViewInjector {
  /**
   * Binds pullToLoadView. findRequiredView fails if the layout lacks this id.
   */
  public static void inject(ButterKnife.Finder finder, MessageFragment target, Object source) {
    target.pullToLoadView = (PullToLoadView) finder.findRequiredView(source, R.id.pullToLoadView,
        "field 'pullToLoadView'");
  }

  public static void reset(MessageFragment target) {
    target.pullToLoadView = null;
  }
}
