/*
 * Copies views from a layout source into CarControlActivity's fields and sends their clicks to its
 * click method. inject looks up each view by resource ID through the ButterKnife finder, casts it
 * to the field's type, and gives six of the views a listener that passes the clicked view to
 * target.click. reset later sets the thirteen view fields back to null. inject has to run before
 * any of these fields are read.
 */
package com.oblefen.meng.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.amap.api.maps2d.MapView;
import com.oblefen.meng.R;

public class CarControlActivity$$ViewInjector {
  /**
   * findRequiredView throws when the ID is missing from the source, and the quoted text names the
   * field or method that needed it, so a layout without one of these IDs stops injection at that
   * lookup.
   */
  public static void inject(ButterKnife.Finder finder, final CarControlActivity target, Object source) {
    View view;
    target.tvToolbarTitle = (TextView) finder.findRequiredView(source, R.id.tv_toolbar_title, "field 'tvToolbarTitle'");
    target.toolbar = (Toolbar) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.mapView = (MapView) finder.findRequiredView(source, R.id.map_view, "field 'mapView'");
    target.tvPlate = (TextView) finder.findRequiredView(source, R.id.tv_plate, "field 'tvPlate'");
    target.tvMileage = (TextView) finder.findRequiredView(source, R.id.tv_mileage, "field 'tvMileage'");
    // For a view that is both a field and a click target, the local view holds the one lookup, so
    // the same object is cast into the field and given the listener; click tells the sources apart
    // by ID.
    view = finder.findRequiredView(source, R.id.tv_toolbar_right, "field 'tvToolbarRight' and method 'click'");
    target.tvToolbarRight = (TextView) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        target.click(v);
      }
    });
    target.orderNumber = (TextView) finder.findRequiredView(source, R.id.order_number, "field 'orderNumber'");
    target.statusBar = finder.findRequiredView(source, R.id.status_bar, "field 'statusBar'");
    target.tvTime = (TextView) finder.findRequiredView(source, R.id.tv_time, "field 'tvTime'");
    target.tvUseMoney = (TextView) finder.findRequiredView(source, R.id.tv_use_money, "field 'tvUseMoney'");
    view = finder.findRequiredView(source, R.id.btn_refresh, "field 'btnRefresh' and method 'click'");
    target.btnRefresh = (Button) view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        target.click(v);
      }
    });
    target.linProgressBar = (LinearLayout) finder.findRequiredView(source, R.id.lin_progress_bar, "field 'linProgressBar'");
    target.progressBar = (ProgressBar) finder.findRequiredView(source, R.id.progress_bar, "field 'progressBar'");
    // These four views are bound only for clicks and get no field, which is why reset has nothing
    // to clear for them.
    view = finder.findRequiredView(source, R.id.start_car, "method 'click'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        target.click(v);
      }
    });
    view = finder.findRequiredView(source, R.id.lock_car, "method 'click'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        target.click(v);
      }
    });
    view = finder.findRequiredView(source, R.id.return_car, "method 'click'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        target.click(v);
      }
    });
    view = finder.findRequiredView(source, R.id.search_car, "method 'click'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        target.click(v);
      }
    });
  }

  /**
   * Only the fields set in inject are nulled; the listeners stay on the views.
   */
  public static void reset(CarControlActivity target) {
    target.tvToolbarTitle = null;
    target.toolbar = null;
    target.mapView = null;
    target.tvPlate = null;
    target.tvMileage = null;
    target.tvToolbarRight = null;
    target.orderNumber = null;
    target.statusBar = null;
    target.tvTime = null;
    target.tvUseMoney = null;
    target.btnRefresh = null;
    target.linProgressBar = null;
    target.progressBar = null;
  }
}
