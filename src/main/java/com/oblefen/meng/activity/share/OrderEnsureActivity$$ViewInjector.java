/*
 * Binds the twelve view fields of OrderEnsureActivity to views found by id, and clears them again.
 * inject is meant to run after the layout is set, because every lookup is required. reset sets the
 * same fields back to null so the activity no longer holds its views. Both methods must stay in
 * step with the activity's @InjectView fields: a field added there needs a line in each.
 */
package com.oblefen.meng.activity.share;

import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.oblefen.meng.R;

public class OrderEnsureActivity$$ViewInjector
{
    /**
     * paramObject is the source searched for views, which is the activity itself when
     * ButterKnife.inject(this) is used. paramFinder does the lookup, and each result is cast to
     * the declared field type, so a layout view of another class fails with a ClassCastException.
     * The quoted field text only names the field when findRequiredView reports a missing id.
     */
    public static void inject(ButterKnife.Finder paramFinder, final OrderEnsureActivity paramOrderEnsureActivity, Object paramObject)
    {
        paramOrderEnsureActivity.tvToolbarTitle = ((TextView)paramFinder.findRequiredView(paramObject, R.id.tv_toolbar_title, "field 'tvToolbarTitle'"));
        paramOrderEnsureActivity.toolbar = ((Toolbar)paramFinder.findRequiredView(paramObject, R.id.toolbar, "field 'toolbar'"));
        paramOrderEnsureActivity.ivVehiclePic = ((ImageView)paramFinder.findRequiredView(paramObject, R.id.iv_vehicle_pic, "field 'ivVehiclePic'"));
        paramOrderEnsureActivity.tvVehicleNo = ((TextView)paramFinder.findRequiredView(paramObject, R.id.tv_vehicle_no, "field 'tvVehicleNo'"));
        paramOrderEnsureActivity.tvVehicleMoney = ((TextView)paramFinder.findRequiredView(paramObject, R.id.tv_vehicle_money, "field 'tvVehicleMoney'"));
        paramOrderEnsureActivity.tvVehicleTotalFee = ((TextView)paramFinder.findRequiredView(paramObject, R.id.tv_vehicle_total_fee, "field 'tvVehicleTotalFee'"));
        paramOrderEnsureActivity.radioButton = ((ImageView)paramFinder.findRequiredView(paramObject, R.id.radio_button, "field 'radioButton'"));
        paramOrderEnsureActivity.btnBuy = ((Button)paramFinder.findRequiredView(paramObject, R.id.btn_buy, "field 'btnBuy'"));
        paramOrderEnsureActivity.tvManageAmount = ((TextView)paramFinder.findRequiredView(paramObject, R.id.tv_manage_amount, "field 'tvManageAmount'"));
        paramOrderEnsureActivity.tvTotalMoneyLast = ((TextView)paramFinder.findRequiredView(paramObject, R.id.tv_total_money_last, "field 'tvTotalMoneyLast'"));
        paramOrderEnsureActivity.etRealName = ((EditText)paramFinder.findRequiredView(paramObject, R.id.et_real_name, "field 'etRealName'"));
        paramOrderEnsureActivity.etIdCard = ((EditText)paramFinder.findRequiredView(paramObject, R.id.et_id_card, "field 'etIdCard'"));
    }

    /**
     * Nulls exactly the fields inject sets, in the same order.
     */
    public static void reset(OrderEnsureActivity paramOrderEnsureActivity)
    {
        paramOrderEnsureActivity.tvToolbarTitle = null;
        paramOrderEnsureActivity.toolbar = null;
        paramOrderEnsureActivity.ivVehiclePic = null;
        paramOrderEnsureActivity.tvVehicleNo = null;
        paramOrderEnsureActivity.tvVehicleMoney = null;
        paramOrderEnsureActivity.tvVehicleTotalFee = null;
        paramOrderEnsureActivity.radioButton = null;
        paramOrderEnsureActivity.btnBuy = null;
        paramOrderEnsureActivity.tvManageAmount = null;
        paramOrderEnsureActivity.tvTotalMoneyLast = null;
        paramOrderEnsureActivity.etRealName = null;
        paramOrderEnsureActivity.etIdCard = null;
    }
}
