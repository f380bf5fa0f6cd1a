/*
 * Binds the record screen's views into RecordActivity's fields and routes clicks on its two tab
 * rows to the activity's onClick. inject looks up each view by resource id in the given source
 * through the Finder, which reports a missing required view using the quoted description. reset
 * sets the same eight fields back to null so the activity stops holding its views.
 */
package com.oblefen.meng.activity.record;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.oblefen.meng.R;

public class RecordActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.oblefen.meng.activity.record.RecordActivity target, Object source) {
    View view;
    target.mTvToolbarTitle = (TextView) finder.findRequiredView(source, R.id.tv_toolbar_title, "field 'mTvToolbarTitle'");
    target.mToolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.vMessage = finder.findRequiredView(source, R.id.v_message, "field 'vMessage'");
    // The tab row is kept in a local View so one lookup serves both the field assignment and the
    // click listener.
    view = finder.findRequiredView(source, R.id.lin_msg, "field 'linMsg' and method 'onClick'");
    target.linMsg = (LinearLayout) view;
    // Both tab rows forward to the single onClick, which tells them apart by view id.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View v) {
          target.onClick(v);
        }
      });
    target.vAction = finder.findRequiredView(source, R.id.v_action, "field 'vAction'");
    view = finder.findRequiredView(source, R.id.lin_action, "field 'linAction' and method 'onClick'");
    target.linAction = (LinearLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(View v) {
          target.onClick(v);
        }
      });
    target.tvMsg = (TextView) finder.findRequiredView(source, R.id.tv_msg, "field 'tvMsg'");
    target.tvAction = (TextView) finder.findRequiredView(source, R.id.tv_action, "field 'tvAction'");
  }

  /**
   * Clears exactly the fields inject assigned; the click listeners stay attached to the views
   * themselves.
   */
  public static void reset(com.oblefen.meng.activity.record.RecordActivity target) {
    target.mTvToolbarTitle = null;
    target.mToolbar = null;
    target.vMessage = null;
    target.linMsg = null;
    target.vAction = null;
    target.linAction = null;
    target.tvMsg = null;
    target.tvAction = null;
  }
}
