/*
 * Binds BuyVipCardActivity's annotated view fields to views found by ID in source. It wires clicks
 * on the buy button and on both payment-channel rows to the activity's single onClick, which tells
 * them apart by view ID. inject must run once the layout holds these IDs, and reset clears the
 * fields afterwards.
 */
package com.oblefen.meng.activity;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.oblefen.meng.R;

public class BuyVipCardActivity$$ViewInjector {
  /**
   * target is final so the anonymous listeners below can capture it. Each lookup fails with the
   * quoted description if the ID is absent from source.
   */
  public static void inject(ButterKnife.Finder finder, final BuyVipCardActivity target, Object source) {
    View view;
    target.tvToolbarTitle = (TextView) finder.findRequiredView(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'");
    target.toolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.ivHead = (ImageView) finder.findRequiredView(source, R.id.iv_head, "field 'ivHead'");
    target.tvName = (TextView) finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.ivVip = (ImageView) finder.findRequiredView(source, R.id.iv_vip, "field 'ivVip'");
    target.tvVipInfo = (TextView) finder.findRequiredView(source, R.id.tv_vip_info, "field 'tvVipInfo'");
    target.recyclerView = (RecyclerView) finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.zhifubao = (ImageView) finder.findRequiredView(source, R.id.zhifubao, "field 'zhifubao'");
    target.tvFee = (TextView) finder.findRequiredView(source, R.id.tv_fee, "field 'tvFee'");
    target.tvOriginFee = (TextView) finder.findRequiredView(source, R.id.tv_origin_fee, "field 'tvOriginFee'");
    // The button is kept in view so it can be stored in btnBuy and also given a listener.
    view = finder.findRequiredView(source, R.id.btn_buy, "field 'btnBuy' and method 'onClick'");
    target.btnBuy = (Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View v) {
          target.onClick(v);
        }
      });
    target.weixin = (ImageView) finder.findRequiredView(source, R.id.weixin, "field 'weixin'");
    // The two payment rows get listeners only. No field holds them, so reset has nothing to clear
    // for them.
    view = finder.findRequiredView(source, R.id.rel_ali, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View v) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.rel_wx, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View v) {
          target.onClick(v);
        }
      });
  }

  /**
   * Nulls every injected field, but the click listeners set in inject stay attached to their
   * views.
   */
  public static void reset(BuyVipCardActivity target) {
    target.tvToolbarTitle = null;
    target.toolbar = null;
    target.ivHead = null;
    target.tvName = null;
    target.ivVip = null;
    target.tvVipInfo = null;
    target.recyclerView = null;
    target.zhifubao = null;
    target.tvFee = null;
    target.tvOriginFee = null;
    target.btnBuy = null;
    target.weixin = null;
  }
}
