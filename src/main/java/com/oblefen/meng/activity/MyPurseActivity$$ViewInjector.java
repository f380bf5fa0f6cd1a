/*
 * Binds a MyPurseActivity's views, found in source through the finder, onto the activity's fields.
 * It also sends taps on the deposit button, the ad image and the pay button to the activity's one
 * onClick, which tells them apart by view id. Each lookup is required, and the quoted text names
 * the binding in the error raised when the view is absent. inject must run before the activity
 * reads any of these fields. reset clears the same eight fields.
 */
package com.oblefen.meng.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.oblefen.meng.R;

public class MyPurseActivity$$ViewInjector {
  /**
   * target is final so that each anonymous listener below can capture it and forward the clicked
   * view unchanged.
   */
  public static void inject(ButterKnife.Finder finder, final MyPurseActivity target, Object source) {
    target.mTvToolbarTitle = (TextView) finder.findRequiredView(source, R.id.tv_toolbar_title, "field 'mTvToolbarTitle'");
    target.mToolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mMinePrice = (TextView) finder.findRequiredView(source, R.id.mine_price, "field 'mMinePrice'");
    target.mMineDeposit = (TextView) finder.findRequiredView(source, R.id.mine_deposit, "field 'mMineDeposit'");
    // The view is kept in a local so the same lookup both fills the field and receives the click
    // listener.
    View view = finder.findRequiredView(source, R.id.mine_depositBtn, "field 'mMineDepositBtn' and method 'onClick'");
    target.mMineDepositBtn = (TextView) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        target.onClick(v);
      }
    });
    target.tvToolbarRight = (TextView) finder.findRequiredView(source, R.id.tv_toolbar_right, "field 'tvToolbarRight'");
    view = finder.findRequiredView(source, R.id.iv_lx_img, "field 'ivLxImg' and method 'onClick'");
    target.ivLxImg = (ImageView) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        target.onClick(v);
      }
    });
    target.relDeposit = (RelativeLayout) finder.findRequiredView(source, R.id.rel_deposit, "field 'relDeposit'");
    // The pay button has no field of its own, so only its listener is attached and reset has
    // nothing to clear for it.
    finder.findRequiredView(source, R.id.mine_payBtn, "method 'onClick'").setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Only the field references are nulled; listeners already set on the views stay attached to
   * them.
   */
  public static void reset(MyPurseActivity target) {
    target.mTvToolbarTitle = null;
    target.mToolbar = null;
    target.mMinePrice = null;
    target.mMineDeposit = null;
    target.mMineDepositBtn = null;
    target.tvToolbarRight = null;
    target.ivLxImg = null;
    target.relDeposit = null;
  }
}
