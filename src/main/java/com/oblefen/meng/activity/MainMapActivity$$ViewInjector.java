/*
 * Binds MainMapActivity's layout to the activity: inject looks up three required views by id and
 * assigns them to the activity's fields, then gives seven buttons a listener each. Every listener
 * forwards the click to activity.onClick, which tells the buttons apart by view id. reset nulls
 * the three fields again, so inject has to run before those fields are read. The text passed with
 * each lookup names the field or method the view belongs to.
 */
package com.oblefen.meng.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.amap.api.maps2d.MapView;
import com.oblefen.meng.R;

public class MainMapActivity$$ViewInjector
{
  /**
   * Each findRequiredView call searches source for the id and fails instead of returning null when
   * the view is absent, so a layout without one of these ids fails here.
   */
  public static void inject(final ButterKnife.Finder finder, final MainMapActivity activity, Object source)
  {
    activity.searchText = ((EditText)finder.findRequiredView(source, R.id.search_text, "field 'searchText'"));
    activity.mapView = ((MapView)finder.findRequiredView(source, R.id.map_view, "field 'mapView'"));
    activity.grayView = finder.findRequiredView(source, R.id.gray_view, "field 'grayView'");
    // All seven buttons share one activity method, so adding a button means adding a lookup here
    // and a matching id case in MainMapActivity.onClick.
    finder.findRequiredView(source, R.id.btn_refresh, "method 'onClick'").setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        activity.onClick(view);
      }
    });
    finder.findRequiredView(source, R.id.btn_location, "method 'onClick'").setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        activity.onClick(view);
      }
    });
    finder.findRequiredView(source, R.id.btn_control, "method 'onClick'").setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        activity.onClick(view);
      }
    });
    finder.findRequiredView(source, R.id.btn_purse, "method 'onClick'").setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        activity.onClick(view);
      }
    });
    finder.findRequiredView(source, R.id.info_btn, "method 'onClick'").setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        activity.onClick(view);
      }
    });
    finder.findRequiredView(source, R.id.btn_help, "method 'onClick'").setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        activity.onClick(view);
      }
    });
    finder.findRequiredView(source, R.id.liebiao_btn, "method 'onClick'").setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        activity.onClick(view);
      }
    });
  }

  /**
   * Only the three fields are cleared; the click listeners stay attached to their views.
   */
  public static void reset(MainMapActivity activity)
  {
    activity.searchText = null;
    activity.mapView = null;
    activity.grayView = null;
  }
}
