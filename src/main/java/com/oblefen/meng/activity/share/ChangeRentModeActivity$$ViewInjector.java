/*
 * Binds the views and click handlers of ChangeRentModeActivity from a ButterKnife Finder, and
 * unbinds the view fields again. inject looks up each required id in source, casts it and stores
 * it in the matching package-visible field of target. It then gives five clickable views listeners
 * that all forward to the single target.onClick, which tells them apart by view id. reset nulls
 * every view field that inject assigned, but the listeners stay attached to their views.
 */
package com.oblefen.meng.activity.share;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.oblefen.meng.R;
import com.oblefen.meng.views.MyGridView;

/**
 * Static helper with no state: every call works only on the target and source it is passed.
 */
public class ChangeRentModeActivity$$ViewInjector {
    /**
     * 绑定目标界面中注解的控件和点击事件
     *
     * @param finder              用于查找控件
     * @param target              被注入的界面
     * @param source              查找控件的来源
     */
    public static void inject(ButterKnife.Finder finder, final ChangeRentModeActivity target, Object source) {
        target.tvToolbarTitle = (TextView) finder.findRequiredView(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'");
        target.toolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.tvToolbarRight = (TextView) finder.findRequiredView(source, R.id.tv_toolbar_right, "field 'tvToolbarRight'");
        target.tvFee = (TextView) finder.findRequiredView(source, R.id.tv_fee, "field 'tvFee'");
        // Cast to the app's MyGridView so the activity can call its setHasScrollbar method.
        target.gridView = (MyGridView) finder.findRequiredView(source, R.id.grid_view, "field 'gridView'");
        target.tvModeBefore = (TextView) finder.findRequiredView(source, R.id.tv_mode_before, "field 'tvModeBefore'");
        target.tvModeAfter = (TextView) finder.findRequiredView(source, R.id.tv_mode_after, "field 'tvModeAfter'");
        target.tvWallet = (TextView) finder.findRequiredView(source, R.id.tv_wallet, "field 'tvWallet'");
        target.zhifubao = (ImageView) finder.findRequiredView(source, R.id.zhifubao, "field 'zhifubao'");
        target.weixin = (ImageView) finder.findRequiredView(source, R.id.weixin, "field 'weixin'");
        target.wallet = (ImageView) finder.findRequiredView(source, R.id.wallet, "field 'wallet'");
        target.tvStatement = (TextView) finder.findRequiredView(source, R.id.tv_statement, "field 'tvStatement'");
        target.layout = (LinearLayout) finder.findRequiredView(source, R.id.layout, "field 'layout'");
        // The pay button and the four rows below it have no field of their own; they are only
        // looked up to attach a listener, so the activity reaches them through the View passed to
        // onClick.
        finder.findRequiredView(source, R.id.btn_pay, "method 'onClick'").setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        target.onClick(view);
                    }
                }
        );
        // Tapping a payment-method row calls the same onClick, which changes the selected pay type
        // and its checkmarks.
        finder.findRequiredView(source, R.id.rel_ali, "method 'onClick'").setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        target.onClick(view);
                    }
                }
        );
        finder.findRequiredView(source, R.id.rel_wx, "method 'onClick'").setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        target.onClick(view);
                    }
                }
        );
        finder.findRequiredView(source, R.id.rel_wallet, "method 'onClick'").setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        target.onClick(view);
                    }
                }
        );
        // Despite the id, this button's handler in the activity only closes the screen.
        finder.findRequiredView(source, R.id.btn_refresh, "method 'onClick'").setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        target.onClick(view);
                    }
                }
        );
    }

    /**
     * 将目标界面中注解初始化的控件引用置为null
     */
    public static void reset(ChangeRentModeActivity target) {
        target.tvToolbarTitle = null;
        target.toolbar = null;
        target.tvToolbarRight = null;
        target.tvFee = null;
        target.gridView = null;
        target.tvModeBefore = null;
        target.tvModeAfter = null;
        target.tvWallet = null;
        target.zhifubao = null;
        target.weixin = null;
        target.wallet = null;
        target.tvStatement = null;
        target.layout = null;
    }
}
