/*
 * Covers another user's community page and the community news of the signed-in user. Records are
 * seeded directly into the test server's state. Results are checked with find over the server
 * tables and with row over rendered list rows. The first test follows user 1002, then praises,
 * comments on and shares post 2201 on his page, and opens his evaluations from the avatar. The
 * second delivers a praise and a comment as push broadcasts to a started SocialService, then
 * checks the news hint and list. The third makes the first news load fail and recovers by pulling
 * the list up.
 */
package com.sf.sfshare.community.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sf.sfshare.AppTest;
import com.sf.sfshare.R;
import com.sf.sfshare.activity.ReputationCommentListActivity;
import com.sf.sfshare.chat.service.SocialService;
import com.sf.sfshare.view.library.PullToRefreshListView;

import cn.jpush.android.api.JPushInterface;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Another user's community page (follow, praise, comment), the evaluations behind his avatar, and my praise/comment news. */
public class CommunitySocialTest extends AppTest {

    /**
     * Renders each adapter position with getView and no convertView. It returns the first row
     * whose subtree shows the text, or null if there is no adapter or no match. Positions come
     * from the adapter, so a ListView's wrapped header and footer are scanned too.
     * CommunityPagesTest reuses this helper.
     */
    static View row(ListView l, String text) {
        for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount(); i++) {
            View v = l.getAdapter().getView(i, null, l);
            if (shows(v, text)) return v;
        }
        return null;
    }

    /**
     * Searches the view tree depth-first. Matching uses contains, so text that sits inside a
     * longer TextView string also counts as shown.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /**
     * kv holds alternating key and expected value. A record matches only if it has every key and
     * each value, read as a string, is equal. An odd-length kv throws on its last key, and an
     * empty kv matches the first record. The result is the first match, or null.
     */
    private JsonObject find(String table, String... kv) {
        synchronized (server.state()) {
            return server.state().list(table).stream().filter(o -> {
                for (int i = 0; i < kv.length; i += 2) if (!o.has(kv[i]) || !kv[i + 1].equals(o.get(kv[i]).getAsString())) return false;
                return true;
            }).findFirst().orElse(null);
        }
    }

    @Test
    public void followsPraisesAndCommentsOnHisPage() throws Exception {
        // One 2-star evaluation of user 1002 by user 1003 is seeded. Later it is the single bad
        // review on his reputation page.
        synchronized (server.state()) {
            JsonObject s = new JsonObject();
            s.addProperty("userId", "1003");
            s.addProperty("targetId", "1002");
            s.addProperty("star", 2);
            s.addProperty("content", "发货有点慢");
            server.state().add("stars", s);
        }
        signIn("13800000001", "123456");
        HisCommunityActivity h = Robolectric.buildActivity(HisCommunityActivity.class,
                new Intent(app, HisCommunityActivity.class).putExtra("user_id", "1002")).setup().get();
        ListView lv = (ListView) h.findViewById(R.id.lViShareCircle);
        until(() -> row(lv, "三本小说") != null);
        assertEquals("小红", ((TextView) h.findViewById(R.id.tv_username)).getText().toString());

        h.findViewById(R.id.btn_add_attention).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.function_lv)).performItemClick(null, 0, 0);
        until(() -> find("follows", "userId", "1001", "toUserId", "1002") != null);

        row(lv, "三本小说").findViewById(R.id.ll_praise).performClick();
        until(() -> find("praises", "userId", "1001", "key", "2201") != null);

        // Tapping the row's comment control readies the activity-level input box. The send button
        // then posts that text against post 2201.
        row(lv, "三本小说").findViewById(R.id.ll_comment).performClick();
        ((EditText) h.findViewById(R.id.chatmessage_et)).setText("借我看看");
        h.findViewById(R.id.sendchatMessage_btn).performClick();
        until(() -> find("comments", "userId", "1001", "key", "2201", "content", "借我看看") != null);
        assertNotNull(row(lv, "借我看看"));

        // SINA_WEIBO serves as both the grid position and the item id in the click.
        shareByWeibo(h, () -> {
            row(lv, "三本小说").findViewById(R.id.iv_forword).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            ((android.widget.GridView) ShadowDialog.getLatestDialog().findViewById(R.id.invite_GView))
                    .performItemClick(null, HisCommunityActivity.SINA_WEIBO, HisCommunityActivity.SINA_WEIBO);
        });
        until(() -> server.state().log.stream().anyMatch(l -> l.startsWith("promotionReward")));

        // his avatar: the evaluations others gave him
        h.findViewById(R.id.iv_usericon).performClick();
        Intent i = shadowOf(h).getNextStartedActivity();
        ReputationCommentListActivity r = Robolectric.buildActivity(ReputationCommentListActivity.class, i).setup().get();
        // The PullToRefreshListView wraps an inner ListView, and rows are read from that
        // refreshable view.
        ListView rl = ((PullToRefreshListView) r.findViewById(R.id.prlv_reputation_list)).getRefreshableView();
        until(() -> row(rl, "发货有点慢") != null);
        assertEquals("小红", ((TextView) r.findViewById(R.id.tv_user_name)).getText().toString());
        // The seeded 2-star evaluation is counted as the one bad review.
        assertEquals("1", ((TextView) r.findViewById(R.id.tv_bad_review_num)).getText().toString());
    }

    @Test
    public void pushedPraiseAndCommentShowInMyNews() throws Exception {
        String praise, comment;
        // A praise by 1001 and a comment by 1003 are added to post 2201. Their generated ids are
        // kept to be sent in the push extras.
        synchronized (server.state()) {
            JsonObject p = new JsonObject(), c = new JsonObject();
            p.addProperty("userId", "1001");
            p.addProperty("key", "2201");
            praise = server.state().add("praises", p).get("id").getAsString();
            c.addProperty("userId", "1003");
            c.addProperty("key", "2201");
            c.addProperty("type", "SNAPSHOT");
            c.addProperty("content", "我也想看");
            comment = server.state().add("comments", c).get("id").getAsString();
        }
        // The second account signs in here, not 1001 or 1003, the users who made the praise and
        // comment.
        signIn("13800000002", "123456");
        // The service is created and started before the broadcasts are sent, so there is a running
        // service for them to reach.
        Robolectric.buildService(SocialService.class).create().startCommand(0, 1); // as the home shell starts it
        for (String[] m : new String[][] {{"SSPRAISE", praise, "1001"}, {"SSCOMMENT", comment, "1003"}}) {
            // Each push carries msgType, the record id and checkId, the acting user's id, as a
            // JSON string in EXTRA_EXTRA. setPackage limits delivery to this app.
            app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).setPackage(app.getPackageName())
                    .putExtra(JPushInterface.EXTRA_EXTRA, "{\"msgType\":\"" + m[0] + "\",\"id\":\"" + m[1] + "\",\"checkId\":\"" + m[2] + "\"}"));
            until(() -> true);
        }
        CommunityActivity c = Robolectric.buildActivity(CommunityActivity.class).setup().get();
        View hint = c.findViewById(R.id.ll_new_message_hint);
        // The hint is checked straight after setup with no wait, so the pushes must already have
        // been recorded.
        assertEquals(View.VISIBLE, hint.getVisibility());
        hint.performClick();
        Intent i = shadowOf(c).getNextStartedActivity();
        assertEquals(CommunityMessageActivity.class.getName(), i.getComponent().getClassName());
        CommunityMessageActivity m = Robolectric.buildActivity(CommunityMessageActivity.class, i).setup().get();
        ListView l = ((PullToRefreshListView) m.findViewById(R.id.prlv_community_message_list)).getRefreshableView();
        // Both strings are needed: the comment's content, and the praiser's name, which stands for
        // the praise row because a praise has no text of its own.
        until(() -> row(l, "我也想看") != null && row(l, "小明") != null);
        // Adapter count minus headers and footers leaves just the news rows, here the praise and
        // the comment.
        assertTrue(l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount() == 2);
    }

    @Test
    public void pullUpAfterAFailedFirstLoadShowsMyNews() throws Exception {
        add("comments", "userId", 1003, "key", 2201, "type", "SNAPSHOT", "content", "我也想看");
        signIn("13800000002", "123456");
        // The first dynamicInSnapshot call is made to fail. Its log entry confirms that failed
        // load happened before the pull.
        server.failNext("dynamicInSnapshot", 0, "服务繁忙");
        CommunityMessageActivity m = Robolectric.buildActivity(CommunityMessageActivity.class).setup().get();
        until(() -> server.state().log.stream().anyMatch(l -> l.startsWith("dynamicInSnapshot")));
        PullToRefreshListView p = m.findViewById(R.id.prlv_community_message_list);
        // A negative pull of 400 drags upward, from the bottom of the list. That retry must bring
        // in the seeded comment.
        com.sf.sfshare.view.library.PullToRefreshTest.pull(p, -400);
        until(() -> row(p.getRefreshableView(), "我也想看") != null);
    }
}
