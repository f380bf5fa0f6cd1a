/*
 * Binds TrueNameIdentifyActivity's title, toolbar and three option images to the view hierarchy.
 * inject looks up each required id, stores the views in the target's fields and makes taps on the
 * three images call the target's onCLick with the tapped view; reset nulls all five fields.
 */
package com.oblefen.meng.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.oblefen.meng.R;

public class TrueNameIdentifyActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final TrueNameIdentifyActivity target, Object source) {
    View view;
    target.tvToolbarTitle = (TextView)finder.findRequiredView(source, R.id.tv_toolbar_title,
        "field 'tvToolbarTitle'");
    target.toolbar = (Toolbar)finder.findRequiredView(source, R.id.toolbar,
        "field 'toolbar'");
    // Each image view both fills a field and gets the listener, so one lookup serves both. The
    // description names the field and the method for the failure message if the id is missing.
    view = finder.findRequiredView(source, R.id.iv_student,
        "field 'ivStudent' and method 'onCLick'");
    target.ivStudent = (ImageView)view;
    view.setOnClickListener(new android.view.View.OnClickListener() {
      @Override
      public void onClick(
        android.view.View clicked
      ) {
        target.onCLick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_identity,
        "field 'ivIdentity' and method 'onCLick'");
    target.ivIdentity = (ImageView)view;
    view.setOnClickListener(new android.view.View.OnClickListener() {
      @Override
      public void onClick(
        android.view.View clicked
      ) {
        target.onCLick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_vip,
        "field 'ivVip' and method 'onCLick'");
    target.ivVip = (ImageView)view;
    view.setOnClickListener(new android.view.View.OnClickListener() {
      @Override
      public void onClick(
        android.view.View clicked
      ) {
        target.onCLick(clicked);
      }
    });
  }

  /**
   * Only clears the field references; the listeners attached in inject stay on the views.
   */
  public static void reset(TrueNameIdentifyActivity target) {
    target.tvToolbarTitle = null;
    target.toolbar = null;
    target.ivStudent = null;
    target.ivIdentity = null;
    target.ivVip = null;
  }
}
