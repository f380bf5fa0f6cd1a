/*
 * Binds SelectSchoolActivity's search field and list widget from the given source, and routes
 * clicks on the cancel view to the activity's onClick; reset clears the two bound fields again.
 */
package com.oblefen.meng.activity;

import com.oblefen.meng.R;

public class SelectSchoolActivity$$ViewInjector {
  public static void inject(final butterknife.ButterKnife.Finder finder, final com.oblefen.meng.activity.SelectSchoolActivity target, Object source) {
    target.etSearch = (android.widget.EditText) finder.findRequiredView(source, R.id.et_search, "field 'etSearch'");
    target.pullToLoadView = (com.srx.widget.PullToLoadView) finder.findRequiredView(source, R.id.pullToLoadView, "field 'pullToLoadView'");
    // The cancel view is looked up only to attach the listener. No field keeps it, so reset has
    // nothing to clear for it.
    finder.findRequiredView(source, R.id.rel_cancel, "method 'onClick'")
        .setOnClickListener(
          new android.view.View.OnClickListener() {
            @Override
            public void onClick(
              android.view.View v
            ) {
              target.onClick(v);
            }
          });
  }

  public static void reset(com.oblefen.meng.activity.SelectSchoolActivity target) {
    target.etSearch = null;
    target.pullToLoadView = null;
  }
}
