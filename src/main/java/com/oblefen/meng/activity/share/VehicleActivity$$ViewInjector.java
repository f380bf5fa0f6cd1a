/*
 * Binds VehicleActivity's nine view fields by id and routes clicks on three of those views to its
 * onClick; reset undoes the field bindings. Every lookup is required, so the layout set before
 * inject must contain all nine ids. The three views with listeners are the two tab layouts and the
 * toolbar's right text, which match the ids in VehicleActivity's @OnClick.
 */
package com.oblefen.meng.activity.share;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.oblefen.meng.R;

public class VehicleActivity$$ViewInjector
{
    /**
     * paramVehicleActivity is final so the anonymous listeners can capture it. Each listener
     * delegates to the same onClick, which tells the sources apart by view id.
     */
    public static void inject(ButterKnife.Finder paramFinder, final VehicleActivity paramVehicleActivity, Object paramObject)
    {
        // Plain field bindings come first; the views that also need a listener follow.
        paramVehicleActivity.mTvToolbarTitle = ((TextView)paramFinder.findRequiredView(paramObject, R.id.tv_toolbar_title, "field 'mTvToolbarTitle'"));
        paramVehicleActivity.mToolbar = ((Toolbar)paramFinder.findRequiredView(paramObject, R.id.toolbar, "field 'mToolbar'"));
        paramVehicleActivity.ivVehicle = ((ImageView)paramFinder.findRequiredView(paramObject, R.id.iv_vehicle, "field 'ivVehicle'"));
        paramVehicleActivity.tvVehicle = ((TextView)paramFinder.findRequiredView(paramObject, R.id.tv_vehicle, "field 'tvVehicle'"));
        paramVehicleActivity.ivEarning = ((ImageView)paramFinder.findRequiredView(paramObject, R.id.iv_earning, "field 'ivEarning'"));
        paramVehicleActivity.tvEarning = ((TextView)paramFinder.findRequiredView(paramObject, R.id.tv_earning, "field 'tvEarning'"));
        // localView holds the found view so it can be stored in the field and also given a
        // listener. It is reused for each of the three clickable views.
        View localView = paramFinder.findRequiredView(paramObject, R.id.lin_vehicle, "field 'linVehicle' and method 'onClick'");
        paramVehicleActivity.linVehicle = ((LinearLayout)localView);
        localView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View paramView)
            {
                paramVehicleActivity.onClick(paramView);
            }
        });
        localView = paramFinder.findRequiredView(paramObject, R.id.lin_earning, "field 'linEarning' and method 'onClick'");
        paramVehicleActivity.linEarning = ((LinearLayout)localView);
        localView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View paramView)
            {
                paramVehicleActivity.onClick(paramView);
            }
        });
        localView = paramFinder.findRequiredView(paramObject, R.id.tv_toolbar_right, "field 'tvToolbarRight' and method 'onClick'");
        paramVehicleActivity.tvToolbarRight = ((TextView)localView);
        localView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View paramView)
            {
                paramVehicleActivity.onClick(paramView);
            }
        });
    }

    /**
     * Clears the fields but leaves the click listeners on the views themselves.
     */
    public static void reset(VehicleActivity paramVehicleActivity)
    {
        paramVehicleActivity.mTvToolbarTitle = null;
        paramVehicleActivity.mToolbar = null;
        paramVehicleActivity.ivVehicle = null;
        paramVehicleActivity.tvVehicle = null;
        paramVehicleActivity.ivEarning = null;
        paramVehicleActivity.tvEarning = null;
        paramVehicleActivity.linVehicle = null;
        paramVehicleActivity.linEarning = null;
        paramVehicleActivity.tvToolbarRight = null;
    }
}
