/*
 * Lets the user pick a country from an indexed list and returns the choice to the caller. onCreate
 * sets up the toolbar and calls initView, which requests the country data. The response body is a
 * JSON object whose values are arrays of nations, and every array is flattened into the nations
 * list. Only after parsing succeeds does the IndexableLayout get its layout manager and a
 * NationAdapter filled with that list. Tapping an entry sets RESULT_OK with that nation's zh_name
 * and country id and finishes.
 */
package com.oblefen.meng.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.githang.statusbar.StatusBarCompat;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oblefen.meng.R;
import com.oblefen.meng.adapter.NationAdapter;
import com.oblefen.meng.bean.Nation;
import com.oblefen.meng.http.HttpClient;
import com.oblefen.meng.http.HttpObserver;
import com.oblefen.meng.http.RxSchedulersHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.yokeyword.indexablerv.IndexableAdapter;
import me.yokeyword.indexablerv.IndexableLayout;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectNationActivity extends BaseActivity {

    @InjectView(R.id.tv_toolbar_title)
    TextView mTvToolbarTitle;
    @InjectView(R.id.toolbar)
    Toolbar mToolbar;
    @InjectView(R.id.indexableLayout)
    IndexableLayout indexableLayout;
    /**
     * Each successful load appends to this list and nothing clears it, so it holds nations from
     * every load that has run.
     */
    private List<Nation> nations;

    {
        nations = new ArrayList<>();
    }

    public void initView() {

        // The request runs on an IO thread and onSuccess runs on the main thread, so the views
        // below can be touched there.
        HttpClient.builder(this).getCountries().compose(RxSchedulersHelper.threadIoToMain())
                .subscribe(new HttpObserver<ResponseBody>(this) {
                    @Override
                    protected void onSuccess(ResponseBody responseBody) {
                        try {
                            // Reading the body can throw IOException, which the outer catch
                            // handles with the same toast.
                            String file = responseBody.string();
                            JSONObject obj = null;
                            try {
                                obj = new JSONObject(file);
                                // Keys are visited in the JSONObject's iteration order and their
                                // arrays appended in turn. Every value must be a JSON array for
                                // the cast to hold, and Gson maps each element to a Nation.
                                Iterator<String> iterator = obj.keys();
                                while (iterator.hasNext()) {
                                    String key = iterator.next();
                                    JSONArray array = (JSONArray) obj.get(key);
                                    List<Nation> ns = new Gson().fromJson(array.toString(),
                                            new TypeToken<List<Nation>>() {
                                            }.getType());
                                    for (Nation n : ns) {
                                        nations.add(n);
                                    }
                                }
                            } catch (JSONException e) {
                                // Parse errors are logged and reported to the user. The list is
                                // not shown.
                                e.printStackTrace();
                                Toast.makeText(SelectNationActivity.this, "获取国家列表失败", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(SelectNationActivity.this, "获取国家列表失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        //初始化设置
                        indexableLayout.setLayoutManager(new LinearLayoutManager(SelectNationActivity.this));
                        indexableLayout.setCompareMode(0);
                        // The adapter is attached before it has data, and setDatas then supplies
                        // the parsed nations.
                        final NationAdapter mNationAdapter = new NationAdapter(SelectNationActivity.this);
                        indexableLayout.setAdapter(mNationAdapter);
                        indexableLayout.setOverlayStyle_Center();
                        mNationAdapter.setDatas(nations);
                        mNationAdapter.setOnItemContentClickListener(new IndexableAdapter.OnItemContentClickListener<Nation>() {
                            @Override
                            public void onItemClick(View v, int originalPosition, int currentPosition, Nation entity) {
                                // Returns the chosen nation under the extras nationName and
                                // countryId and closes the picker.
                                setResult(RESULT_OK, new Intent().putExtra("nationName", entity.getZh_name()).putExtra("countryId", entity.getCountry_id()));
                                finish();
                            }
                        });
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_nation);
        // Binds the view fields before initView, whose callback uses them.
        ButterKnife.inject(this);
        StatusBarCompat.setStatusBarColor(this, this.getResources().getColor(R.color.toolbarColor), true);
        mTvToolbarTitle.setText("国家选择");
        mToolbar.setNavigationIcon(R.drawable.fanhui);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectNationActivity.this.onBackPressed();
            }
        });
        initView();
    }
}
