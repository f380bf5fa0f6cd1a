/*
 * Binds the views of an EarningsRecordActivity layout to that activity's fields and wires its two
 * selector rows to the activity's onClick. inject has to run after the layout is in place, because
 * every lookup goes through the finder against source. reset undoes the field assignments.
 */
package com.oblefen.meng.activity.share;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.oblefen.meng.R;
import com.srx.widget.PullToLoadView;

public class EarningsRecordActivity$$ViewInjector {
  /**
   * Each findRequiredView call looks the id up in source and fails instead of returning null when
   * the id is absent. The quoted string names the field or method in that failure message, so a
   * layout missing any of these ids stops injection.
   */
  public static void inject(ButterKnife.Finder finder, final com.oblefen.meng.activity.share.EarningsRecordActivity target, Object source) {
    target.tvToolbarTitle = (TextView) finder.findRequiredView(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'");
    target.toolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.sumIncome = (TextView) finder.findRequiredView(source, R.id.sum_income, "field 'sumIncome'");
    target.relStatistics = (RelativeLayout) finder.findRequiredView(source, R.id.rel_statistics, "field 'relStatistics'");
    target.tvCar = (TextView) finder.findRequiredView(source, R.id.tv_car, "field 'tvCar'");
    target.pullToLoadView = (PullToLoadView) finder.findRequiredView(source, R.id.pullToLoadView, "field 'pullToLoadView'");
    target.tvTime = (TextView) finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvMonthSumIncome = (TextView) finder.findRequiredView(source, R.id.tv_month_sum_income, "field 'tvMonthSumIncome'");
    target.tvToolbarRight = (TextView) finder.findRequiredView(source, R.id.tv_toolbar_right, "field 'tvToolbarRight'");
    View view;
    // Both selector rows get listeners that forward to the same target.onClick, which tells them
    // apart by view id.
    view = finder.findRequiredView(source, R.id.rel_select_car, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rel_select_time, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Clears only the nine field references; the click listeners set in inject stay on the views.
   */
  public static void reset(com.oblefen.meng.activity.share.EarningsRecordActivity target) {
    target.tvToolbarTitle = null;
    target.toolbar = null;
    target.sumIncome = null;
    target.relStatistics = null;
    target.tvCar = null;
    target.pullToLoadView = null;
    target.tvTime = null;
    target.tvMonthSumIncome = null;
    target.tvToolbarRight = null;
  }
}
