/*
 * Binds the withdraw screen's views to WithdrawActivity's fields and wires the withdraw button to
 * the activity's onClick; reset clears the same fields. inject looks up each view by id through
 * ButterKnife's Finder on the given source, so every id must exist in the layout already set as
 * content. The trailing string of each lookup names the field for the error reported when a view
 * is missing. reset nulls each field that inject filled.
 */
package com.oblefen.meng.activity.share;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.oblefen.meng.R;

public class WithdrawActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.oblefen.meng.activity.share.WithdrawActivity target, Object source) {
    target.tvToolbarTitle = (TextView) finder.findRequiredView(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'");
    target.toolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.etAccount = (EditText) finder.findRequiredView(source, R.id.et_account, "field 'etAccount'");
    target.etName = (EditText) finder.findRequiredView(source, R.id.et_name, "field 'etName'");
    target.etMoney = (EditText) finder.findRequiredView(source, R.id.et_money, "field 'etMoney'");
    View view;
    // The button is looked up once and that one view serves both the field binding and the click
    // binding.
    view = finder.findRequiredView(source, R.id.btn_withdraw, "field 'btnWithdraw' and method 'onClick'");
    target.btnWithdraw = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          View p0
        ) {
          // Forwards the click to the activity, where the view's id selects the action.
          target.onClick(p0);
        }
      });
  }

  /**
   * Drops the view references; any use of these fields before another inject finds null.
   */
  public static void reset(com.oblefen.meng.activity.share.WithdrawActivity target) {
    target.tvToolbarTitle = null;
    target.toolbar = null;
    target.etAccount = null;
    target.etName = null;
    target.etMoney = null;
    target.btnWithdraw = null;
  }
}
