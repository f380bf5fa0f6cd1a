/*
 * Connects the views of an already inflated InfoActivity layout to the activity's fields and
 * routes clicks on five rows to the activity's single OnClick method. inject must run after the
 * layout exists, because each lookup searches source for an existing view. reset later clears the
 * stored view fields.
 */
package com.oblefen.meng.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.oblefen.meng.R;

public class InfoActivity$$ViewInjector {
  /**
   * Every lookup is required, so one missing id stops inject, and the quoted text is the
   * description reported for the missing view; source is the object searched, which is the
   * activity itself when the activity injects itself.
   */
  public static void inject(ButterKnife.Finder finder, final InfoActivity target, Object source) {
    target.tvToolbarTitle = (TextView) finder.findRequiredView(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'");
    target.toolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.tvCellPhone = (TextView) finder.findRequiredView(source, R.id.tv_cell_phone, "field 'tvCellPhone'");
    target.tvNickName = (TextView) finder.findRequiredView(source, R.id.tv_nick_name, "field 'tvNickName'");
    target.tvStatus = (TextView) finder.findRequiredView(source, R.id.tv_status, "field 'tvStatus'");
    target.ivHead = (ImageView) finder.findRequiredView(source, R.id.iv_head, "field 'ivHead'");
    // A shared local, reused for each view that needs a click listener as well as, or instead of,
    // a field.
    View view;
    view = finder.findRequiredView(source, R.id.rel_identify, "field 'relIdentify' and method 'OnClick'");
    target.relIdentify = (RelativeLayout) view;
    // All five listeners forward to the same target.OnClick, which tells the rows apart by view
    // id.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View v
        ) {
          target.OnClick(v);
        }
      });
    target.tvCardStatus = (TextView) finder.findRequiredView(source, R.id.tv_card_status, "field 'tvCardStatus'");
    view = finder.findRequiredView(source, R.id.rel_card_identify, "field 'relCardIdentify' and method 'OnClick'");
    target.relCardIdentify = (RelativeLayout) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View v
        ) {
          target.OnClick(v);
        }
      });
    target.vLine = finder.findRequiredView(source, R.id.v_line, "field 'vLine'");
    target.ivArrowTrueVerify = (ImageView) finder.findRequiredView(source, R.id.iv_arrow_true_verify, "field 'ivArrowTrueVerify'");
    target.ivArrowVerify = (ImageView) finder.findRequiredView(source, R.id.iv_arrow_verify, "field 'ivArrowVerify'");
    target.ivFreeDeposit = (ImageView) finder.findRequiredView(source, R.id.iv_free_deposit, "field 'ivFreeDeposit'");
    // The remaining three rows get only a listener and no field, so reset has nothing to clear for
    // them.
    view = finder.findRequiredView(source, R.id.rel_modify_nick, "method 'OnClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View v
        ) {
          target.OnClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.rel_head, "method 'OnClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View v
        ) {
          target.OnClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.rel_alter_phone, "method 'OnClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View v
        ) {
          target.OnClick(v);
        }
      });
  }

  /**
   * Nulls exactly the thirteen fields that inject assigned; listeners already attached to the
   * views are not removed here.
   */
  public static void reset(InfoActivity target) {
    target.tvToolbarTitle = null;
    target.toolbar = null;
    target.tvCellPhone = null;
    target.tvNickName = null;
    target.tvStatus = null;
    target.ivHead = null;
    target.relIdentify = null;
    target.tvCardStatus = null;
    target.relCardIdentify = null;
    target.vLine = null;
    target.ivArrowTrueVerify = null;
    target.ivArrowVerify = null;
    target.ivFreeDeposit = null;
  }
}
