/*
 * Binds SubAccountManageActivity's views to its fields and forwards two clicks to its onCliCk
 * method. inject finds each required id in source, casts the view and stores it on the target.
 * tv_add_sub_account and iv_delete get listeners only, with no field. reset clears the nine fields
 * that inject set and leaves those listeners as they are.
 */
package com.oblefen.meng.activity.share;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.oblefen.meng.R;

public class SubAccountManageActivity$$ViewInjector {
    /**
     * Each lookup fails with its description when the id is absent from source. target is final so
     * the listeners below can capture it.
     */
    public static void inject(ButterKnife.Finder finder, final SubAccountManageActivity target, Object source) {
        target.tvToolbarTitle = (TextView) finder.findRequiredView(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'");
        target.tvToolbarRight = (TextView) finder.findRequiredView(source, R.id.tv_toolbar_right, "field 'tvToolbarRight'");
        target.toolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.linNoSubAccount = (LinearLayout) finder.findRequiredView(source, R.id.lin_no_sub_account, "field 'linNoSubAccount'");
        target.relAccountList = (RelativeLayout) finder.findRequiredView(source, R.id.rel_account_list, "field 'relAccountList'");
        target.recyclerView = (RecyclerView) finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
        target.swipeRefresh = (SwipeRefreshLayout) finder.findRequiredView(source, R.id.swipe_refresh, "field 'swipeRefresh'");
        target.tvAttention = (TextView) finder.findRequiredView(source, R.id.tv_attention, "field 'tvAttention'");
        target.relDelete = (RelativeLayout) finder.findRequiredView(source, R.id.rel_delete, "field 'relDelete'");
        View view;
        // The listener calls onCliCk, the activity's handler, which switches on the id of v to
        // decide what to do.
        view = finder.findRequiredView(source, R.id.tv_add_sub_account, "method 'onCliCk'");
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View v
                    ) {
                        target.onCliCk(v);
                    }
                });
        // Same forwarding as above; onCliCk tells the two buttons apart only by view id.
        view = finder.findRequiredView(source, R.id.iv_delete, "method 'onCliCk'");
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View v
                    ) {
                        target.onCliCk(v);
                    }
                });
    }

    /**
     * Nulls only the injected fields; the two click listeners stay on their views.
     */
    public static void reset(SubAccountManageActivity target) {
        target.tvToolbarTitle = null;
        target.tvToolbarRight = null;
        target.toolbar = null;
        target.linNoSubAccount = null;
        target.relAccountList = null;
        target.recyclerView = null;
        target.swipeRefresh = null;
        target.tvAttention = null;
        target.relDelete = null;
    }
}
