/*
 * News item 8001 is opened from the news list, commented on, and shared through QQ, which logs a
 * promotion reward for type INFO. A blank comment is refused without a server call. The static row
 * and shareVia helpers are also used by EventsTest and ShareOutTest.
 */
package com.sf.sfshare.found.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sf.sfshare.AppTest;
import com.sf.sfshare.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class NewsTest extends AppTest {

    /** The news list's row showing the title, once the list holds it. */
    static View row(ListView lv, int titleId, String title) {
        // Each position is rendered with getView, and titleId in the row is compared for exact
        // equality. Rows that are null or lack that view are skipped, and a null adapter gives
        // null.
        ListAdapter a = lv.getAdapter();
        for (int k = 0; a != null && k < a.getCount(); k++) {
            View row = a.getView(k, null, lv);
            TextView t = row == null ? null : row.findViewById(titleId);
            if (t != null && title.equals(t.getText().toString())) return row;
        }
        return null;
    }

    /** Opens the news from the list of the left menu's news screen. */
    Intent openNews(int titleId, String title) throws Exception {
        // Each call builds a new FoundActivity, so the returned intent comes from that instance
        // alone.
        Activity found = Robolectric.buildActivity(FoundActivity.class).setup().get();
        ListView lv = found.findViewById(R.id.information_listview);
        until(() -> row(lv, titleId, title) != null);
        row(lv, titleId, title).performClick();
        return shadowOf(found).getNextStartedActivity();
    }

    /** Taps an item of the detail's share dialog (0 WeChat, 1 moments, 2 Weibo, 3 QQ, 4 Qzone). */
    static void shareVia(Activity detail, int position) {
        detail.findViewById(R.id.forwarding_rl).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        GridView g = d.findViewById(R.id.invite_GView);
        // The laid-out child at the position is passed when there is one, otherwise null. The
        // position also serves as the item id.
        g.performItemClick(g.getChildCount() > position ? g.getChildAt(position) : null, position, position);
    }

    @Test
    public void readCommentAndShareNews() throws Exception {
        signIn("13800000001", "123456");
        Intent toDetail = openNews(R.id.info_title, "共享一周年");
        // The news id travels to the detail in the INFOID extra.
        assertEquals("8001", toDetail.getStringExtra("INFOID"));
        Activity detail = Robolectric.buildActivity(InformationDetail.class, toDetail).setup().get();
        until(() -> "共享一周年".equals(((TextView) detail.findViewById(R.id.title)).getText().toString()));

        detail.findViewById(R.id.comment_rl).performClick();
        ((TextView) detail.findViewById(R.id.inputComment_et)).setText("好消息");
        detail.findViewById(R.id.sendComment_btn).performClick();
        // right_tv showing 1 is the detail's comment count after the send.
        until(() -> "1".equals(((TextView) detail.findViewById(R.id.right_tv)).getText().toString()));
        assertTrue(server.state().comments.values().stream().anyMatch(c -> "8001".equals(c.get("key").getAsString())
                && "好消息".equals(c.get("content").getAsString())));

        // Position 3 is QQ, by the mapping given on shareVia.
        shareVia(detail, 3);
        until(() -> server.state().log.stream().anyMatch(l -> l.startsWith("promotionReward") && l.contains("id=8001") && l.contains("type=INFO")));
        // User 1001's bean count must be exactly 51 after the reward.
        assertEquals(51, server.state().users.get("1001").get("beans").getAsInt());
    }

    @Test
    public void emptyCommentIsNotSent() throws Exception {
        signIn("13800000001", "123456");
        // The detail is opened directly from INFOID, with no wait for it to load before
        // commenting.
        Activity detail = Robolectric.buildActivity(InformationDetail.class, new Intent().putExtra("INFOID", "8001")).setup().get();
        detail.findViewById(R.id.comment_rl).performClick();
        ((TextView) detail.findViewById(R.id.inputComment_et)).setText("  ");
        detail.findViewById(R.id.sendComment_btn).performClick();
        assertEquals(detail.getString(R.string.comment_null), ShadowToast.getTextOfLatestToast());
        assertTrue(server.state().log.stream().noneMatch(l -> l.startsWith("saveComment")));
    }
}
