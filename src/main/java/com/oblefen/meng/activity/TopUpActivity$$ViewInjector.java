/*
 * Binds the views of TopUpActivity's layout to its fields and sends clicks on four views to its
 * onClick method, while reset clears those fields again. inject has to run after the layout is in
 * place, because every lookup goes through findRequiredView, which fails on an id it cannot find
 * and names the field or method given in the quoted description.
 */
package com.oblefen.meng.activity;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.oblefen.meng.R;

public class TopUpActivity$$ViewInjector {
    /**
     * Looks up each id in source, which is an activity or a view depending on the finder, and
     * casts it to the field's declared type. Each cast must match the widget type in the layout,
     * or injection stops with a ClassCastException.
     */
    public static void inject(ButterKnife.Finder finder, final TopUpActivity target, Object source) {
        target.tvToolbarTitle = (TextView) finder.findRequiredView(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'");
        target.toolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.gridView = (GridView) finder.findRequiredView(source, R.id.grid_view, "field 'gridView'");
        target.showReturnText = (TextView) finder.findRequiredView(source, R.id.show_return_text, "field 'showReturnText'");
        target.zhifubao = (ImageView) finder.findRequiredView(source, R.id.zhifubao, "field 'zhifubao'");
        target.weixin = (ImageView) finder.findRequiredView(source, R.id.weixin, "field 'weixin'");
        target.tvWallet = (TextView) finder.findRequiredView(source, R.id.tv_wallet, "field 'tvWallet'");
        target.wallet = (ImageView) finder.findRequiredView(source, R.id.wallet, "field 'wallet'");
        target.linContainer = (LinearLayout) finder.findRequiredView(source, R.id.lin_container, "field 'linContainer'");
        target.relShowAd = (RelativeLayout) finder.findRequiredView(source, R.id.rel_show_ad, "field 'relShowAd'");
        target.viewPager = (ViewPager) finder.findRequiredView(source, R.id.view_pager, "field 'viewPager'");
        target.tvTopMoney = (TextView) finder.findRequiredView(source, R.id.tv_top_money, "field 'tvTopMoney'");
        target.linTopMoney = (LinearLayout) finder.findRequiredView(source, R.id.lin_top_money, "field 'linTopMoney'");
        // The four clickable ids have no field of their own. Each gets a listener that passes the
        // clicked View to the same target.onClick, so that method must tell them apart by
        // view.getId().
        finder.findRequiredView(source, R.id.pay, "method 'onClick'").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                target.onClick(view);
            }
        });
        finder.findRequiredView(source, R.id.rel_ali, "method 'onClick'").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                target.onClick(view);
            }
        });
        finder.findRequiredView(source, R.id.rel_wx, "method 'onClick'").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                target.onClick(view);
            }
        });
        finder.findRequiredView(source, R.id.rel_wallet, "method 'onClick'").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View view) {
                target.onClick(view);
            }
        });
    }

    /**
     * Nulls the thirteen view fields set in inject. The click listeners attached in inject stay on
     * their views.
     */
    public static void reset(TopUpActivity target) {
        target.tvToolbarTitle = null;
        target.toolbar = null;
        target.gridView = null;
        target.showReturnText = null;
        target.zhifubao = null;
        target.weixin = null;
        target.tvWallet = null;
        target.wallet = null;
        target.linContainer = null;
        target.relShowAd = null;
        target.viewPager = null;
        target.tvTopMoney = null;
        target.linTopMoney = null;
    }
}
