/*
 * Shows one purchase order handed over in the launching intent. onCreate sets the layout, tints
 * the status bar, binds the views and wires the back arrow, then calls initView. initView reads
 * the order once into buyOrder and fills every view from it. The plate and logistics block is
 * shown only when the order's status is something other than 2.
 */
package com.oblefen.meng.activity.share;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.githang.statusbar.StatusBarCompat;
import com.oblefen.meng.R;
import com.oblefen.meng.activity.BaseActivity;
import com.oblefen.meng.bean.ZgxBuyOrder;
import com.oblefen.meng.util.DensityUtil;
import com.oblefen.meng.views.RoundedTransformation;
import com.squareup.picasso.Picasso;

/**
 * Description: 购买订单
 */

public class OrderDetailActivity extends BaseActivity {

    @InjectView(R.id.tv_toolbar_title)
    TextView tvToolbarTitle;
    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    @InjectView(R.id.iv_pic)
    ImageView ivPic;
    @InjectView(R.id.tv_fee)
    TextView tvFee;
    @InjectView(R.id.tv_config)
    TextView tvConfig;
    @InjectView(R.id.tv_buy_time)
    TextView tvBuyTime;
    @InjectView(R.id.tv_plate)
    TextView tvPlate;
    @InjectView(R.id.tv_logistics)
    TextView tvLogistics;
    @InjectView(R.id.lin_have_buy)
    LinearLayout linHaveBuy;
    @InjectView(R.id.tv_freight)
    TextView tvFreight;
    @InjectView(R.id.tv_num2)
    TextView tvNum2;
    @InjectView(R.id.tv_total_price)
    TextView tvTotalPrice;
    @InjectView(R.id.tv_em_type)
    TextView tvEmType;

    /**
     * Filled in initView from the "buy_order" extra and read only there; it stays null until
     * onCreate reaches initView.
     */
    ZgxBuyOrder buyOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        StatusBarCompat.setStatusBarColor(this, getResources().getColor(R.color.toolbarColor), true);
        // Must come after setContentView, because the bound views are looked up in the layout that
        // call just inflated.
        ButterKnife.inject(this);
        tvToolbarTitle.setText("订单详情");
        toolbar.setNavigationIcon(R.drawable.fanhui);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        initView();
    }

    void initView(){
        // The launching intent must carry a ZgxBuyOrder under "buy_order", since every line below
        // dereferences it without a check.
        buyOrder = (ZgxBuyOrder) getIntent().getSerializableExtra("buy_order");
        // The thumbnail is resized to a 103 dp square converted to pixels for this screen's
        // density, with corners rounded by a 5 dp radius; the same placeholder image shows while
        // loading and after a load error.
        int width1 = DensityUtil.dip2px(this,103);
        Picasso.with(this)
                .load(buyOrder.getThumb())
                .transform(new RoundedTransformation(DensityUtil.dip2px(this, 5)))
                .resize(width1, width1)
                .placeholder(R.drawable.mrtp)
                .error(R.drawable.mrtp)
                .into(ivPic);
        tvEmType.setText(buyOrder.getTitle());
        // Unit price and quantity on one line, for example price "12" and amount "3" give "￥12 x
        // 3".
        tvFee.setText("￥"+ buyOrder.getPrice() + " x " + buyOrder.getAmount());
        tvConfig.setText(buyOrder.getDescribe());
        tvBuyTime.setText(buyOrder.getCreated_at());
        // The status arrives as a string and must parse as an integer, or parseInt throws before
        // any branch runs.
        if(Integer.parseInt(buyOrder.getStatus()) == 2){
            linHaveBuy.setVisibility(View.GONE);
        }else {
            linHaveBuy.setVisibility(View.VISIBLE);
            // Joins the plates with a trailing "、" after each one, then cuts off the last
            // character. For ["A","B"] the builder holds "A、B、" and the view shows "A、B". The list
            // needs at least one entry, because with none the length is 0 and substring(0, -1)
            // throws.
            StringBuilder sb = new StringBuilder();
            for(String s : buyOrder.getPlate()){
                sb.append(s + "、");
            }
            tvPlate.setText(sb.substring(0, sb.length()-1));
            tvLogistics.setText(buyOrder.getInfo());
        }
        // Freight, quantity and the amount actually paid are shown for every status, outside the
        // hidden block.
        tvFreight.setText("￥" + buyOrder.getFreight());
        tvNum2.setText(" x " + buyOrder.getAmount());
        tvTotalPrice.setText("￥" +buyOrder.getPay_money());

    }
}
