/*
 * Shows rental income records for one of the user's bikes in one month, with that bike's running
 * total and the month's income above a pull-to-load list. initView reads the saved bikes,
 * preselects the one with the earliest buy time and the current month, and sends the first
 * request. The car dialog, the month picker and every pull action all call requestDataFromServer
 * with the current selectedPlate and selectedMonth. Each successful response either rebuilds the
 * adapter or switches the list to its empty state. The loading flag is raised before each request
 * and lowered once it ends either way.
 */
package com.oblefen.meng.activity.share;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bigkoo.pickerview.TimePickerView;
import com.githang.statusbar.StatusBarCompat;
import com.oblefen.meng.R;
import com.oblefen.meng.activity.BaseActivity;
import com.oblefen.meng.adapter.ZgxEarningsRecordRentAdapter;
import com.oblefen.meng.bean.ZgxBicycle;
import com.oblefen.meng.bean.ZgxRentIncomeRecord;
import com.oblefen.meng.http.HttpClient;
import com.oblefen.meng.http.HttpObserver;
import com.oblefen.meng.http.RxSchedulersHelper;
import com.oblefen.meng.preference.PreferencesUtil;
import com.oblefen.meng.util.DateUtil;
import com.oblefen.meng.views.dialog.ZgxSelectCarDialog;
import com.srx.widget.PullCallback;
import com.srx.widget.PullToLoadView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class EarningsRecordActivity extends BaseActivity {
    @InjectView(R.id.tv_car)
    TextView tvCar;
    @InjectView(R.id.tv_time)
    TextView tvTime;
    @InjectView(R.id.sum_income)
    TextView sumIncome;
    @InjectView(R.id.tv_month_sum_income)
    TextView tvMonthSumIncome;
    @InjectView(R.id.rel_statistics)
    RelativeLayout relStatistics;
    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    @InjectView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @InjectView(R.id.tv_toolbar_right)
    TextView tvToolbarRight;
    @InjectView(R.id.pullToLoadView)
    PullToLoadView pullToLoadView;


    TimePickerView timePicker;
    private String selectedPlate;//当前选中的车牌号
    private String selectedMonth;//当前选中的月份
    /**
     * Set true when a request starts and false once it succeeds or fails; the pull callback's
     * isLoading reports it to the pull view.
     */
    private boolean loading = false;

    ZgxEarningsRecordRentAdapter rentAdapter;
    List<ZgxBicycle> bicycles;
    private RecyclerView recyclerView;

    private void initView() {
        recyclerView = pullToLoadView.getRecyclerView();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        pullToLoadView.showLoading();
        pullToLoadView.hideEmpty();
        pullToLoadView.isLoadMoreEnabled(true);
        // Refresh, reload and load-more all repeat the same query for the current plate and month,
        // and hasLoadedAllItems always answers true.
        pullToLoadView.setPullCallback(new PullCallback() {
            @Override
            public void onEmpty() {
                setEmpty();
            }

            @Override
            public boolean isLoading() {
                return loading;
            }

            @Override
            public void onLoadMore() {
                requestDataFromServer();
            }

            @Override
            public void onReload() {
                requestDataFromServer();
            }

            @Override
            public void onRefresh() {
                requestDataFromServer();
            }

            @Override
            public boolean hasLoadedAllItems() {
                return true;
            }
        });
        //获取用户自行车数据
        bicycles = PreferencesUtil.getZgxMyCars(this);
        // Statistics, bike label and month label are filled only when at least one bike is saved.
        // With none, selectedPlate and selectedMonth stay null, and the request at the end still
        // goes out with those nulls.
        if(bicycles != null && bicycles.size() > 0){
            relStatistics.setVisibility(View.VISIBLE);
            sumIncome.setVisibility(View.VISIBLE);
            selectedPlate = findEarliestPlate(bicycles);
            tvCar.setText(selectedPlate);
            selectedMonth = DateUtil.getCurrentDate("yyyy-MM");
            // Turns a yyyy-MM value into the on-screen form by replacing the dash with the year
            // character and appending the month character.
            tvTime.setText(selectedMonth.replace("-","年") + "月");
        }
        requestDataFromServer();
    }


    @OnClick({R.id.rel_select_car, R.id.rel_select_time})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rel_select_car:
                // Without saved bikes the car row does nothing, so the dialog never opens with an
                // empty list.
                if(bicycles == null || bicycles.size() == 0){
                    return;
                }
                // The dialog is given the current plate as its preselection; choosing a plate
                // updates plate and label and reloads with the unchanged month.
                new ZgxSelectCarDialog(this).build().setListener(plate -> {
                    selectedPlate = plate;
                    tvCar.setText(plate);
                    requestDataFromServer();
                }).setCars(bicycles, selectedPlate).show();
                break;
            case R.id.rel_select_time:
                openTimePicker();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_earning_record);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.toolbarColor), true);
        ButterKnife.inject(this);
        tvToolbarTitle.setText("收益明细");
        toolbar.setNavigationIcon(R.drawable.fanhui);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvToolbarRight.setText("邀请购车明细");
        tvToolbarRight.setOnClickListener(v -> {
            startActivity(new Intent().setClass(this,EarningsRecordInviteActivity.class));
        });
        initView();
    }

    //从服务器获取数据
    public void requestDataFromServer() {
        loading = true;
        HttpClient.builder(this).getRentOrderList(selectedPlate,selectedMonth)
                .compose(RxSchedulersHelper.threadIoToMain())
                .subscribe(new HttpObserver<ZgxRentIncomeRecord>(this) {
                    @Override
                    protected void onSuccess(ZgxRentIncomeRecord record) {
                        // A null record and a record with no orders both end in setEmpty. The two
                        // income texts are updated only for a non-null record, so an empty month
                        // still shows the bike's total.
                        if(null != record){
                            sumIncome.setText("该车辆累计总收入￥"+record.getSum_income());
                            tvMonthSumIncome.setText("收入￥"+record.getMonth_income());
                            if(record.getOrder().size() > 0){
                                // A new adapter is built from each response and replaces the
                                // previous one, so a load-more shows the same list again rather
                                // than appending to it.
                                rentAdapter = new ZgxEarningsRecordRentAdapter(EarningsRecordActivity.this,record.getOrder());
                                recyclerView.setAdapter(rentAdapter);
                                pullToLoadView.showContent();
                            }else{
                                setEmpty();
                            }
                        }else{
                            setEmpty();
                        }
                        loading = false;
                        pullToLoadView.setComplete();
                    }

                    @Override
                    protected void onFailed(int errorCode, com.oblefen.meng.http.Error errorBody) {
                        // Beyond the base handling, ends the pull state and shows the failure
                        // view; clearing loading lets a later pull or reload start again.
                        super.onFailed(errorCode, errorBody);
                        pullToLoadView.setComplete();
                        pullToLoadView.showFailure();
                        loading = false;
                    }
                });
    }

    /**
     * Clears the old adapter's rows first so records from a previous plate or month vanish, then
     * shows the empty message with no subtitle.
     */
    public void setEmpty() {
        if (rentAdapter != null)
            rentAdapter.clearRecords();
        pullToLoadView.showEmpty("暂无收益记录", "", false);
        pullToLoadView.setComplete();
    }

    //找出最早购买的车牌号
    private String findEarliestPlate(List<ZgxBicycle> bicycles){
        // Returns the plate of the bike whose parsed buy time is smallest, and needs a non-empty
        // list. For parsed times 300, 100, 200 the loop takes index 1 and keeps it, giving the
        // second bike's plate; because the test is strict, ties keep the earlier bike.
        String plate = bicycles.get(0).getPlate();
        String oldestBuyTime = bicycles.get(0).getBuy_time();
        for(int i = 1;i < bicycles.size(); i++){
            if(DateUtil.parseTime(oldestBuyTime) > DateUtil.parseTime(bicycles.get(i).getBuy_time())){
                plate = bicycles.get(i).getPlate();
                oldestBuyTime = bicycles.get(i).getBuy_time();
            }
        }
        return plate;
    }

    private void openTimePicker(){
        //时间选择器
        //控制时间范围
        Calendar selectedDate = Calendar.getInstance();
        // Calendar months are zero-based, so the month arguments 0 and 11 set below mean January
        // and December; the two calendars bound the picker's range.
        Calendar startDate = Calendar.getInstance();
        //设置日期启动时间
        startDate.set(2010, 0, 23);
        Calendar endDate = Calendar.getInstance();
        //设置日期终止时间
        endDate.set(2030, 11, 28);
        // Builds a picker showing only labelled year and month columns, opened on the current date
        // rather than on selectedMonth.
        timePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // v is tvTime, the view handed to show below, so the label updated here is the
                // month label.
                TextView textView = (TextView)v;
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");
                selectedMonth = simpleDateFormat.format(date);
                textView.setText(selectedMonth.replace("-","年") + "月");
                requestDataFromServer();
            }
        }).setType(new boolean[]{true, true, false, false, false, false})
                .setLabel("年", "月","", "", "","")
                .isCenterLabel(true)
                .setDividerColor(0xFF444444)
                .setContentSize(18)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setDecorView((ViewGroup) null)
                .build();
        //弹出时间选择器
        timePicker.show(tvTime,true);

    }
}
