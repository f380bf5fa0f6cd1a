/*
 * Binds the title TextView and the Toolbar of an EarningsActivity from the source view by id,
 * failing when either is missing; reset sets both fields back to null so the activity stops
 * holding the views.
 */
package com.oblefen.meng.activity.share;

import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.oblefen.meng.R;

public class EarningsActivity$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, EarningsActivity activity, Object source)
  {
    activity.tvToolbarTitle = ((TextView)finder.findRequiredView(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'"));
    activity.toolbar = ((Toolbar)finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"));
  }

  public static void reset(EarningsActivity activity)
  {
    activity.tvToolbarTitle = null;
    activity.toolbar = null;
  }
}
