/*
 * Robolectric tests for MessageActivity, each starting its own backend instead of using a shared
 * setup. The first test logs in, loads the system and activity tabs from the server, checks the
 * unread markers and the copies stored in DBManager, and then marks all messages read both on the
 * server and locally. The second test checks that a logged-out user is sent to login and that the
 * screen finishes.
 */
package com.oblefen.meng.activity.message;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.oblefen.meng.Backend;
import com.oblefen.meng.R;
import com.oblefen.meng.activity.login.LoginActivity;
import com.oblefen.meng.bean.Message;
import com.oblefen.meng.db.DBManager;
import com.oblefen.meng.preference.PreferencesUtil;
import com.oblefen.meng.server.BackendServer;
import com.oblefen.meng.server.MessageApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    private static int rows(RecyclerView list) {
        // An adapter that is not set yet counts as zero rows, so Backend.until can poll before the
        // first load.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /**
     * This returns true only when every server message for user 10001 has status 1; an empty list
     * also returns true.
     */
    private static boolean allReadOnServer() {
        for (JsonElement e : MessageApi.messages("10001")) {
            if (e.getAsJsonObject().get("status").getAsInt() != 1) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void listsBothTabsStoresThemAndMarksAllRead() {
        BackendServer server = Backend.start();
        Backend.logIn(RuntimeEnvironment.getApplication(), "13800000001");
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        // The test reads the fragments' fields directly, so it must live in the same package as
        // MessageActivity.
        RecyclerView system = activity.messageFragment.pullToLoadView.getRecyclerView();
        Backend.until(() -> rows(system) == 1);
        RecyclerView.ViewHolder row = system.findViewHolderForAdapterPosition(0);
        assertEquals("学生认证已通过", ((TextView) row.itemView.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_unread).getVisibility());

        // Switching to the action tab creates its fragment, so its pullToLoadView is polled until
        // it exists.
        activity.findViewById(R.id.lin_action).performClick();
        ActionFragment actionTab = activity.actionFragment;
        Backend.until(() -> actionTab.pullToLoadView != null && rows(actionTab.pullToLoadView.getRecyclerView()) == 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_unread_msg).getVisibility());
        // With the argument true, only unread stored messages are returned: both tabs' messages
        // are here before marking, and after it the same call returns none while false still
        // returns two.
        DBManager db = new DBManager(activity, "10001");
        List<Message> stored = db.queryMessages(true);
        assertEquals(2, stored.size());

        // The toolbar action marks all messages read; the server and the local database are
        // updated asynchronously.
        activity.findViewById(R.id.tv_toolbar_right).performClick();
        Backend.until(MessageActivityTest::allReadOnServer);
        Backend.until(() -> db.queryMessages(true).isEmpty());
        assertEquals(2, db.queryMessages(false).size());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_unread).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_unread_msg).getVisibility());
        // The last recorded call is the mark-read request, and its message_ids carry both ids as
        // quoted strings.
        String ids = server.calls().get(server.calls().size() - 1).param("message_ids");
        assertTrue(ids, ids.contains("\"1001\"") && ids.contains("\"1002\""));
        db.close();
    }

    @Test
    public void aLoggedOutUserIsSentToLoginWithoutTheScreenBreaking() {
        Backend.start();
        // The user and the login flag are both cleared, so the activity opens with no account.
        PreferencesUtil.clearUser(RuntimeEnvironment.getApplication());
        PreferencesUtil.setLogin(RuntimeEnvironment.getApplication(), false);
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
