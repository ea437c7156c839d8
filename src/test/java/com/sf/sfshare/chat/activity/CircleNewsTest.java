/*
 * Checks how pushed praise and comment news on the user's own snapshot is counted, opened and
 * cleared. The setup empties the static pending-id sets on SocialService and seeds a snapshot of
 * 1001 with a praise and a comment by 1002. It then opens the messages tab, delivers both items as
 * JPush broadcasts and waits for the header to read 2条新消息. Both tests open the news page from that
 * header. A successful load sends the pending ids to dynamicInSnapshot and clears them, while a
 * refused load leaves them pending.
 */
package com.sf.sfshare.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.sf.sfshare.R;
import com.sf.sfshare.chat.SocialTestBase;
import com.sf.sfshare.chat.service.SocialService;

import cn.jpush.android.api.JPushInterface;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** A praise and a comment on my snapshot arrive by push; the circle's header opens them, and one opens the snapshot. */
public class CircleNewsTest extends SocialTestBase {
    SocialMainActivity main;
    /**
     * Ids the mock backend gave the seeded praise and comment. They are used in the pushes and in
     * the server-log check.
     */
    String praiseId, commentId;

    @Before
    public void pushPraiseAndComment() throws Exception {
        // The sets are static and outlive each test, so they are emptied before anything is
        // pushed.
        SocialService.circleNewPraiseIds.clear();
        SocialService.circleNewCommentIds.clear();
        String sn = add("snapshots", "userId", 1001, "type", "SHA", "key", "2001", "content", "九成新童车").get("id").getAsString();
        praiseId = add("praises", "userId", 1002, "key", sn, "type", "SNAPSHOT").get("id").getAsString();
        commentId = add("comments", "userId", 1002, "key", sn, "type", "SNAPSHOT", "content", "几岁能用").get("id").getAsString();
        main = openMessagesTab("13800000001");
        ListView friends = (ListView) main.findViewById(R.id.lViFriends);
        until(() -> row(friends, "小红") != null);
        // The id of the first friends record on the server serves as the check id of both pushes.
        String checkId = server.state().list("friends").get(0).get("id").getAsString();
        push("SSPRAISE", praiseId, checkId);
        push("SSCOMMENT", commentId, checkId);
        // Two pushes, one praise and one comment, give the 2 in 2条新消息.
        until(() -> shows(main.findViewById(R.id.newMsgViewLayout), "2条新消息"));
    }

    /** A JPush message as the push service delivers it: the type, the praise's or comment's id and who made it (the friendship's check id). */
    private void push(String type, String id, String checkId) {
        JsonObject extra = new JsonObject();
        extra.addProperty("msgType", type);
        extra.addProperty("id", id);
        extra.addProperty("checkId", checkId);
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, extra.toString()));
    }

    @Test
    public void headerOpensNewsAndNewsOpensSnapshot() throws Exception {
        main.findViewById(R.id.newMsgViewLayout).performClick();
        Activity news = Robolectric.buildActivity(ShareCircleNewActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = (ListView) news.findViewById(R.id.lViShareCircleNew);
        until(() -> row(list, "几岁能用") != null);
        // Exactly two rows, one for the praise and one for the comment.
        assertEquals(2, list.getAdapter().getCount());
        // Row order is not fixed. If row 0 shows the comment text, the praise is row 1; otherwise
        // row 0 is the praise.
        View first = list.getAdapter().getView(0, null, list), praise = shows(first, "几岁能用") ? list.getAdapter().getView(1, null, list) : first;
        assertEquals(View.VISIBLE, praise.findViewById(R.id.imgViewPraise).getVisibility());
        assertTrue(shows(praise, "小红"));
        // The server log must hold a dynamicInSnapshot request that carries both pending ids.
        assertTrue(server.state().log.stream().anyMatch(l -> l.startsWith("dynamicInSnapshot") && l.contains("praiseIds=" + praiseId) && l.contains("commentIds=" + commentId)));
        // A successful load empties both pending sets.
        assertTrue(SocialService.circleNewPraiseIds.isEmpty() && SocialService.circleNewCommentIds.isEmpty());

        // Tapping the comment row's layoutView starts the snapshot detail, which is built from the
        // intent the news page recorded.
        row(list, "几岁能用").findViewById(R.id.layoutView).performClick();
        Activity detail = Robolectric.buildActivity(ShareCircleNewDetailActivity.class, shadowOf(news).getNextStartedActivity()).setup().get();
        ListView snap = (ListView) detail.findViewById(R.id.lViShareCircleNew);
        until(() -> row(snap, "九成新童车") != null);
        assertNotNull(row(snap, "几岁能用"));
    }

    @Test
    public void failedLoadKeepsNewsPending() throws Exception {
        // Only the next dynamicInSnapshot call is refused.
        server.failNext("dynamicInSnapshot", 0, "服务繁忙");
        main.findViewById(R.id.newMsgViewLayout).performClick();
        Robolectric.buildActivity(ShareCircleNewActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        // Waits for the refused answer, so the checks below see the state after it.
        untilAnswered("dynamicInSnapshot");
        // Each set still holds its single id.
        assertEquals(1, SocialService.circleNewPraiseIds.size());
        assertEquals(1, SocialService.circleNewCommentIds.size());
    }
}
