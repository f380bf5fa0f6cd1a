/*
 * Binds MessageActivity's annotated view fields from a view source and clears them again in reset.
 * inject looks up each required view by id, casts it to the field's type, and forwards clicks on
 * the right toolbar text to the activity's onClick.
 */
package com.oblefen.meng.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.oblefen.meng.R;
import com.srx.widget.PullToLoadView;

public class MessageActivity$$ViewInjector
{

    public static void inject(ButterKnife.Finder finder, final MessageActivity target, Object source)
    {
        target.mTvToolbarTitle = (TextView)finder.findRequiredView(source, R.id.tv_toolbar_title, "field 'mTvToolbarTitle'");
        // The right toolbar view is kept in a local so it can be assigned to the field and also
        // given the click listener.
        View view = finder.findRequiredView(source, R.id.tv_toolbar_right, "field 'mTvToolbarRight' and method 'onClick'");
        target.mTvToolbarRight = (TextView)view;
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view)
            {
                target.onClick(view);
            }

        });
        target.mToolbar = (Toolbar)finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.pullToLoadView = (PullToLoadView)finder.findRequiredView(source, R.id.pullToLoadView, "field 'pullToLoadView'");
        target.statusBar = finder.findRequiredView(source, R.id.status_bar, "field 'statusBar'");
    }

    /**
     * Nulls every field that inject set, so the activity no longer holds those views.
     */
    public static void reset(MessageActivity target)
    {
        target.mTvToolbarTitle = null;
        target.mTvToolbarRight = null;
        target.mToolbar = null;
        target.pullToLoadView = null;
        target.statusBar = null;
    }
}
