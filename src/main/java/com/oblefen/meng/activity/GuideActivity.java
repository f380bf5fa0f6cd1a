/*
 * Shows three full-screen guide pages in a ViewPager. onCreate inflates the pages once, gives each
 * a different background and keeps them in pageViews. The adapter adds and removes those same view
 * objects by position. Tapping the third page stores a flag saying the guide was shown, opens
 * MainActivity with flag set to true, and closes the guide.
 */
package com.oblefen.meng.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.oblefen.meng.R;
import com.oblefen.meng.activity.main.MainActivity;
import com.oblefen.meng.preference.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {

    @InjectView(R.id.view_pager)
    ViewPager viewPager;

    private View firstPage;
    private View secondPage;
    private View thirdPage;
    private List<View> pageViews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        ButterKnife.inject(this);
        // The fullscreen window flag is set only on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        firstPage = LayoutInflater.from(this)
                .inflate(R.layout.activity_guide_item, null);
        firstPage.setBackgroundResource(R.drawable.guide_first);

        secondPage = LayoutInflater.from(this)
                .inflate(R.layout.activity_guide_item, null);
        secondPage.setBackgroundResource(R.drawable.guide_second);

        thirdPage = LayoutInflater.from(this)
                .inflate(R.layout.activity_guide_item, null);
        thirdPage.setBackgroundResource(R.drawable.guide_third);
        // Only the third page responds to taps. It writes the guide flag before starting
        // MainActivity, then calls finish so back does not return to the guide.
        thirdPage.setOnClickListener((v) -> {
            PreferencesUtil.setGuide(this, true);
            startActivity(new Intent()
                    .putExtra("flag", true)
                    .setClass(GuideActivity.this, MainActivity.class));
            finish();
        });

        pageViews = new ArrayList<>();
        pageViews.add(firstPage);
        pageViews.add(secondPage);
        pageViews.add(thirdPage);

        PagerAdapter pageAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return pageViews.size();
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                // instantiateItem returns the page view itself, so a view belongs to a key only
                // when the two are the same object.
                return arg0 == arg1;
            }

            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                // Removes the view from the pager but keeps it in pageViews, so the same page can
                // be added again when the user swipes back.
                container.removeView(pageViews.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pageViews.get(position));
                return pageViews.get(position);
            }
        };
        viewPager.setAdapter(pageAdapter);
    }
}
