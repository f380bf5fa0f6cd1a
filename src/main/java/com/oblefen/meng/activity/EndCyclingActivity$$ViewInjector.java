/*
 * Binds each view of the end-of-ride layout to the matching field of EndCyclingActivity, and
 * clears those fields again. inject looks up every id through the ButterKnife Finder on the given
 * source and casts the result to the field's type. reset sets the same fields to null so the
 * activity stops holding the views. inject needs the layout to be in place first, which is why
 * EndCyclingActivity.onCreate calls ButterKnife.inject right after setContentView.
 */
package com.oblefen.meng.activity;

import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.oblefen.meng.R;

public class EndCyclingActivity$$ViewInjector
{
  /**
   * Assigns the fields in a fixed order, one findRequiredView call per id. The third argument
   * names the field, so that when a required view is absent the Finder's error says which field
   * could not be bound.
   */
  public static void inject(ButterKnife.Finder finder, final EndCyclingActivity activity, Object source)
  {
    activity.tvToolbarTitle = ((TextView)finder.findRequiredView(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'"));
    activity.tvToolbarRight = ((TextView)finder.findRequiredView(source, R.id.tv_toolbar_right, "field 'tvToolbarRight'"));
    activity.toolbar = ((Toolbar)finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"));
    activity.tvPayNum = ((TextView)finder.findRequiredView(source, R.id.tv_pay_num, "field 'tvPayNum'"));
    activity.tvCouponDeduction = ((TextView)finder.findRequiredView(source, R.id.tv_coupon_deduction, "field 'tvCouponDeduction'"));
    activity.linCouponDeduction = ((LinearLayout)finder.findRequiredView(source, R.id.lin_coupon_deduction, "field 'linCouponDeduction'"));
    activity.tvRefundDescription = ((TextView)finder.findRequiredView(source, R.id.tv_refund_description, "field 'tvRefundDescription'"));
    activity.linRefundDescription = ((LinearLayout)finder.findRequiredView(source, R.id.lin_refund_description, "field 'linRefundDescription'"));
    activity.relTop = ((RelativeLayout)finder.findRequiredView(source, R.id.rel_top, "field 'relTop'"));
    activity.tvRentTime = ((TextView)finder.findRequiredView(source, R.id.tv_rent_time, "field 'tvRentTime'"));
    activity.tvExtraMoney = ((TextView)finder.findRequiredView(source, R.id.tv_extra_money, "field 'tvExtraMoney'"));
    activity.tvCouponNum = ((TextView)finder.findRequiredView(source, R.id.tv_coupon_num, "field 'tvCouponNum'"));
    activity.linMiddle = ((LinearLayout)finder.findRequiredView(source, R.id.lin_middle, "field 'linMiddle'"));
    // vSpace is declared as a plain View in the activity, so this lookup needs no cast.
    activity.vSpace = finder.findRequiredView(source, R.id.v_space, "field 'vSpace'");
    activity.ivAdvertisement = ((ImageView)finder.findRequiredView(source, R.id.iv_advertisement, "field 'ivAdvertisement'"));
    activity.ivAdvertisement2 = ((ImageView)finder.findRequiredView(source, R.id.iv_advertisement2, "field 'ivAdvertisement2'"));
    activity.linAd = ((LinearLayout)finder.findRequiredView(source, R.id.lin_ad, "field 'linAd'"));
    activity.relBottom = ((RelativeLayout)finder.findRequiredView(source, R.id.rel_bottom, "field 'relBottom'"));
    activity.linContainer = ((LinearLayout)finder.findRequiredView(source, R.id.lin_container, "field 'linContainer'"));
    activity.scrollView = ((ScrollView)finder.findRequiredView(source, R.id.scroll_view, "field 'scrollView'"));
  }

  /**
   * Covers exactly the twenty fields that inject assigns. Any field added to inject must also be
   * nulled here, or the activity keeps a reference to that view.
   */
  public static void reset(EndCyclingActivity activity)
  {
    activity.tvToolbarTitle = null;
    activity.tvToolbarRight = null;
    activity.toolbar = null;
    activity.tvPayNum = null;
    activity.tvCouponDeduction = null;
    activity.linCouponDeduction = null;
    activity.tvRefundDescription = null;
    activity.linRefundDescription = null;
    activity.relTop = null;
    activity.tvRentTime = null;
    activity.tvExtraMoney = null;
    activity.tvCouponNum = null;
    activity.linMiddle = null;
    activity.vSpace = null;
    activity.ivAdvertisement = null;
    activity.ivAdvertisement2 = null;
    activity.linAd = null;
    activity.relBottom = null;
    activity.linContainer = null;
    activity.scrollView = null;
  }
}
