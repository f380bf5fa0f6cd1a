/*
 * Binds TransferActivity's view fields to views found by id in the given source and wires its
 * click handling. inject looks up each required view, casts it to the field's type and stores it
 * on the target. Six views get a listener that forwards every click to the target's one
 * onClick(View), which switches on the view id: the code button, the three payment rows, the pay
 * button and the protocol text. reset nulls the fields that inject set. inject must run before any
 * code reads these fields.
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
import com.oblefen.meng.views.CountDownButton;

// Generated code from Butter Knife. Do not modify!
public class TransferActivity$$ViewInjector {
  /**
   * target is final so the anonymous listeners can capture it and call back into the same activity
   * instance on each click.
   */
  public static void inject(ButterKnife.Finder finder, final com.oblefen.meng.activity.share.TransferActivity target, Object source) {
    // Each lookup fails with the given description string if the id is absent from the layout, and
    // each cast must match the view's real class or a ClassCastException follows.
    target.tvToolbarTitle = (TextView) finder.findRequiredView(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'");
    target.toolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.etPhone = (EditText) finder.findRequiredView(source, R.id.et_phone, "field 'etPhone'");
    // view is a scratch reference reused for every view that needs both a field assignment and a
    // click listener.
    View view;
    view = finder.findRequiredView(source, R.id.code_button, "field 'codeButton' and method 'onClick'");
    target.codeButton = (CountDownButton) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    target.etCode = (EditText) finder.findRequiredView(source, R.id.et_code, "field 'etCode'");
    target.tvPayMoney = (TextView) finder.findRequiredView(source, R.id.tv_pay_money, "field 'tvPayMoney'");
    target.tvWallet = (TextView) finder.findRequiredView(source, R.id.tv_wallet, "field 'tvWallet'");
    target.wallet = (ImageView) finder.findRequiredView(source, R.id.wallet, "field 'wallet'");
    view = finder.findRequiredView(source, R.id.rel_wallet, "field 'relWallet' and method 'onClick'");
    target.relWallet = (RelativeLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    target.zhifubao = (ImageView) finder.findRequiredView(source, R.id.zhifubao, "field 'zhifubao'");
    view = finder.findRequiredView(source, R.id.rel_ali, "field 'relAli' and method 'onClick'");
    target.relAli = (RelativeLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    target.weixin = (ImageView) finder.findRequiredView(source, R.id.weixin, "field 'weixin'");
    view = finder.findRequiredView(source, R.id.rel_wx, "field 'relWx' and method 'onClick'");
    target.relWx = (RelativeLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_pay, "field 'btnPay' and method 'onClick'");
    target.btnPay = (Button) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    target.radioButton = (ImageView) finder.findRequiredView(source, R.id.radio_button, "field 'radioButton'");
    // tv_protocol has no field on the target; it is looked up only to attach the click forwarder,
    // so its taps reach onClick's protocol case.
    view = finder.findRequiredView(source, R.id.tv_protocol, "method 'onClick'");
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
   * Clears every field that inject assigned; the tv_protocol view was never stored, and listeners
   * already set on the views are not removed here.
   */
  public static void reset(com.oblefen.meng.activity.share.TransferActivity target) {
    target.tvToolbarTitle = null;
    target.toolbar = null;
    target.etPhone = null;
    target.codeButton = null;
    target.etCode = null;
    target.tvPayMoney = null;
    target.tvWallet = null;
    target.wallet = null;
    target.relWallet = null;
    target.zhifubao = null;
    target.relAli = null;
    target.weixin = null;
    target.relWx = null;
    target.btnPay = null;
    target.radioButton = null;
  }
}
