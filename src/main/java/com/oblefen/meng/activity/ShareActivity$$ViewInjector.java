/*
 * Binds a ShareActivity to the views found in source. inject looks up three views by id and stores
 * them in the activity's fields. It then gives four share rows click listeners that all forward to
 * the activity's single onClick method. reset clears only the three fields. findRequiredView fails
 * for an id missing from source, and the quoted string names the field or method in that failure.
 */
package com.oblefen.meng.activity;

import butterknife.ButterKnife;

import com.oblefen.meng.R;

// Injector for com.oblefen.meng.activity.ShareActivity
public class ShareActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.oblefen.meng.activity.ShareActivity target, Object source) {
    target.tvToolbarTitle = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'");
    target.toolbar = (android.support.v7.widget.Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.tvInviteCode = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_invite_code, "field 'tvInviteCode'");
    // Each of the four rows gets its own anonymous listener, and each one calls the same
    // target.onClick, so the activity tells the rows apart by view.getId().
    finder.findRequiredView(source, R.id.lin_qq_friend, "method 'onClick'")
        .setOnClickListener(
          new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
              target.onClick(view);
            }
          });
    finder.findRequiredView(source, R.id.lin_qq_zone, "method 'onClick'")
        .setOnClickListener(
          new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
              target.onClick(view);
            }
          });
    finder.findRequiredView(source, R.id.lin_weixin_friend, "method 'onClick'")
        .setOnClickListener(
          new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
              target.onClick(view);
            }
          });
    finder.findRequiredView(source, R.id.lin_weixin_zone, "method 'onClick'")
        .setOnClickListener(
          new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
              target.onClick(view);
            }
          });
  }

  /**
   * Nulls the injected fields so the activity drops its references to those views; the click
   * listeners set in inject are not removed here.
   */
  public static void reset(com.oblefen.meng.activity.ShareActivity target) {
    target.tvToolbarTitle = null;
    target.toolbar = null;
    target.tvInviteCode = null;
  }
}
