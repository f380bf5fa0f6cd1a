/*
 * Binds the payment screen's five view fields and routes taps on three views to the activity's
 * onClick. inject looks up each field view by id and casts it, then attaches a listener to the
 * Alipay row, the WeChat row and the pay button. Each listener passes the tapped view on, so the
 * activity tells the three apart by id. reset clears only the field references.
 */
package com.oblefen.meng.activity.share;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.oblefen.meng.R;

public class PayActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.oblefen.meng.activity.share.PayActivity target, Object source) {
    target.tvToolbarTitle = (TextView) finder.findRequiredView(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'");
    target.toolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.zhifubao = (ImageView) finder.findRequiredView(source, R.id.zhifubao, "field 'zhifubao'");
    target.weixin = (ImageView) finder.findRequiredView(source, R.id.weixin, "field 'weixin'");
    target.tvPayFee = (TextView) finder.findRequiredView(source, R.id.tv_pay_fee, "field 'tvPayFee'");
    // One local is reused for each of the three clickable views; they need no field because only
    // their listeners matter.
    View view;
    view = finder.findRequiredView(source, R.id.rel_ali, "method 'onClick'");
    // The listener passes the tapped view straight to target.onClick, whose switch on getId picks
    // the action.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.rel_wx, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_pay, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View v
        ) {
          target.onClick(v);
        }
      });
  }

  /**
   * Only the five fields are nulled; the three click listeners set in inject stay attached to
   * their views.
   */
  public static void reset(com.oblefen.meng.activity.share.PayActivity target) {
    target.tvToolbarTitle = null;
    target.toolbar = null;
    target.zhifubao = null;
    target.weixin = null;
    target.tvPayFee = null;
  }
}
