/*
 * Checks the coupon screen's two tabs against the wallet data. The coupon tab lists 3 items and
 * the card tab lists 1. After the entries under 10001 are removed from WalletApi.data(), each tab
 * shows its empty text. The list is always read from the PullToLoadView inside frame_content.
 */
package com.oblefen.meng.activity.coupon;

import android.support.v7.widget.RecyclerView;

import com.oblefen.meng.Backend;
import com.oblefen.meng.R;
import com.oblefen.meng.activity.TestViews;
import com.oblefen.meng.server.WalletApi;
import com.srx.widget.PullToLoadView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CouponActivityTest {

    private static RecyclerView list(CouponActivity activity) {
        return ((PullToLoadView) activity.findViewById(R.id.frame_content).findViewById(R.id.pullToLoadView)).getRecyclerView();
    }

    @Test
    public void showsCouponsThenMonthCardsAndEmptyTexts() {
        Backend.start();
        Backend.logIn(RuntimeEnvironment.getApplication(), "13800000001");
        CouponActivity activity = Robolectric.buildActivity(CouponActivity.class).setup().get();
        // The adapter is attached only after loading, so the null check comes before the count.
        Backend.until(() -> list(activity).getAdapter() != null && list(activity).getAdapter().getItemCount() == 3);

        activity.findViewById(R.id.lin_action).performClick();
        Backend.until(() -> list(activity).getAdapter() != null && list(activity).getAdapter().getItemCount() == 1);

        // The server data is changed while the screen stays open. Each tab shows the new state
        // only after it is clicked again.
        WalletApi.data().getAsJsonObject("coupons").remove("10001");
        WalletApi.data().getAsJsonObject("cards").remove("10001");
        // lin_msg goes back to the coupon tab and lin_action to the card tab, as the expected
        // empty texts show.
        activity.findViewById(R.id.lin_msg).performClick();
        Backend.until(() -> TestViews.hasText(activity.findViewById(R.id.frame_content), "暂无萌券"));
        activity.findViewById(R.id.lin_action).performClick();
        Backend.until(() -> TestViews.hasText(activity.findViewById(R.id.frame_content), "您目前还没有骑行卡哦"));
    }
}
