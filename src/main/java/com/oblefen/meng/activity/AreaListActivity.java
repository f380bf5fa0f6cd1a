/*
 * Lists return areas grouped by school in an expandable list. The areas come from the intent's
 * "areas" extra. When that extra is missing or empty, they come from the stop-area request
 * filtered by MainMapActivity.cityCode. Both paths end in showAreas, which builds one School group
 * per distinct school id and hands the groups to AreaListAdapter. The loaded areas are kept in a
 * field so the toolbar's back arrow can return them to the caller as the activity result.
 */
package com.oblefen.meng.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.oblefen.meng.R;
import com.oblefen.meng.adapter.AreaListAdapter;
import com.oblefen.meng.bean.Area;
import com.oblefen.meng.bean.School;
import com.oblefen.meng.http.HttpClient;
import com.oblefen.meng.http.ResponseHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AreaListActivity extends BaseActivity {

    @InjectView(R.id.el_list_view)
    ExpandableListView elListView;
    @InjectView(R.id.tv_toolbar_title)
    TextView mTvToolbarTitle;
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.status_bar)
    View statusBar;

    private List<Area> areas;
    private List<School> schools;
    AreaListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_list);
        ButterKnife.inject(this);
        super.initStatusBar(statusBar, R.color.toolbarColor);
        mTvToolbarTitle.setText("还车区域");
        mToolbar.setNavigationIcon(R.drawable.fh);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A result is set only once areas are loaded; before that the activity closes
                // without calling setResult, and the caller receives RESULT_CANCELED.
                if(areas != null){
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("areas", (Serializable)areas);
                    AreaListActivity.this.setResult(Activity.RESULT_OK, returnIntent);
                }
                onBackPressed();
            }
        });
        loadAreas();
    }

    public void loadAreas() {
        // Passing null removes the default expand/collapse arrow from the groups.
        elListView.setGroupIndicator(null);
        // This local list shadows the field; the field is set only inside showAreas.
        List<Area> areas = (List<Area>)getIntent().getSerializableExtra("areas");
        if (areas != null && areas.size() > 0) {
            showAreas(areas);
        } else {
            fetchStopAreas(MainMapActivity.cityCode);
        }
    }



    /**
     * Groups areas by school id with a linear search over the schools built so far, keeping
     * first-seen order. For areas with ids A, B, A the result is school A with count 2 and two
     * areas, then school B with count 1 and one area.
     */
    public void showAreas(List<Area> areas) {
        this.areas = areas;
        schools = new ArrayList<School>();
        for (int i = 0; i < areas.size(); i++) {
            String school_id = areas.get(i).getSchool_id();
            int index = -1;
            for (int j = 0; j < schools.size(); j++) {
                if (schools.get(j).getSchool_id().equals(school_id)) {
                    index = j;
                    break;
                }
            }
            if (index != -1) {
                School school = schools.get(index);
                school.setCount(school.getCount() + 1);
                List<Area> areaList = school.getAreas();
                areaList.add(areas.get(i));
            } else {
                School school = new School();
                school.setSchool_id(areas.get(i).getSchool_id());
                school.setName(areas.get(i).getSchool_name());
                school.setCount(1);
                List<Area> areaList = new ArrayList<Area>();
                areaList.add(areas.get(i));
                school.setAreas(areaList);
                schools.add(school);
            }
        }
        adapter = new AreaListAdapter(AreaListActivity.this, schools);
        elListView.setAdapter(adapter);
    }

    private void fetchStopAreas(String cityCode) {
        HttpClient client = new HttpClient(AreaListActivity.this);
        Map<String, String> params = new HashMap<String, String>();
        // A null or empty city code sends the request with no city_code parameter at all.
        if (cityCode != null && !cityCode.equals("")) {
            params.put("city_code", cityCode);
        }
        client.request(client.service().getStopAreas(params), new ResponseHandler() {
            @Override
            public void onSuccess(Object object) {
                List<Area> areas = (List<Area>) object;
                handleAreas(areas);
            }

            public void handleAreas(List<Area> areas) {
                // A null list leaves the current display unchanged.
                if (areas != null) {
                    AreaListActivity.this.showAreas(areas);
                }
            }

            @Override
            public void onFailure(int code, com.oblefen.meng.http.Error error) {

            }
        });
    }
}
