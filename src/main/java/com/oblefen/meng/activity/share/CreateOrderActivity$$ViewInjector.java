/*
 * Looks up every view of the order screen inside `source` and stores each one in the matching
 * field of the `CreateOrderActivity` target. It also gives five views click listeners that all
 * forward to the target's single `onClick(View)`, which tells the views apart by id. `inject` must
 * run after the layout holding these ids exists, and before the target reads any of the fields.
 * `reset` clears the stored references again.
 */
package com.oblefen.meng.activity.share;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.oblefen.meng.R;

public class CreateOrderActivity$$ViewInjector {
  /**
   * Each lookup goes through `findRequiredView`, which throws if the id is absent from `source`.
   * The text argument names the field or method, so that error message shows which binding failed.
   */
  public static void inject(ButterKnife.Finder finder, final CreateOrderActivity target, Object source) {
    View view;
    target.tvToolbarTitle = (TextView) finder.findRequiredView(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'");
    target.toolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.ivEmIcon = (ImageView) finder.findRequiredView(source, R.id.iv_em_icon, "field 'ivEmIcon'");
    target.tvPrice = (TextView) finder.findRequiredView(source, R.id.tv_price, "field 'tvPrice'");
    target.tvNum = (TextView) finder.findRequiredView(source, R.id.tv_num, "field 'tvNum'");
    target.tvDescription = (TextView) finder.findRequiredView(source, R.id.tv_description, "field 'tvDescription'");
    // The shared `view` variable holds a view that needs both a field and a listener, so it is
    // cast into the field and then given the listener. Reusing the variable is only safe because
    // each such pair finishes before the next lookup.
    view = finder.findRequiredView(source, R.id.rel_edit_address, "field 'relEditAddress' and method 'onClick'");
    target.relEditAddress = (RelativeLayout) view;
    // Every listener here just calls `target.onClick(v)`, so all click handling stays in one
    // `switch` on the view id in the activity. Adding a clickable view means adding a listener
    // here and a matching case there.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.rel_edit_address2, "field 'relEditAddress2' and method 'onClick'");
    target.relEditAddress2 = (RelativeLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    target.tvName = (TextView) finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvPhone = (TextView) finder.findRequiredView(source, R.id.tv_phone, "field 'tvPhone'");
    target.tvAddress = (TextView) finder.findRequiredView(source, R.id.tv_address, "field 'tvAddress'");
    target.tvFreight = (TextView) finder.findRequiredView(source, R.id.tv_freight, "field 'tvFreight'");
    target.tvGoodsFee = (TextView) finder.findRequiredView(source, R.id.tv_googs_fee, "field 'tvGoodsFee'");
    target.tvHaveWritten = (TextView) finder.findRequiredView(source, R.id.tv_have_written, "field 'tvHaveWritten'");
    target.etInviteCode = (EditText) finder.findRequiredView(source, R.id.et_invite_code, "field 'etInviteCode'");
    target.tvTotalFee = (TextView) finder.findRequiredView(source, R.id.tv_total_fee, "field 'tvTotalFee'");
    // Only the field is bound here, with no listener. The activity's own `initView` attaches the
    // toggle listener to this image.
    target.radioButton = (ImageView) finder.findRequiredView(source, R.id.radio_button, "field 'radioButton'");
    view = finder.findRequiredView(source, R.id.btn_submit_order, "field 'btnSubmitOrder' and method 'onClick'");
    target.btnSubmitOrder = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    target.tvReceipt = (TextView) finder.findRequiredView(source, R.id.tv_receipt, "field 'tvReceipt'");
    target.tvInviteFee = (TextView) finder.findRequiredView(source, R.id.tv_invite_fee, "field 'tvInviteFee'");
    target.tvMode = (TextView) finder.findRequiredView(source, R.id.tv_mode, "field 'tvMode'");
    // `rel_receipt` and `tv_protocol` are looked up only to attach listeners. They have no fields,
    // so `reset` has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.rel_receipt, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.tv_protocol, "method 'onClick'");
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
   * Sets each injected field to null so the target no longer holds the views. The click listeners
   * set in `inject` stay on the views themselves.
   */
  public static void reset(CreateOrderActivity target) {
    target.tvToolbarTitle = null;
    target.toolbar = null;
    target.ivEmIcon = null;
    target.tvPrice = null;
    target.tvNum = null;
    target.tvDescription = null;
    target.relEditAddress = null;
    target.relEditAddress2 = null;
    target.tvName = null;
    target.tvPhone = null;
    target.tvAddress = null;
    target.tvFreight = null;
    target.tvGoodsFee = null;
    target.tvHaveWritten = null;
    target.etInviteCode = null;
    target.tvTotalFee = null;
    target.radioButton = null;
    target.btnSubmitOrder = null;
    target.tvReceipt = null;
    target.tvInviteFee = null;
    target.tvMode = null;
  }
}
