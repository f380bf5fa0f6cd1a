/*
 * Binds the views of MyCenterEMFragment's layout to its fields and sends six buttons' clicks to
 * its one onClick method; reset later clears those fields. inject looks up each id in source
 * through the finder, casts the view to the field's type and stores it. For clickable ids it also
 * attaches a listener that hands the clicked view to target.onClick. btn_refresh_position and
 * btn_refresh get only a listener and no field. reset nulls the fifteen fields that inject
 * assigned.
 */
package com.oblefen.meng.activity.share;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.amap.api.maps.MapView;
import com.oblefen.meng.R;

// Generated code from Butter Knife. Do not modify!
public class MyCenterEMFragment$$ViewInjector {
  /**
   * Every lookup is required: if an id is missing from source, the finder fails and uses the
   * quoted description to name the field or method involved.
   */
  public static void inject(ButterKnife.Finder finder, final MyCenterEMFragment target, Object source) {
    // Reused local for views that need both a field assignment and a listener, so the same lookup
    // serves both.
    View view;
    target.ivPic = (ImageView) finder.findRequiredView(source, R.id.iv_pic, "field 'ivPic'");
    target.tvMode = (TextView) finder.findRequiredView(source, R.id.tv_mode, "field 'tvMode'");
    target.tvStatus = (TextView) finder.findRequiredView(source, R.id.tv_status, "field 'tvStatus'");
    target.tvRentStatus = (TextView) finder.findRequiredView(source, R.id.tv_rent_status, "field 'tvRentStatus'");
    view = finder.findRequiredView(source, R.id.btn_open_lock, "field 'btnOpenLock' and method 'onClick'");
    target.btnOpenLock = (Button) view;
    // The listener passes the clicked view through unchanged, so target.onClick can switch on its
    // id to tell the six buttons apart.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_operate, "field 'btnOperate' and method 'onClick'");
    target.btnOperate = (Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    target.mapView = (MapView) finder.findRequiredView(source, R.id.map_view, "field 'mapView'");
    target.tv1 = (TextView) finder.findRequiredView(source, R.id.tv_1, "field 'tv1'");
    target.tv2 = (TextView) finder.findRequiredView(source, R.id.tv_2, "field 'tv2'");
    target.tv3 = (TextView) finder.findRequiredView(source, R.id.tv_3, "field 'tv3'");
    target.relNoData = (RelativeLayout) finder.findRequiredView(source, R.id.rel_no_data, "field 'relNoData'");
    target.relNetError = (RelativeLayout) finder.findRequiredView(source, R.id.rel_net_error, "field 'relNetError'");
    target.tvLeftMileage = (TextView) finder.findRequiredView(source, R.id.tv_left_mileage, "field 'tvLeftMileage'");
    view = finder.findRequiredView(source, R.id.btn_remote_return_car, "field 'btnRemoteReturnCar' and method 'onClick'");
    target.btnRemoteReturnCar = (Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_reset_mileage, "field 'btnResetMileage' and method 'onClick'");
    target.btnResetMileage = (Button) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    // Only a listener is attached here, because the fragment keeps no field for this button; the
    // same holds for btn_refresh below.
    view = finder.findRequiredView(source, R.id.btn_refresh_position, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_refresh, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Only the fields are cleared; the click listeners attached in inject stay on their views.
   */
  public static void reset(MyCenterEMFragment target) {
    target.ivPic = null;
    target.tvMode = null;
    target.tvStatus = null;
    target.tvRentStatus = null;
    target.btnOpenLock = null;
    target.btnOperate = null;
    target.mapView = null;
    target.tv1 = null;
    target.tv2 = null;
    target.tv3 = null;
    target.relNoData = null;
    target.relNetError = null;
    target.tvLeftMileage = null;
    target.btnRemoteReturnCar = null;
    target.btnResetMileage = null;
  }
}
