/*
 * Binds CouponActivity's toolbar and tab views by resource id and routes clicks on three of them
 * to the activity's single onClick(View). inject has to run after the activity's layout is set,
 * because each lookup searches source for a view that already exists. reset clears the same seven
 * fields.
 */
package com.oblefen.meng.activity.coupon;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.oblefen.meng.R;

public class CouponActivity$$ViewInjector
{
    /**
     * findRequiredView fails with an error naming the field, using the given string, when the id
     * is missing from source, so a layout without one of these ids stops injection at that view.
     * target is final so the anonymous listeners can capture it.
     */
    public static void inject(ButterKnife.Finder finder, final CouponActivity target, Object source)
    {
        target.mTvToolbarTitle = (TextView)finder.findRequiredView(source, R.id.tv_toolbar_title, "field 'mTvToolbarTitle'");
        // One lookup fills both the field and its click listener; the local view is reused for all
        // three clickable views.
        View view = finder.findRequiredView(source, R.id.tv_toolbar_right, "field 'mTvToolbarRight' and method 'onClick'");
        target.mTvToolbarRight = (TextView)view;
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View clicked)
            {
                target.onClick(clicked);
            }

        }
);
        target.mToolbar = (Toolbar)finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.vMessage = finder.findRequiredView(source, R.id.v_message, "field 'vMessage'");
        view = finder.findRequiredView(source, R.id.lin_msg, "field 'linMsg' and method 'onClick'");
        target.linMsg = (LinearLayout)view;
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View clicked)
            {
                target.onClick(clicked);
            }

        }
);
        target.vAction = finder.findRequiredView(source, R.id.v_action, "field 'vAction'");
        view = finder.findRequiredView(source, R.id.lin_action, "field 'linAction' and method 'onClick'");
        target.linAction = (LinearLayout)view;
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View clicked)
            {
                target.onClick(clicked);
            }

        }
);
    }

    /**
     * Sets every field filled by inject back to null, so the activity keeps no view references
     * after this call.
     */
    public static void reset(CouponActivity target)
    {
        target.mTvToolbarTitle = null;
        target.mTvToolbarRight = null;
        target.mToolbar = null;
        target.vMessage = null;
        target.linMsg = null;
        target.vAction = null;
        target.linAction = null;
    }
}
