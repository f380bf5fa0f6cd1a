/*
 * Binds the PullToLoadView of an EarningsRecordInviteFragment from the fragment's inflated root by
 * id, failing if it is missing; reset sets the field back to null.
 */
package com.oblefen.meng.activity.share;

import butterknife.ButterKnife;

import com.oblefen.meng.R;
import com.srx.widget.PullToLoadView;

public class EarningsRecordInviteFragment$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, EarningsRecordInviteFragment fragment, Object source)
  {
    fragment.pullToLoadView = ((PullToLoadView)finder.findRequiredView(source, R.id.pullToLoadView, "field 'pullToLoadView'"));
  }

  public static void reset(EarningsRecordInviteFragment fragment)
  {
    fragment.pullToLoadView = null;
  }
}
