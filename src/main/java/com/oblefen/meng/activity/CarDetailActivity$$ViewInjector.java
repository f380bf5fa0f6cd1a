/*
 * Binds CarDetailActivity's layout views to its fields and wires click handling, then clears those
 * fields again. inject looks up each view by id in source through the given ButterKnife finder,
 * casts it to the field's type and stores it on target. Three views, the confirm button, the radio
 * image and the protocol text, also get listeners that all forward to target.click. reset sets
 * every bound field back to null; no click listener is touched there.
 */
package com.oblefen.meng.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.amap.api.maps2d.MapView;
import com.oblefen.meng.R;

public class CarDetailActivity$$ViewInjector {
    /**
     * findRequiredView throws if the id is missing from source, so every view here must exist in
     * the inflated layout; the quoted string only names the field and method in that error
     * message.
     */
    public static void inject(ButterKnife.Finder finder, final CarDetailActivity target, Object source) {
        target.mTvToolbarTitle = (TextView) finder.findRequiredView(source, R.id.tv_toolbar_title, "field 'mTvToolbarTitle'");
        target.mToolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
        target.mLeftPrice = (TextView) finder.findRequiredView(source, R.id.left_price, "field 'mLeftPrice'");
        // The local view is kept for clickable views because it is used twice: once cast into the
        // field and once to attach the listener.
        View view = finder.findRequiredView(source, R.id.btn_confirm, "field 'mBtnConfirm' and method 'click'");
        target.mBtnConfirm = (Button) view;
        // All three listeners call the same target.click, which tells the views apart by
        // view.getId().
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            View view) {
                        target.click(view);
                    }
                });
        // The same local is reused for the next clickable view, so the earlier button's listener
        // is already attached before this reassignment.
        view = finder.findRequiredView(source, R.id.radio_button, "field 'radioButton' and method 'click'");
        target.radioButton = (ImageView) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            View view) {
                        target.click(view);
                    }
                });
        target.mapview = (MapView) finder.findRequiredView(source, R.id.mapview, "field 'mapview'");
        target.carNotExist = (RelativeLayout) finder.findRequiredView(source, R.id.car_not_exist, "field 'carNotExist'");
        target.statusBar = (View) finder.findRequiredView(source, R.id.status_bar, "field 'statusBar'");
        target.carExist = (RelativeLayout) finder.findRequiredView(source, R.id.car_exist, "field 'carExist'");
        target.tvPlate = (TextView) finder.findRequiredView(source, R.id.tv_plate, "field 'tvPlate'");
        target.tvElectric = (TextView) finder.findRequiredView(source, R.id.tv_electric, "field 'tvElectric'");
        target.tvDistance = (TextView) finder.findRequiredView(source, R.id.tv_distance, "field 'tvDistance'");
        target.carNotRent = (View) finder.findRequiredView(source, R.id.car_not_rent, "field 'carNotRent'");
        // Third and last clickable view, handled like the button and the radio image.
        view = finder.findRequiredView(source, R.id.tv_protocol, "field 'tvProtocol' and method 'click'");
        target.tvProtocol = (TextView) view;
        view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                            View view) {
                        target.click(view);
                    }
                });
        target.giftInfo = (TextView) finder.findRequiredView(source, R.id.gift_info, "field 'giftInfo'");
        target.linBox = (LinearLayout) finder.findRequiredView(source, R.id.lin_box, "field 'linBox'");
    }

    /**
     * Only clears the field references; listeners set in inject stay on the views.
     */
    public static void reset(CarDetailActivity target) {
        target.mTvToolbarTitle = null;
        target.mToolbar = null;
        target.mLeftPrice = null;
        target.mBtnConfirm = null;
        target.radioButton = null;
        target.mapview = null;
        target.carNotExist = null;
        target.statusBar = null;
        target.carExist = null;
        target.tvPlate = null;
        target.tvElectric = null;
        target.tvDistance = null;
        target.carNotRent = null;
        target.tvProtocol = null;
        target.giftInfo = null;
        target.linBox = null;
    }

}
