/*
 * Binds and unbinds SelectCouponActivity's view fields. inject looks up each view by resource id
 * in source through the ButterKnife finder and casts it to the field's type. findRequiredView
 * fails with the given field description when an id is absent, so the layout must contain all
 * twelve ids. reset sets the same fields back to null so the activity no longer holds its views.
 */
package com.oblefen.meng.activity;

import butterknife.ButterKnife;

import com.oblefen.meng.R;

public class SelectCouponActivity$$ViewInjector {
  /**
   * Must run after the content view is set, because every lookup reads from source. vLine is
   * stored as a plain View with no cast.
   */
  public static void inject(ButterKnife.Finder finder, final com.oblefen.meng.activity.SelectCouponActivity target, Object source) {
    target.tvToolbarTitle = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'");
    target.toolbar = (android.support.v7.widget.Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.tvDriveTime = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_drive_time, "field 'tvDriveTime'");
    target.tvRentFee = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_rent_fee, "field 'tvRentFee'");
    target.tvInsuranceFee = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_insurance_fee, "field 'tvInsuranceFee'");
    target.tvSelectCoupon = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_select_coupon, "field 'tvSelectCoupon'");
    target.tvDeduction = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_deduction, "field 'tvDeduction'");
    target.recyclerView = (android.support.v7.widget.RecyclerView) finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.vLine = finder.findRequiredView(source, R.id.v_line, "field 'vLine'");
    target.tvWillPay = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_will_pay, "field 'tvWillPay'");
    target.btnPay = (android.widget.Button) finder.findRequiredView(source, R.id.btn_pay, "field 'btnPay'");
    target.linShowCoupon = (android.widget.LinearLayout) finder.findRequiredView(source, R.id.lin_show_coupon, "field 'linShowCoupon'");
  }

  /**
   * Mirrors inject field for field, so a field added to one method needs the matching line in the
   * other.
   */
  public static void reset(com.oblefen.meng.activity.SelectCouponActivity target) {
    target.tvToolbarTitle = null;
    target.toolbar = null;
    target.tvDriveTime = null;
    target.tvRentFee = null;
    target.tvInsuranceFee = null;
    target.tvSelectCoupon = null;
    target.tvDeduction = null;
    target.recyclerView = null;
    target.vLine = null;
    target.tvWillPay = null;
    target.btnPay = null;
    target.linShowCoupon = null;
  }
}
