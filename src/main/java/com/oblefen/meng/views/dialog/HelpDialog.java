/*
 * Presents a five-page usage guide in a centered dialog that the back key and outside taps cannot
 * close; only the cancel button dismisses it. build inflates one page view per entry and fills
 * them from titles, contents and imageResIds by matching index. It then hands them to a ViewPager
 * whose adapter reuses those same views. A page-change listener calls updatePoints so the dot row
 * tracks the visible page, and build must run before show.
 */
package com.oblefen.meng.views.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblefen.meng.R;
import com.oblefen.meng.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class HelpDialog {

    private ViewPager pager;// viewPager里可以加载布局，以及直接加载图片
    private View pageOne;
    private View pageTwo;
    private View pageThree;
    private View pageFour;
    private View pageFive;
    private List<View> pageViews;//view的集合
    private LinearLayout pointsLayout;
    private Context context;
    private Display display;
    /**
     * updatePoints sizes each dot from the second entry, 8 dp.
     */
    private int[] pointDimens = {4, 8};//点的尺寸
    private Dialog dialog;
    private Button cancelButton;

    /**
     * titles, contents and imageResIds are read by page index in fillPages, so each needs at least
     * as many entries as pageViews.
     */
    private String[] titles = {"萌骑骑图标说明", "如何租车","临时锁车", "关于还车区域", "如何还车"};

    private String[] contents = {
            "不同颜色代表不同电量的萌骑骑，骑行前请注意查看车辆里程数，优选绿色车辆。",
            "打开手机蓝牙，点击可选的车辆图标或搜索车牌号进行租车，蓝牙连接成功后，便可开始骑行。",
            "租车过程中点击锁车按钮，车辆即处于临时锁车状态（持续计费中）。",
            "还车区域指app地图上橙色区域，以学校划分的建议停车点为最佳停车区域。",
            "请将萌骑骑开至可还车区域，点击结束租车，代表还车成功，计费结束。"
    };

    private int[] imageResIds = {
            R.drawable.shiyongbangzhu_1,
            R.drawable.shiyongbangzhu_2,
            R.drawable.shiyongbangzhu_3,
            R.drawable.shiyongbangzhu_4,
            R.drawable.shiyongbangzhu_5
    };


    public HelpDialog(Context context){
        this.context = context;
        WindowManager wm = (WindowManager)context
                .getSystemService(Context.WINDOW_SERVICE);
        @SuppressWarnings("deprecation")
        Display display = wm.getDefaultDisplay();
        this.display = display;
    }

    public HelpDialog build() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_help,
                null);
        view.setMinimumWidth(display.getWidth() - DensityUtil.dip2px(context,60));
        cancelButton = (Button) view.findViewById(R.id.btn_cancel);
        pager = (ViewPager) view.findViewById(R.id.view_pager);
        pointsLayout = (LinearLayout)view.findViewById(R.id.lin_points) ;
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //设置偏移 x y
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        // With both flags off, only cancelButton's dismiss closes the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        // Each page is a separate inflation of the same layout because one view can be attached to
        // only one parent inside the pager.
        pageOne = LayoutInflater.from(context).inflate(R.layout.dialog_item_help, null);
        pageTwo = LayoutInflater.from(context).inflate(R.layout.dialog_item_help, null);
        pageThree = LayoutInflater.from(context).inflate(R.layout.dialog_item_help, null);
        pageFour = LayoutInflater.from(context).inflate(R.layout.dialog_item_help, null);
        pageFive = LayoutInflater.from(context).inflate(R.layout.dialog_item_help, null);

        // 将要分页显示的View装入列表中
        pageViews = new ArrayList<>();
        pageViews.add(pageOne);
        pageViews.add(pageTwo);
        pageViews.add(pageThree);
        pageViews.add(pageFour);
        pageViews.add(pageFive);
        fillPages(pageViews); //填充各页面
        // Drawn here because the page-change listener is attached later and so does not mark the
        // starting page.
        updatePoints(0); //初始化第一页的圆点

        // The five views are kept for the dialog's life: instantiateItem attaches the existing
        // view and returns it as the page key, isViewFromObject matches by identity, and
        // destroyItem only detaches it. Content filled once by fillPages therefore survives
        // paging.
        PagerAdapter adapter = new PagerAdapter() {
            // 销毁position位置的界面
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                container.removeView(pageViews.get(position));
            }

            @Override
            public int getCount() {
                return pageViews.size();
            }

            // 初始化position位置的界面
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pageViews.get(position));
                return pageViews.get(position);
            }

            // 判断是否由对象生成界面
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == (arg1);
            }
        };
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                updatePoints(arg0);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return this;
    }
    public void show() {
        dialog.show();
    }

    /**
     * 填充各页面
     *
     * @param pageViews
     */
    public void fillPages(List<View> pageViews) {
        // Every page gets the same image size: screen width minus 70 dp wide and four fifths of
        // that high; on a 1080 px screen where dip2px gives 210 px, that is 870 × 696.
        for (int idx = 0; idx < pageViews.size(); idx++) {
            TextView titleView=(TextView) pageViews.get(idx).findViewById(R.id.tv_title);
            TextView contentView=(TextView) pageViews.get(idx).findViewById(R.id.tv_content);
            titleView.setText(titles[idx]);
            contentView.setText(contents[idx]);
            ImageView imageView=(ImageView) pageViews.get(idx).findViewById(R.id.iv_statement);
            ViewGroup.LayoutParams linearParams = imageView.getLayoutParams();
            linearParams.width =display.getWidth() - DensityUtil.dip2px(context, 70);
            linearParams.height = linearParams.width * 4 / 5;
            imageView.setLayoutParams(linearParams);
            // The picture is set as the background, so it is stretched to the computed box rather
            // than keeping its own proportions.
            imageView.setBackgroundResource(imageResIds[idx]);
        }
    }

    /**
     * 更新引导圆点
     *
     * @param checkedIndex
     */
    public void updatePoints(int checkedIndex) {
        // The row is rebuilt from scratch on each call, one dot per page, so the dot count follows
        // pageViews.size().
        pointsLayout.removeAllViews();
        // All dots share this one params object: 8 dp square with 4 dp on each side.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                DensityUtil.dip2px(context, pointDimens[1]),
                DensityUtil.dip2px(context, pointDimens[1])
        );
        linearParams.setMargins(DensityUtil.dip2px(context, 4), 0, DensityUtil.dip2px(context, 4), 0);

        for (int idx = 0; idx < pageViews.size(); idx++) {
            View pointView = new View(context);
            pointView.setLayoutParams(linearParams);
            // A checkedIndex outside 0..size−1 leaves every dot with the unchecked drawable.
            if (idx == checkedIndex) {
                pointView.setBackgroundResource(R.drawable.quanquan_cheng);
            } else {
                pointView.setBackgroundResource(R.drawable.quanquan_hui);
            }
            pointsLayout.addView(pointView);
        }
    }

}
