/*
 * Binds the order-detail screen's thirteen view fields to their layout views, and clears them
 * again. inject looks up each id through the finder against source, casts the found view to the
 * field's type and stores it on the target. reset sets the same thirteen fields back to null.
 * inject can only find the views once the target's layout is in place, and reset only drops the
 * references without touching the views themselves.
 */
package com.oblefen.meng.activity.share;

import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.oblefen.meng.R;

public class OrderDetailActivity$$ViewInjector {
  /**
   * Each lookup is required, so an id missing from the inflated layout fails here at once rather
   * than leaving a null field. The quoted third argument only names the field in that error
   * message.
   */
  public static void inject(ButterKnife.Finder finder, final com.oblefen.meng.activity.share.OrderDetailActivity target, Object source) {
    target.tvToolbarTitle = (TextView) finder.findRequiredView(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'");
    target.toolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.ivPic = (ImageView) finder.findRequiredView(source, R.id.iv_pic, "field 'ivPic'");
    target.tvFee = (TextView) finder.findRequiredView(source, R.id.tv_fee, "field 'tvFee'");
    target.tvConfig = (TextView) finder.findRequiredView(source, R.id.tv_config, "field 'tvConfig'");
    target.tvBuyTime = (TextView) finder.findRequiredView(source, R.id.tv_buy_time, "field 'tvBuyTime'");
    target.tvPlate = (TextView) finder.findRequiredView(source, R.id.tv_plate, "field 'tvPlate'");
    target.tvLogistics = (TextView) finder.findRequiredView(source, R.id.tv_logistics, "field 'tvLogistics'");
    target.linHaveBuy = (LinearLayout) finder.findRequiredView(source, R.id.lin_have_buy, "field 'linHaveBuy'");
    target.tvFreight = (TextView) finder.findRequiredView(source, R.id.tv_freight, "field 'tvFreight'");
    target.tvNum2 = (TextView) finder.findRequiredView(source, R.id.tv_num2, "field 'tvNum2'");
    target.tvTotalPrice = (TextView) finder.findRequiredView(source, R.id.tv_total_price, "field 'tvTotalPrice'");
    target.tvEmType = (TextView) finder.findRequiredView(source, R.id.tv_em_type, "field 'tvEmType'");
  }

  /**
   * Nulls exactly the fields inject assigned, in the same order, so the activity stops holding its
   * views.
   */
  public static void reset(com.oblefen.meng.activity.share.OrderDetailActivity target) {
    target.tvToolbarTitle = null;
    target.toolbar = null;
    target.ivPic = null;
    target.tvFee = null;
    target.tvConfig = null;
    target.tvBuyTime = null;
    target.tvPlate = null;
    target.tvLogistics = null;
    target.linHaveBuy = null;
    target.tvFreight = null;
    target.tvNum2 = null;
    target.tvTotalPrice = null;
    target.tvEmType = null;
  }
}
