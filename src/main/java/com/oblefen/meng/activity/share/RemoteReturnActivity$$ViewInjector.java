/*
 * Binds the views of RemoteReturnActivity's layout to its fields, wires two clickable views to its
 * onClick handler, and clears those fields again. inject must run after the activity's content
 * view is set, because every lookup goes through the finder on source. reset only nulls the view
 * fields and leaves the click listeners attached to the views.
 */
package com.oblefen.meng.activity.share;

import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.oblefen.meng.R;

/**
 * Injector for com.oblefen.meng.activity.share.RemoteReturnActivity
 */

public class RemoteReturnActivity$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final com.oblefen.meng.activity.share.RemoteReturnActivity target, Object source) {
    // With ButterKnife's findRequiredView, a missing id is an error that uses the given
    // description rather than a silent null field. The result is cast to the field's declared
    // type.
    target.tvToolbarTitle = (TextView) finder.findRequiredView(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'");
    target.toolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.spinner = (AppCompatSpinner) finder.findRequiredView(source, R.id.spinner, "field 'spinner'");
    target.tvReturnTime = (TextView) finder.findRequiredView(source, R.id.tv_return_time, "field 'tvReturnTime'");
    target.linContainerReturnTime = (LinearLayout) finder.findRequiredView(source, R.id.lin_container_return_time, "field 'linContainerReturnTime'");
    target.tvPhone = (TextView) finder.findRequiredView(source, R.id.tv_phone, "field 'tvPhone'");
    target.tvStatus = (TextView) finder.findRequiredView(source, R.id.tv_status, "field 'tvStatus'");
    target.tvPay = (TextView) finder.findRequiredView(source, R.id.tv_pay, "field 'tvPay'");
    target.tvLeftMoney = (TextView) finder.findRequiredView(source, R.id.tv_left_money, "field 'tvLeftMoney'");
    // One local is reused for both click bindings: lin_return_time and btn_sure both forward to
    // the same target.onClick, which tells them apart by view id.
    View view;
    view = finder.findRequiredView(source, R.id.lin_return_time, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          target.onClick(view);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_sure, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          target.onClick(view);
        }
      });
  }

  /**
   * Undoes only the field assignments made by inject; the two clicked views were never stored in
   * fields, so nothing is cleared for them.
   */
  public static void reset(com.oblefen.meng.activity.share.RemoteReturnActivity target) {
    target.tvToolbarTitle = null;
    target.toolbar = null;
    target.spinner = null;
    target.tvReturnTime = null;
    target.linContainerReturnTime = null;
    target.tvPhone = null;
    target.tvStatus = null;
    target.tvPay = null;
    target.tvLeftMoney = null;
  }
}
