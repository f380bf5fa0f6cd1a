/*
 * Binds the views of VehicleFragment's layout to its fields: inject looks up each id in the given
 * source and casts it to the field's widget type, and reset sets the same nine fields back to null
 * so the fragment stops holding the old view hierarchy.
 */
package com.oblefen.meng.activity.share;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.amap.api.maps.MapView;
import com.oblefen.meng.R;

public class VehicleFragment$$ViewInjector {
    /**
     * findRequiredView is called for every id and gets the quoted field name, so a missing view is
     * reported by name; each cast must match the widget type in the layout or a ClassCastException
     * follows.
     */
    public static void inject(ButterKnife.Finder finder, final VehicleFragment target, Object source) {
        target.tvPlate = (TextView) finder.findRequiredView(source, R.id.tv_plate, "field 'tvPlate'");
        target.tvVehicleRentStatus = (TextView) finder.findRequiredView(source, R.id.tv_vehicle_rent_status, "field 'tvVehicleRentStatus'");
        target.tvLeftMileage = (TextView) finder.findRequiredView(source, R.id.tv_left_mileage, "field 'tvLeftMileage'");
        target.mapView = (MapView) finder.findRequiredView(source, R.id.map_view, "field 'mapView'");
        target.relNetError = (RelativeLayout) finder.findRequiredView(source, R.id.rel_net_error, "field 'relNetError'");
        target.btnRefreshMap = (Button) finder.findRequiredView(source, R.id.btn_refresh_map, "field 'btnRefreshMap'");
        target.btnRefresh = (Button) finder.findRequiredView(source, R.id.btn_refresh, "field 'btnRefresh'");
        target.linContainer = (LinearLayout) finder.findRequiredView(source, R.id.lin_container, "field 'linContainer'");
        target.linBox = (LinearLayout) finder.findRequiredView(source, R.id.lin_box, "field 'linBox'");
    }

    /**
     * Clears exactly the fields inject sets; a field added to one method needs the same entry in
     * the other.
     */
    public static void reset(VehicleFragment target) {
        target.tvPlate = null;
        target.tvVehicleRentStatus = null;
        target.tvLeftMileage = null;
        target.mapView = null;
        target.relNetError = null;
        target.btnRefreshMap = null;
        target.btnRefresh = null;
        target.linContainer = null;
        target.linBox = null;
    }
}
