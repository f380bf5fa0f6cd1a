/*
 * Binds MineActivity's view fields and click handlers to the views found in source, and clears
 * those fields again. inject looks up each id through the Finder, casts it to the field's type and
 * assigns it. For clickable ids it attaches a listener that forwards every tap to the single
 * MineActivity.onClick, which then branches on the view id. reset nulls only the stored fields, so
 * views bound just for clicks keep their listeners. inject needs the layout holding these ids to
 * exist already, which MineActivity ensures by calling setContentView before
 * ButterKnife.inject(this) in onCreate.
 */
package com.oblefen.meng.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.oblefen.meng.R;
import com.oblefen.meng.views.MyScrollView;

public class MineActivity$$ViewInjector {
  /**
   * target is final because each anonymous listener captures it. findRequiredView throws rather
   * than returning null when an id is absent from source, and the quoted description names the
   * field or method in that error, so a layout missing any of these ids fails here rather than at
   * first use.
   */
  public static void inject(ButterKnife.Finder finder, final MineActivity target, Object source) {
    target.tvToolbarTitle = (TextView) finder.findRequiredView(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'");
    target.tvToolbarRight = (TextView) finder.findRequiredView(source, R.id.tv_toolbar_right, "field 'tvToolbarRight'");
    target.toolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.tvPhone = (TextView) finder.findRequiredView(source, R.id.tv_phone, "field 'tvPhone'");
    target.tvCreditScore = (TextView) finder.findRequiredView(source, R.id.tv_credit_score, "field 'tvCreditScore'");
    target.linHaveLogin = (LinearLayout) finder.findRequiredView(source, R.id.lin_have_login, "field 'linHaveLogin'");
    target.tvExtraMoney = (TextView) finder.findRequiredView(source, R.id.tv_extra_money, "field 'tvExtraMoney'");
    // view is reused for every id that needs both a field and a listener, so each assignment and
    // its setOnClickListener must stay together before view is overwritten by the next lookup.
    View view;
    view = finder.findRequiredView(source, R.id.tv_login, "field 'tvLogin' and method 'onClick'");
    target.tvLogin = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_head, "field 'ivHead' and method 'onClick'");
    target.ivHead = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_call, "field 'tvCall' and method 'onClick'");
    target.tvCall = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_call2, "field 'tvCall2' and method 'onClick'");
    target.tvCall2 = (TextView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    // These ids are only stored, with no listener; the cast must match the widget type in the
    // layout or a ClassCastException is thrown here.
    target.myScrollView = (MyScrollView) finder.findRequiredView(source, R.id.my_scroll_view, "field 'myScrollView'");
    target.ivQbPoint = (ImageView) finder.findRequiredView(source, R.id.iv_qb_point, "field 'ivQbPoint'");
    target.ivVip = (ImageView) finder.findRequiredView(source, R.id.iv_vip, "field 'ivVip'");
    view = finder.findRequiredView(source, R.id.btn_buy, "field 'btnBuy' and method 'onClick'");
    target.btnBuy = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    target.tvVipText = (TextView) finder.findRequiredView(source, R.id.tv_vip_text, "field 'tvVipText'");
    target.tvVipDate = (TextView) finder.findRequiredView(source, R.id.tv_vip_date, "field 'tvVipDate'");
    target.relShowVip = (RelativeLayout) finder.findRequiredView(source, R.id.rel_show_vip, "field 'relShowVip'");
    // From here on the ids are click-only: each view is looked up just to attach the listener and
    // is never assigned to a field, which is why reset has no entry for them.
    view = finder.findRequiredView(source, R.id.mine_purse, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.mine_record, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.rel_coupon, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.mine_guide, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.lin_info, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.mine_share, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.mine_setting, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.lin_mine_score, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.onClick(v);
        }
      });
  }

  /**
   * Nulls every field that inject assigned, so the activity drops its references to the views;
   * listeners already set on the views are not removed.
   */
  public static void reset(MineActivity target) {
    target.tvToolbarTitle = null;
    target.tvToolbarRight = null;
    target.toolbar = null;
    target.tvPhone = null;
    target.tvCreditScore = null;
    target.linHaveLogin = null;
    target.tvExtraMoney = null;
    target.tvLogin = null;
    target.ivHead = null;
    target.tvCall = null;
    target.tvCall2 = null;
    target.myScrollView = null;
    target.ivQbPoint = null;
    target.ivVip = null;
    target.btnBuy = null;
    target.tvVipText = null;
    target.tvVipDate = null;
    target.relShowVip = null;
  }
}
