/*
 * Binds the PullToLoadView of an EarningsRecordRentFragment from the fragment's inflated root by
 * id, failing if it is missing; reset sets the field back to null.
 */
package com.oblefen.meng.activity.share;

import butterknife.ButterKnife;

import com.oblefen.meng.R;
import com.srx.widget.PullToLoadView;

public class EarningsRecordRentFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, EarningsRecordRentFragment target, Object source) {
        target.pullToLoadView = (PullToLoadView) finder.findRequiredView(source, R.id.pullToLoadView, "field 'pullToLoadView'");
    }

    public static void reset(EarningsRecordRentFragment target) {
        target.pullToLoadView = null;
    }
}
