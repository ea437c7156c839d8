/*
 * Exercises the feedback detail screen against the fake server. A seeded feedback by user 1001,
 * with one comment by 1002, is opened from the feedback list on UsActivity, then commented on and
 * replied to, and the server's stored comments are checked. Other tests cover an empty comment
 * that never reaches saveComment, a refused save that shows the server's message, a failed
 * pull-to-refresh that still ends, and an unknown feedback id that shows the server-error text.
 * The static helpers shows and row find list rows by their visible text, and UsNoticeGuideTest
 * reuses row.
 */
package com.sf.sfshare.us.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sf.sfshare.AppTest;
import com.sf.sfshare.R;
import com.sf.sfshare.view.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FeedbackDetailTest extends AppTest {

    /** Whether a view or one of its children is a TextView showing the text. */
    static boolean shows(View v, String text) {
        // Matches the whole text only, not a part of it.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        // Recurses depth first through the children; for a view that is not a ViewGroup the loop
        // ends at once.
        for (int k = 0; v instanceof ViewGroup && k < ((ViewGroup) v).getChildCount(); k++) if (shows(((ViewGroup) v).getChildAt(k), text)) return true;
        return false;
    }

    /** The list's row showing the text, once the list holds it. */
    static View row(ListView lv, String text) {
        // A null adapter means no rows yet, so the caller's wait keeps polling.
        ListAdapter a = lv.getAdapter();
        for (int k = 0; a != null && k < a.getCount(); k++) {
            // Negative view types, such as list header and footer rows, are skipped; every other
            // row is built fresh with no recycled view.
            View row = a.getItemViewType(k) < 0 ? null : a.getView(k, null, lv);
            if (row != null && shows(row, text)) return row;
        }
        return null;
    }

    /** A feedback of user 1001, with one comment of user 1002 on it; returns its id. */
    private String feedbackWithComment() {
        JsonObject f = new JsonObject(), c = new JsonObject();
        f.addProperty("userId", "1001"); f.addProperty("type", "功能建议"); f.addProperty("title", "夜间模式"); f.addProperty("content", "希望增加夜间模式");
        // The server assigns the id when the feedback is added, and the comment's key is set to
        // that id.
        String id = server.state().add("feedbacks", f).get("id").getAsString();
        c.addProperty("key", id); c.addProperty("type", "FB"); c.addProperty("userId", "1002"); c.addProperty("content", "同求");
        server.state().add("comments", c);
        return id;
    }

    private Activity openDetail(String id) throws Exception {
        Activity us = Robolectric.buildActivity(UsActivity.class).setup().get();
        ListView lv = ((PullToRefreshListView) us.findViewById(R.id.vp_us).getRootView().findViewById(R.id.prlv_user_feedback)).getRefreshableView();
        until(() -> row(lv, "夜间模式") != null);
        row(lv, "夜间模式").performClick();
        // Idling the main looper runs the work the click posted before the started activity is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent toDetail = shadowOf(us).getNextStartedActivity();
        // The detail screen gets the feedback id under the activity's FEEDBACK_ID extra.
        assertEquals(id, toDetail.getStringExtra(UserFeedbackDetailActivity.FEEDBACK_ID));
        Activity detail = Robolectric.buildActivity(UserFeedbackDetailActivity.class, toDetail).setup().get();
        // The title joins the type in 【】 with the title; once it shows, the detail request has
        // answered.
        until(() -> "【功能建议】夜间模式".equals(((TextView) detail.findViewById(R.id.feedbackTitle)).getText().toString()));
        return detail;
    }

    /**
     * Types into the chat box and presses send, the path a user takes.
     */
    private static void send(Activity detail, String text) {
        ((TextView) detail.findViewById(R.id.chatmessage_et)).setText(text);
        detail.findViewById(R.id.sendchatMessage_btn).performClick();
    }

    /**
     * Returns the stored comment on this feedback with exactly this content, or null.
     */
    private JsonObject saved(String id, String content) {
        return server.state().comments.values().stream().filter(c -> id.equals(c.get("key").getAsString())
                && content.equals(c.get("content").getAsString())).findFirst().orElse(null);
    }

    @Test
    public void commentAndReplyOnFeedback() throws Exception {
        String id = feedbackWithComment();
        signIn("13800000001", "123456");
        Activity detail = openDetail(id);
        ListView lv = ((PullToRefreshListView) detail.findViewById(R.id.prlv_user_feedback)).getRefreshableView();
        // The seeded comment must be listed before the reply button on its row can be pressed.
        until(() -> row(lv, "同求") != null);

        send(detail, "会考虑");
        until(() -> saved(id, "会考虑") != null && row(lv, "会考虑") != null);
        assertEquals("1001", saved(id, "会考虑").get("toUserId").getAsString()); // a comment goes to the feedback's author
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());

        // Pressing reply on the comment by 1002 makes the next send a reply to that user.
        row(lv, "同求").findViewById(R.id.commentRep_btn).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        send(detail, "谢谢支持");
        // A reply is stored with a prefix naming the user replied to, followed by the typed text.
        until(() -> saved(id, "回复小红:谢谢支持") != null);
        assertEquals("1002", saved(id, "回复小红:谢谢支持").get("toUserId").getAsString());
        // Replies are stored with isApplied "1".
        assertEquals("1", saved(id, "回复小红:谢谢支持").get("isApplied").getAsString());
    }

    @Test
    public void emptyOrRefusedCommentIsNotSaved() throws Exception {
        String id = feedbackWithComment();
        signIn("13800000001", "123456");
        // Opened directly with the feedback_id extra, skipping the list.
        Activity detail = Robolectric.buildActivity(UserFeedbackDetailActivity.class, new Intent().putExtra("feedback_id", id)).setup().get();
        // Waits for the first comments request, so the sends below happen on a screen that has
        // loaded.
        until(() -> server.state().log.stream().anyMatch(l -> l.startsWith("comments")));
        send(detail, "");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // An empty box sends nothing to the server.
        assertTrue(server.state().log.stream().noneMatch(l -> l.startsWith("saveComment")));

        // The next saveComment call fails with the given message, which the screen must show as a
        // toast.
        server.failNext("saveComment", 0, "评论失败");
        send(detail, "会考虑");
        until(() -> "评论失败".equals(ShadowToast.getTextOfLatestToast()));
        // A refused comment leaves nothing stored.
        assertEquals(null, saved(id, "会考虑"));
    }

    @Test
    public void failedRefreshOfCommentsEnds() throws Exception {
        String id = feedbackWithComment();
        signIn("13800000001", "123456");
        Activity detail = Robolectric.buildActivity(UserFeedbackDetailActivity.class, new Intent().putExtra("feedback_id", id)).setup().get();
        PullToRefreshListView p = detail.findViewById(R.id.prlv_user_feedback);
        until(() -> row(p.getRefreshableView(), "同求") != null);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10)); // the list closes 10 ms after an answer
        server.failNext("comments", 0, "服务繁忙");
        // Pulls the list far enough to start a refresh, which now meets the failing comments call.
        com.sf.sfshare.view.library.PullToRefreshTest.pull(p, 400);
        assertTrue(p.isRefreshing());
        // Each poll moves the clock on by 10 ms so the delayed close can run; the refresh must end
        // despite the failure.
        until(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            return !p.isRefreshing();
        });
    }

    @Test
    public void missingFeedbackShowsLoadFailure() throws Exception {
        signIn("13800000001", "123456");
        // Id 404 names no seeded feedback.
        Activity detail = Robolectric.buildActivity(UserFeedbackDetailActivity.class, new Intent().putExtra("feedback_id", "404")).setup().get();
        until(() -> detail.getString(R.string.serverError).equals(ShadowToast.getTextOfLatestToast())); // the parser answers every failure as 101
    }
}
