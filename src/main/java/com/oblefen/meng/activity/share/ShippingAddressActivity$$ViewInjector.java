/*
 * Binds the shipping-address screen's views to the activity's fields by resource id, and sends
 * clicks on the save button and on the address-selection row to the activity's single
 * onClick(View); reset clears the bound fields.
 */
package com.oblefen.meng.activity.share;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.oblefen.meng.R;

public class ShippingAddressActivity$$ViewInjector {
    /**
     * Each findRequiredView call passes a description naming the field or method; ButterKnife puts
     * it in the error it raises when the id is missing from the source.
     */
    public static void inject(ButterKnife.Finder finder, final ShippingAddressActivity target, Object source) {
        target.tvToolbarTitle = (TextView) finder.findRequiredView(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'");
        target.toolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.tvAddress = (TextView) finder.findRequiredView(source, R.id.tv_address, "field 'tvAddress'");
        target.etName = (EditText) finder.findRequiredView(source, R.id.et_name, "field 'etName'");
        target.etPhone = (EditText) finder.findRequiredView(source, R.id.et_phone, "field 'etPhone'");
        target.etDetailAddress = (EditText) finder.findRequiredView(source, R.id.et_detail_address, "field 'etDetailAddress'");
        View view;
        view = finder.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'onClick'");
        target.btnSave = (Button) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override public void onClick(
                            View v
                    ) {
                        target.onClick(v);
                    }
                });
        // The selection row gets a listener but no field, so reset has nothing to clear for it.
        // Both listeners call the same target.onClick, which tells them apart by view id.
        view = finder.findRequiredView(source, R.id.rel_select_address, "method 'onClick'");
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override public void onClick(
                            View v
                    ) {
                        target.onClick(v);
                    }
                });
    }

    /**
     * Only the field references are nulled. The click listeners set in inject stay attached to
     * their views.
     */
    public static void reset(ShippingAddressActivity target) {
        target.tvToolbarTitle = null;
        target.toolbar = null;
        target.tvAddress = null;
        target.etName = null;
        target.etPhone = null;
        target.etDetailAddress = null;
        target.btnSave = null;
    }
}
