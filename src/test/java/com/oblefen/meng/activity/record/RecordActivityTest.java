/*
 * Checks the ride record screen: its first page of rides, loading the next page by scrolling,
 * switching to shared rides, and the empty text. Each list is the RecyclerView inside the
 * PullToLoadView under frame_content, which is replaced when the tab changes, so it is looked up
 * anew each time.
 */
package com.oblefen.meng.activity.record;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.oblefen.meng.Backend;
import com.oblefen.meng.R;
import com.oblefen.meng.activity.TestViews;
import com.oblefen.meng.server.BackendServer;
import com.oblefen.meng.server.WalletApi;
import com.srx.widget.PullToLoadView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {

    /**
     * Looks the list up through frame_content on every call, because switching tabs puts a new
     * PullToLoadView there.
     */
    private static RecyclerView list(RecordActivity activity) {
        return ((PullToLoadView) activity.findViewById(R.id.frame_content).findViewById(R.id.pullToLoadView)).getRecyclerView();
    }

    @Test
    public void showsAPageOfRidesThenTheNextThenSharedRidesWithTheOpenOnesMarkAndAnEmptyText() {
        BackendServer server = Backend.start();
        Backend.logIn(RuntimeEnvironment.getApplication(), "13800000001");
        RecordActivity activity = Robolectric.buildActivity(RecordActivity.class).setup().get();
        // The first page holds 10 rides; the adapter is null until the first response arrives.
        Backend.until(() -> list(activity).getAdapter() != null && list(activity).getAdapter().getItemCount() == 10);

        RecyclerView rides = list(activity);
        // Scrolling to the last of the 10 rows and laying the list out at 480 by 800 lets the list
        // see its end and ask for the next page, which brings the count to 12.
        rides.scrollToPosition(9);
        rides.measure(0, 0);
        rides.layout(0, 0, 480, 800);
        Backend.until(() -> rides.getAdapter().getItemCount() == 12);
        // The last recorded server call is the next-page request; its path and last_cursor value
        // are checked.
        BackendServer.Call next = server.calls().get(server.calls().size() - 1);
        assertEquals("api/mine/bicycleOrders", next.path);
        assertEquals("5003", next.param("last_cursor"));

        // lin_action switches to shared rides, which replaces the list, so the wait also needs a
        // different RecyclerView holding 2 rows.
        activity.findViewById(R.id.lin_action).performClick();
        Backend.until(() -> list(activity) != rides && list(activity).getAdapter() != null
                && list(activity).getAdapter().getItemCount() == 2);
        // The open shared ride (no return time) shows its "not returned" mark.
        RecyclerView shared = list(activity);
        // The new list is laid out so that a view holder exists for row 1.
        shared.measure(0, 0);
        shared.layout(0, 0, 480, 800);
        View open = shared.findViewHolderForAdapterPosition(1).itemView;
        assertTrue(open.findViewById(R.id.iv_return).isShown());
        assertFalse(open.findViewById(R.id.lin_return).isShown());

        // Removing the ride entry keyed "10001" from the wallet data leaves nothing for the list
        // that lin_msg opens, so the frame shows its empty text.
        WalletApi.data().getAsJsonObject("rides").remove("10001");
        activity.findViewById(R.id.lin_msg).performClick();
        Backend.until(() -> TestViews.hasText(activity.findViewById(R.id.frame_content), "暂无数据"));
    }
}
