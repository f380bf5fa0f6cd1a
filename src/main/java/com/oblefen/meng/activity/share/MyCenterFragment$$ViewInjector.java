/*
 * Binds the profile fragment's views. inject stores four views in the fragment's fields and sends
 * clicks on four menu rows to the fragment's single onClick handler; reset clears the four fields.
 * Every lookup is required, so a missing id fails during inject.
 */
package com.oblefen.meng.activity.share;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.oblefen.meng.R;

public class MyCenterFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MyCenterFragment target, Object source) {
    target.ivHead = (ImageView) finder.findRequiredView(source, R.id.iv_head, "field 'ivHead'");
    target.ivVip = (ImageView) finder.findRequiredView(source, R.id.iv_vip, "field 'ivVip'");
    target.tvNum = (TextView) finder.findRequiredView(source, R.id.tv_num, "field 'tvNum'");
    target.relBg = (RelativeLayout) finder.findRequiredView(source, R.id.rel_bg, "field 'relBg'");
    View view;
    // The menu rows have no fields; each lookup only attaches a listener that forwards to onClick,
    // reusing the one view variable.
    view = finder.findRequiredView(source, R.id.rel_shopping_mall, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rel_my_order, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rel_sub_account_manage, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rel_invite, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Only the four field references are cleared; the listeners set in inject remain on their views.
   */
  public static void reset(MyCenterFragment target) {
    target.ivHead = null;
    target.ivVip = null;
    target.tvNum = null;
    target.relBg = null;
  }
}
