/*
 * Finds the PullToLoadView by id in the fragment's inflated view and stores it in
 * MonthCardFragment.pullToLoadView; reset sets that field back to null.
 */
package com.oblefen.meng.activity.coupon;

import butterknife.ButterKnife;

import com.oblefen.meng.R;
import com.srx.widget.PullToLoadView;

public class MonthCardFragment$$ViewInjector
{
    public static void inject(ButterKnife.Finder finder, MonthCardFragment target, Object source)
    {
        target.pullToLoadView = (PullToLoadView)finder.findRequiredView(source, R.id.pullToLoadView, "field 'pullToLoadView'");
    }

    public static void reset(MonthCardFragment target)
    {
        target.pullToLoadView = null;
    }
}
