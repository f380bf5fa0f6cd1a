/*
 * Binds GuideActivity's ViewPager field to the view_pager view through the ButterKnife Finder, and
 * reset sets it back to null.
 */
package com.oblefen.meng.activity;

import android.support.v4.view.ViewPager;

import butterknife.ButterKnife;

import com.oblefen.meng.R;

public class GuideActivity$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, GuideActivity activity, Object source)
  {
    activity.viewPager = ((ViewPager)finder.findRequiredView(source, R.id.view_pager, "field 'viewPager'"));
  }

  public static void reset(GuideActivity activity)
  {
    activity.viewPager = null;
  }
}
