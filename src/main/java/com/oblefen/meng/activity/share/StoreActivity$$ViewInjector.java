/*
 * Binds four views of a StoreActivity by id: the toolbar title, the toolbar, the button that opens
 * the purchase dialog and the intro image. It fails if any of them is missing. reset sets all four
 * fields to null so the activity no longer holds the views.
 */
package com.oblefen.meng.activity.share;

import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.oblefen.meng.R;

public class StoreActivity$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, StoreActivity activity, Object source)
  {
    activity.tvToolbarTitle = ((TextView)finder.findRequiredView(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'"));
    activity.toolbar = ((Toolbar)finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"));
    activity.btnBecomeMaster = ((Button)finder.findRequiredView(source, R.id.btn_become_master, "field 'btnBecomeMaster'"));
    activity.imageView = ((ImageView)finder.findRequiredView(source, R.id.iv_intro_bg, "field 'imageView'"));
  }

  public static void reset(StoreActivity activity)
  {
    activity.tvToolbarTitle = null;
    activity.toolbar = null;
    activity.btnBecomeMaster = null;
    activity.imageView = null;
  }
}
