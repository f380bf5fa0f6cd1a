package com.oblefen.meng.activity.message;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.oblefen.meng.R;

public class MessageActivity$$ViewInjector {
  /**
   * Binds the views in order. findRequiredView fails at the first id missing from the layout.
   */
  public static void inject(ButterKnife.Finder finder, final MessageActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_toolbar_title, "field 'mTvToolbarTitle'");
    target.mTvToolbarTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_toolbar_right, "field 'mTvToolbarRight' and method 'onClick'");
    target.mTvToolbarRight = (TextView) view;
    // The toolbar right text and both tab rows all send clicks to the single onClick, which
    // branches on the view id.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View clicked
        ) {
          target.onClick(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = (Toolbar) view;
    view = finder.findRequiredView(source, R.id.v_message, "field 'vMessage'");
    target.vMessage = view;
    view = finder.findRequiredView(source, R.id.lin_msg, "field 'linMsg' and method 'onClick'");
    target.linMsg = (LinearLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View clicked
        ) {
          target.onClick(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.v_action, "field 'vAction'");
    target.vAction = view;
    view = finder.findRequiredView(source, R.id.lin_action, "field 'linAction' and method 'onClick'");
    target.linAction = (LinearLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View clicked
        ) {
          target.onClick(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_unread_msg, "field 'ivUnreadMsg'");
    target.ivUnreadMsg = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_unread, "field 'ivUnread'");
    target.ivUnread = (ImageView) view;
  }

  /**
   * Drops every view reference so the activity no longer holds its views after reset.
   */
  public static void reset(MessageActivity target) {
    target.mTvToolbarTitle = null;
    target.mTvToolbarRight = null;
    target.mToolbar = null;
    target.vMessage = null;
    target.linMsg = null;
    target.vAction = null;
    target.linAction = null;
    target.ivUnreadMsg = null;
    target.ivUnread = null;
  }
}
