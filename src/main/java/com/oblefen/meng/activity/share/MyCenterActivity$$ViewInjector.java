/*
 * Binds the views of MyCenterActivity's layout to its package-private fields by id, and clears
 * them again. inject looks up each id in source through the ButterKnife Finder and casts the
 * result to the field's type, and reset sets the same nineteen fields back to null. inject must
 * run after the layout is in place, and reset drops the activity's references to its views.
 */
package com.oblefen.meng.activity.share;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.oblefen.meng.R;

public class MyCenterActivity$$ViewInjector {
    /**
     * findRequiredView throws when an id is missing from source, and the quoted description names
     * the field in that error. A view of some other class fails the cast instead. Lines run in
     * field order, so a failure leaves the earlier fields set and the later ones untouched.
     */
    public static void inject(ButterKnife.Finder finder, final com.oblefen.meng.activity.share.MyCenterActivity target, Object source) {
        target.tvToolbarTitle = (TextView) finder.findRequiredView(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'");
        target.toolbar = (Toolbar) finder.findRequiredView(source, R.id.tool_bar, "field 'toolbar'");
        target.ivCk = (ImageView) finder.findRequiredView(source, R.id.iv_ck, "field 'ivCk'");
        target.ivBuy = (ImageView) finder.findRequiredView(source, R.id.iv_buy, "field 'ivBuy'");
        target.tvCk = (TextView) finder.findRequiredView(source, R.id.tv_ck, "field 'tvCk'");
        target.ivSy = (ImageView) finder.findRequiredView(source, R.id.iv_sy, "field 'ivSy'");
        target.tvSy = (TextView) finder.findRequiredView(source, R.id.tv_sy, "field 'tvSy'");
        target.ivWd = (ImageView) finder.findRequiredView(source, R.id.iv_wd, "field 'ivWd'");
        target.tvWd = (TextView) finder.findRequiredView(source, R.id.tv_wd, "field 'tvWd'");
        target.tvBuy = (TextView) finder.findRequiredView(source, R.id.tv_buy, "field 'tvBuy'");
        target.linCk = (LinearLayout) finder.findRequiredView(source, R.id.lin_ck, "field 'linCk'");
        target.linBuy = (LinearLayout) finder.findRequiredView(source, R.id.lin_buy, "field 'linBuy'");
        target.linSy = (LinearLayout) finder.findRequiredView(source, R.id.lin_sy, "field 'linSy'");
        target.linWd = (LinearLayout) finder.findRequiredView(source, R.id.lin_wd, "field 'linWd'");
        target.tvToolbarRight = (TextView) finder.findRequiredView(source, R.id.tv_toolbar_right, "field 'tvToolbarRight'");
        target.tvPlate = (TextView) finder.findRequiredView(source, R.id.tv_plate, "field 'tvPlate'");
        target.linPlate = (LinearLayout) finder.findRequiredView(source, R.id.lin_plate, "field 'linPlate'");
        target.recyclerView = (RecyclerView) finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
        target.relRecycle = (RelativeLayout) finder.findRequiredView(source, R.id.rel_recycle, "field 'relRecycle'");
    }

    /**
     * Nulls exactly the fields that inject sets. A field added to one method must be added to the
     * other, or a view reference outlives reset.
     */
    public static void reset(com.oblefen.meng.activity.share.MyCenterActivity target) {
        target.tvToolbarTitle = null;
        target.toolbar = null;
        target.ivCk = null;
        target.ivBuy = null;
        target.tvCk = null;
        target.ivSy = null;
        target.tvSy = null;
        target.ivWd = null;
        target.tvWd = null;
        target.tvBuy = null;
        target.linCk = null;
        target.linBuy = null;
        target.linSy = null;
        target.linWd = null;
        target.tvToolbarRight = null;
        target.tvPlate = null;
        target.linPlate = null;
        target.recyclerView = null;
        target.relRecycle = null;
    }
}
