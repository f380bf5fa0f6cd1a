/*
 * Checks paging on the wallet-flow screen. The first load fills ten rows. Scrolling to the end
 * asks for page 2 with last_cursor 1003 and adds two more rows. A user whose flows are removed
 * from the server data sees the empty-list text. scrollToEnd scrolls the RecyclerView, then
 * measures and lays it out by hand so the scroll takes effect, and each step waits with
 * Backend.until until its condition holds.
 */
package com.oblefen.meng.activity;

import android.support.v7.widget.RecyclerView;

import com.oblefen.meng.Backend;
import com.oblefen.meng.R;
import com.oblefen.meng.server.BackendServer;
import com.oblefen.meng.server.WalletApi;
import com.srx.widget.PullToLoadView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ExtraMoneyActivityTest {

    /** Scrolls the list to its last row, as the rider does to see more. */
    static void scrollToEnd(RecyclerView list) {
        // The last index is itemCount - 1, for example 9 after the first page of ten rows.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        Backend.until(() -> true);
    }

    @Test
    public void showsAPageOfTheWalletFlowThenTheNextAndAnEmptyText() {
        BackendServer server = Backend.start();
        Backend.logIn(RuntimeEnvironment.getApplication(), "13800000001");
        ExtraMoneyActivity activity = Robolectric.buildActivity(ExtraMoneyActivity.class).setup().get();
        RecyclerView list = ((PullToLoadView) activity.findViewById(R.id.pullToLoadView)).getRecyclerView();
        Backend.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);

        scrollToEnd(list);
        Backend.until(() -> list.getAdapter().getItemCount() == 12);
        // The newest recorded call is the page-2 request that the scroll triggered.
        BackendServer.Call next = server.calls().get(server.calls().size() - 1);
        assertEquals("1003", next.param("last_cursor"));
        assertEquals("2", next.param("page"));

        // Dropping the flows of user 10001 from the server data makes the next screen's first
        // request return none.
        WalletApi.data().getAsJsonObject("flows").remove("10001");
        ExtraMoneyActivity empty = Robolectric.buildActivity(ExtraMoneyActivity.class).setup().get();
        // Three flow requests by now: page 1 and page 2 from the first screen, and page 1 from the
        // new one.
        Backend.until(() -> server.calls().stream().filter(c -> c.path.equals("api/mine/userWalletFlow")).count() == 3);
        Backend.until(() -> TestViews.hasText(empty.findViewById(R.id.pullToLoadView), "暂无交易记录"));
    }
}
