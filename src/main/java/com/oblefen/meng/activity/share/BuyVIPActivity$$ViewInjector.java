/*
 * Binds the purchase screen's views to fields of a BuyVIPActivity and wires up its click targets.
 * inject looks up each view by id in source through the finder, casts it and stores it in the
 * matching field. It then attaches listeners that all forward to the single target.onClick, which
 * tells the sources apart by view id; reset later nulls the same fields.
 */
package com.oblefen.meng.activity.share;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.oblefen.meng.R;

public class BuyVIPActivity$$ViewInjector {
    /**
     * findRequiredView fails when a view is absent, and the description string names the field or
     * method in that error, so every listed id must exist in the layout passed as source.
     */
    public static void inject(ButterKnife.Finder finder, final BuyVIPActivity target, Object source) {
        target.tvToolbarTitle = (TextView) finder.findRequiredView(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'");
        target.toolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        // btn_pay is both stored as btnPay and given a listener, so the View from the lookup is
        // kept in a local and reused for both.
        View view = finder.findRequiredView(source, R.id.btn_pay, "field 'btnPay' and method 'onClick'");
        target.btnPay = (Button) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p0) {
                target.onClick(p0);
            }
        });
        target.ivHead = (ImageView) finder.findRequiredView(source, R.id.iv_head, "field 'ivHead'");
        target.tvPhone = (TextView) finder.findRequiredView(source, R.id.tv_phone, "field 'tvPhone'");
        target.ivMember = (ImageView) finder.findRequiredView(source, R.id.iv_member, "field 'ivMember'");
        target.tvAttention = (TextView) finder.findRequiredView(source, R.id.tv_attention, "field 'tvAttention'");
        target.tvWallet = (TextView) finder.findRequiredView(source, R.id.tv_wallet, "field 'tvWallet'");
        target.linScrollView = (LinearLayout) finder.findRequiredView(source, R.id.lin_scroll_view, "field 'linScrollView'");
        target.wallet = (ImageView) finder.findRequiredView(source, R.id.wallet, "field 'wallet'");
        target.zhifubao = (ImageView) finder.findRequiredView(source, R.id.zhifubao, "field 'zhifubao'");
        target.weixin = (ImageView) finder.findRequiredView(source, R.id.weixin, "field 'weixin'");
        // The three payment-method rows have no field; they are looked up only to attach
        // listeners, and each reuses the same view local.
        view = finder.findRequiredView(source, R.id.rel_ali, "method 'onClick'");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.rel_wx, "method 'onClick'");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.rel_wallet, "method 'onClick'");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Clears only the twelve field references; the listeners set by inject stay attached to the
     * views.
     */
    public static void reset(BuyVIPActivity target) {
        target.tvToolbarTitle = null;
        target.toolbar = null;
        target.btnPay = null;
        target.ivHead = null;
        target.tvPhone = null;
        target.ivMember = null;
        target.tvAttention = null;
        target.tvWallet = null;
        target.linScrollView = null;
        target.wallet = null;
        target.zhifubao = null;
        target.weixin = null;
    }
}
