/*
 * Hosts a four-tab screen whose tab bar swaps among four fragments kept in one container, and
 * whose toolbar turns into a plate picker on the bicycle-management tab. onCreate injects the
 * views and wires the toolbar, then initView adds all four fragments hidden and shows the default
 * one. Each tab tap stores its index in tabIndex and calls switchFragment. That method restyles
 * every tab through resetTabs, highlights one tab and calls showFragment, which hides the previous
 * fragment. initSpinner receives a plate list, fills the RecyclerView and sets platesLoaded, which
 * the tab switch and the plate label read to decide whether the picker may appear.
 */
package com.oblefen.meng.activity.share;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.githang.statusbar.StatusBarCompat;
import com.oblefen.meng.R;
import com.oblefen.meng.activity.BaseActivity;
import com.oblefen.meng.adapter.ZgxPlatesAdapter;
import com.oblefen.meng.bean.User;
import com.oblefen.meng.bean.ZgxBicycle;
import com.oblefen.meng.preference.PreferencesUtil;

import java.util.List;

public class MyCenterActivity extends BaseActivity {

    @InjectView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @InjectView(R.id.tool_bar)
    Toolbar toolbar;
    @InjectView(R.id.iv_ck)
    ImageView ivCk;
    @InjectView(R.id.iv_buy)
    ImageView ivBuy;
    @InjectView(R.id.tv_ck)
    TextView tvCk;
    @InjectView(R.id.iv_sy)
    ImageView ivSy;
    @InjectView(R.id.tv_sy)
    TextView tvSy;
    @InjectView(R.id.iv_wd)
    ImageView ivWd;
    @InjectView(R.id.tv_wd)
    TextView tvWd;
    @InjectView(R.id.tv_buy)
    TextView tvBuy;
    @InjectView(R.id.lin_ck)
    LinearLayout linCk;
    @InjectView(R.id.lin_buy)
    LinearLayout linBuy;
    @InjectView(R.id.lin_sy)
    LinearLayout linSy;
    @InjectView(R.id.lin_wd)
    LinearLayout linWd;
    @InjectView(R.id.tv_toolbar_right)
    TextView tvToolbarRight;
    @InjectView(R.id.tv_plate)
    TextView tvPlate;
    @InjectView(R.id.lin_plate)
    LinearLayout linPlate;
    /**
     * Created fresh in each initView call. emFragment is also handed the bicycle chosen in the
     * plate list.
     */
    MyCenterBuyFragment buyFragment;
    MyCenterEMFragment emFragment;
    MyCenterEarningsFragment earningsFragment;
    MyCenterFragment myFragment;

    User user;

    /**
     * Null until the first showFragment call, so that call hides nothing and only shows.
     */
    Fragment currentFragment;//the current showing fragment
    private FragmentManager fragmentManager;

    /**
     * Matches the switchFragment(3) in initView, which does not set this field itself. initSpinner
     * shows the plate bar only when this is 1.
     */
    int tabIndex = 3;//默认选中的tab

    @InjectView(R.id.recycler_view)
    RecyclerView recyclerView;
    @InjectView(R.id.rel_recycle)
    RelativeLayout relRecycle;
    ZgxPlatesAdapter platesAdapter;
    /**
     * Set once a non-empty list reaches initSpinner and never cleared, even if a later list is
     * empty.
     */
    boolean platesLoaded = false;//标识车牌是否请求完成

    /**
     * Puts all four tabs in the unselected colour and icon and hides the plate label and the plate
     * list. switchFragment then only has to mark the chosen tab.
     */
    void resetTabs() {//init the tabs(reset all)
        tvCk.setTextColor(getResources().getColor(R.color.text_first));
        tvSy.setTextColor(getResources().getColor(R.color.text_first));
        tvWd.setTextColor(getResources().getColor(R.color.text_first));
        tvBuy.setTextColor(getResources().getColor(R.color.text_first));


        ivCk.setBackgroundResource(R.drawable.ckgl_nor);
        ivSy.setBackgroundResource(R.drawable.shouyi_nor);
        ivWd.setBackgroundResource(R.drawable.wode_nor);
        ivBuy.setBackgroundResource(R.drawable.shop);

        linPlate.setVisibility(View.GONE);
        relRecycle.setVisibility(View.INVISIBLE);
    }

    /**
     * The first non-empty list creates the adapter and its click listener, and later lists only
     * replace the data. A null or empty list restores the plain title and hides the plate bar, but
     * leaves platesLoaded and the adapter as they were.
     */
    public void initSpinner(List<ZgxBicycle> list) {
        if (list != null && list.size() > 0) {
            // On the other tabs the bar stays hidden here. switchFragment shows it when tab 1 is
            // picked later.
            if (tabIndex == 1) {//显示车牌
                tvToolbarTitle.setVisibility(View.GONE);
                linPlate.setVisibility(View.VISIBLE);
            }
            platesLoaded = true;
            if (platesAdapter == null) {
                platesAdapter = new ZgxPlatesAdapter(MyCenterActivity.this, list);
                LinearLayoutManager manager = new LinearLayoutManager(MyCenterActivity.this);
                recyclerView.setLayoutManager(manager);
                recyclerView.setAdapter(platesAdapter);
                platesAdapter.setOnViewClickListener(new ZgxPlatesAdapter.OnViewClickListener() {
                    // A tap shows the chosen plate with the same prefix as below, hands the
                    // bicycle to emFragment and closes the list.
                    @Override
                    public void onBicycleClick(ZgxBicycle bicycle) {
                        tvPlate.setText("萌" + bicycle.getPlate());
                        emFragment.setBicycle(bicycle);
                        relRecycle.setVisibility(View.INVISIBLE);
                    }
                });
            } else {
                platesAdapter.replaceBicycles(list);
            }
            // After every non-empty list the label shows that list's first plate, whatever was
            // picked before.
            tvPlate.setText("萌" + list.get(0).getPlate());
        } else {
            tvToolbarTitle.setVisibility(View.VISIBLE);
            linPlate.setVisibility(View.GONE);
        }
    }

    /**
     * Must run after view injection, because it wires click listeners on the injected views.
     */
    void initView() {
        //添加Fragment
        buyFragment = new MyCenterBuyFragment();
        emFragment = new MyCenterEMFragment();
        earningsFragment = new MyCenterEarningsFragment();
        myFragment = new MyCenterFragment();
        fragmentManager = getSupportFragmentManager();
        user = PreferencesUtil.getUser(this);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // After the activity is recreated, the FragmentManager may already hold fragments under
        // these tags. Removing them in the same transaction keeps the container from holding two
        // copies of each tab.
        for (String tag : new String[]{"buy", "em", "earnings", "my"}) {
            Fragment old = fragmentManager.findFragmentByTag(tag);
            if (old != null) {
                fragmentTransaction.remove(old);
            }
        }
        // All four are added hidden, so switching tabs only toggles visibility and keeps each
        // fragment's state.
        fragmentTransaction.add(R.id.f_container, buyFragment, "buy").hide(buyFragment);//购买
        fragmentTransaction.add(R.id.f_container, emFragment, "em").hide(emFragment);//电车管理
        fragmentTransaction.add(R.id.f_container, earningsFragment, "earnings").hide(earningsFragment);//收益
        fragmentTransaction.add(R.id.f_container, myFragment, "my").hide(myFragment);//我的
        fragmentTransaction.commit();
        // showFragment starts a second transaction. Transactions run in commit order, so the show
        // follows the adds.
        switchFragment(3);//默认选中我的
        //适配选中某个tab后的显示形式
        linBuy.setOnClickListener(new MyOnClickListener(0));
        linCk.setOnClickListener(new MyOnClickListener(1));
        linSy.setOnClickListener(new MyOnClickListener(2));
        linWd.setOnClickListener(new MyOnClickListener(3));
        tvPlate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before any plate list arrives the recycler has no adapter, so taps toggle
                // nothing.
                if (platesLoaded) {
                    if (relRecycle.getVisibility() == View.VISIBLE) {
                        relRecycle.setVisibility(View.INVISIBLE);
                    } else {
                        relRecycle.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_center);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.toolbarColor), true);
        // Injection needs the content view set first, and every later line uses the injected
        // fields.
        ButterKnife.inject(this);
        tvToolbarTitle.setText("我的");
        toolbar.setNavigationIcon(R.drawable.fanhui);//设置返回按钮icon
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvToolbarRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent().setClass(MyCenterActivity.this, BatteryOperateLogActivity.class));
            }
        });
        initView();
    }

    //点击事件的实现
    public class MyOnClickListener implements View.OnClickListener {
        private int tabPosition = 0;

        public MyOnClickListener(int i) {
            tabPosition = i;
        }

        @Override
        public void onClick(View v) {
            // Stored before switching, so a plate list that arrives later knows whether the plate
            // bar belongs on screen.
            tabIndex = tabPosition;
            switchFragment(tabPosition);
        }
    }

    /**
     * An index outside 0..3 still resets all tabs and hides the plate bar, but shows no fragment
     * and highlights nothing.
     */
    public void switchFragment(int index) {
        resetTabs();
        switch (index) {
            case 0:
                showFragment(buyFragment);
                tvBuy.setTextColor(getResources().getColor(R.color.colorFifth));
                ivBuy.setBackgroundResource(R.drawable.xzshop);
                tvToolbarTitle.setVisibility(View.VISIBLE);
                tvToolbarTitle.setText(getResources().getString(R.string.zgx_mxz));
                tvToolbarRight.setVisibility(View.GONE);
                break;
            case 1:
                showFragment(emFragment);
                tvCk.setTextColor(getResources().getColor(R.color.colorFifth));
                ivCk.setBackgroundResource(R.drawable.ckgl_pre);
                tvToolbarTitle.setText(getResources().getString(R.string.zgx_ckgl));
                tvToolbarRight.setVisibility(View.VISIBLE);
                tvToolbarRight.setText(getResources().getString(R.string.zgx_kdpsjl));
                // If the plates have not loaded yet, the plain title stays, and initSpinner swaps
                // it for the plate bar when the list arrives.
                if (platesLoaded) {
                    tvToolbarTitle.setVisibility(View.GONE);
                    linPlate.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                showFragment(earningsFragment);
                tvSy.setTextColor(getResources().getColor(R.color.colorFifth));
                ivSy.setBackgroundResource(R.drawable.shouyi_pre);
                tvToolbarTitle.setVisibility(View.VISIBLE);
                tvToolbarTitle.setText(getResources().getString(R.string.zgx_sy));
                tvToolbarRight.setVisibility(View.GONE);
                break;
            case 3:
                showFragment(myFragment);
                tvWd.setTextColor(getResources().getColor(R.color.colorFifth));
                ivWd.setBackgroundResource(R.drawable.wode_pre);
                tvToolbarTitle.setVisibility(View.VISIBLE);
                tvToolbarTitle.setText(getResources().getString(R.string.zgx_wd));
                tvToolbarRight.setVisibility(View.GONE);
                break;
            default:
                break;
        }

    }

    /**
     * Does nothing when asked for the fragment already shown, so tapping the same tab again
     * commits no transaction.
     */
    private void showFragment(Fragment fragment) {
        if (currentFragment != fragment) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (currentFragment != null) {
                fragmentTransaction.hide(currentFragment);
            }
            fragmentTransaction.show(fragment).commit();
            currentFragment = fragment;
        }
    }
}
