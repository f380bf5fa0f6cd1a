/*
 * Binds the earnings fragment's views. inject looks up each view by id in the source and stores
 * five of them in the fragment's fields. It also sends clicks on three views to the fragment's
 * single onClick handler, and reset clears the five fields again. Every lookup goes through
 * findRequiredView, so a layout that lacks one of these ids makes inject fail.
 */
package com.oblefen.meng.activity.share;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.oblefen.meng.R;

public class MyCenterEarningsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MyCenterEarningsFragment target, Object source) {
    target.tvTodayIncomeAmount = (TextView) finder.findRequiredView(source, R.id.tv_today_income_amount, "field 'tvTodayIncomeAmount'");
    target.tvLeftMoney = (TextView) finder.findRequiredView(source, R.id.tv_left_money, "field 'tvLeftMoney'");
    View view;
    // btn_withdraw is both stored in a field and wired to onClick, so it is looked up once into
    // view and that reference is used for both.
    view = finder.findRequiredView(source, R.id.btn_withdraw, "field 'btnWithdraw' and method 'onClick'");
    target.btnWithdraw = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    target.tvAllWithdrawAmount = (TextView) finder.findRequiredView(source, R.id.tv_all_withdraw_amount, "field 'tvAllWithdrawAmount'");
    target.tvAllIncomeAmount = (TextView) finder.findRequiredView(source, R.id.tv_all_income_amount, "field 'tvAllIncomeAmount'");
    // rel_withdraw and rel_total_fee have no field; they only forward clicks, and the shared view
    // variable is overwritten for each.
    view = finder.findRequiredView(source, R.id.rel_withdraw, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rel_total_fee, "method 'onClick'");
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
   * Only the field references are cleared; the click listeners set in inject are left on the
   * views.
   */
  public static void reset(MyCenterEarningsFragment target) {
    target.tvTodayIncomeAmount = null;
    target.tvLeftMoney = null;
    target.btnWithdraw = null;
    target.tvAllWithdrawAmount = null;
    target.tvAllIncomeAmount = null;
  }
}
