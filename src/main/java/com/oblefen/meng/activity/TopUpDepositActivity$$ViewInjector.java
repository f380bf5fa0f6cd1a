/*
 * Binds TopUpDepositActivity's view fields and click handlers to a view hierarchy. inject looks up
 * each required view by id and stores five of them in the target's fields. It routes clicks on the
 * pay button and the two payment rows to the target's single onClick, and reset clears the stored
 * fields again.
 */
package com.oblefen.meng.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.oblefen.meng.R;

public class TopUpDepositActivity$$ViewInjector {
  /**
   * Every lookup goes through findRequiredView, so a layout missing any of these ids fails here;
   * the quoted text names the field or method that needed the view.
   */
  public static void inject(ButterKnife.Finder finder, final TopUpDepositActivity target, Object source) {
    View view;
    target.tvToolbarTitle = (TextView)finder.findRequiredView(source, R.id.tv_toolbar_title,
        "field 'tvToolbarTitle'");
    target.toolbar = (Toolbar)finder.findRequiredView(source, R.id.toolbar,
        "field 'toolbar'");
    target.zhifubao = (ImageView)finder.findRequiredView(source, R.id.zhifubao,
        "field 'zhifubao'");
    target.weixin = (ImageView)finder.findRequiredView(source, R.id.weixin,
        "field 'weixin'");
    target.tvTopMoney = (TextView)finder.findRequiredView(source, R.id.tv_top_money,
        "field 'tvTopMoney'");
    // The pay, rel_ali and rel_wx views are kept in no field; only their listeners hold the
    // target, and each passes the clicked view on so onClick can switch on its id.
    view = finder.findRequiredView(source, R.id.pay,
        "method 'onClick'");
    view.setOnClickListener(new android.view.View.OnClickListener() {
      @Override
      public void onClick(
        android.view.View clicked
      ) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.rel_ali,
        "method 'onClick'");
    view.setOnClickListener(new android.view.View.OnClickListener() {
      @Override
      public void onClick(
        android.view.View clicked
      ) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.rel_wx,
        "method 'onClick'");
    view.setOnClickListener(new android.view.View.OnClickListener() {
      @Override
      public void onClick(
        android.view.View clicked
      ) {
        target.onClick(clicked);
      }
    });
  }

  /**
   * Nulls only the five view fields and leaves the listeners that inject set on their views.
   */
  public static void reset(TopUpDepositActivity target) {
    target.tvToolbarTitle = null;
    target.toolbar = null;
    target.zhifubao = null;
    target.weixin = null;
    target.tvTopMoney = null;
  }
}
