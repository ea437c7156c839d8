/*
 * Signed in as user 1001, these tests check the counts on the user's own community page. A test
 * follows back the single fan from the fans list, then unfollows from the follows list, which only
 * happens after a confirmation dialog. It ends by sharing a post to Weibo and waiting for a
 * promotionReward entry in the server log. The list adapters are pulled out of the activities by
 * reflection, so rows can be rendered with getView and clicked without a laid-out ListView. Follow
 * state is always checked on the server through follows.
 */
package com.sf.sfshare.community.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sf.sfshare.AppTest;
import com.sf.sfshare.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** My community page, its fans and follows lists, following back and unfollowing. */
public class CommunityPagesTest extends AppTest {

    /**
     * Looks the field up on the object's runtime class only. getDeclaredField does not search
     * superclasses, so a field declared in a parent throws NoSuchFieldException.
     */
    static Object field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * Direction matters: follows("1001", "1002") and follows("1002", "1001") are separate records.
     * It holds the state object's monitor for the whole stream scan.
     */
    private boolean follows(String from, String to) {
        synchronized (server.state()) {
            return server.state().follows.values().stream().anyMatch(f -> from.equals(f.get("userId").getAsString()) && to.equals(f.get("toUserId").getAsString()));
        }
    }

    @Test
    public void followsBackAFanThenUnfollows() throws Exception {
        signIn("13800000001", "123456");
        Robolectric.setupService(com.sf.sfshare.chat.service.SocialService.class); // the home shell's service
        CommunityActivity c = Robolectric.buildActivity(CommunityActivity.class).setup().get();
        TextView fansNum = c.findViewById(R.id.tv_fans_num);
        // One fan and zero follows are the starting counts for user 1001, so the list tests below
        // each expect exactly one row.
        until(() -> "1".equals(fansNum.getText().toString()));
        assertEquals("0", ((TextView) c.findViewById(R.id.tv_attention_num)).getText().toString());

        c.findViewById(R.id.ll_fans).performClick();
        Intent next = shadowOf(c).getNextStartedActivity();
        FansListActivity fans = Robolectric.buildActivity(FansListActivity.class, next).setup().get();
        BaseAdapter fl = (BaseAdapter) field(fans, "fansListAdapter");
        until(() -> fl.getCount() == 1);
        View row = fl.getView(0, null, new FrameLayout(fans));
        assertEquals("小红", ((TextView) row.findViewById(R.id.tv_username)).getText().toString());
        // On a fan row, the relation icon follows back at once, with no confirmation.
        row.findViewById(R.id.iv_relation).performClick();
        until(() -> follows("1001", "1002"));

        c.findViewById(R.id.ll_attention).performClick();
        FollowListActivity follow = Robolectric.buildActivity(FollowListActivity.class, shadowOf(c).getNextStartedActivity()).setup().get();
        BaseAdapter il = (BaseAdapter) field(follow, "followListAdapter");
        until(() -> il.getCount() == 1);
        row = il.getView(0, null, new FrameLayout(follow));
        assertEquals("小红", ((TextView) row.findViewById(R.id.tv_username)).getText().toString());
        row.findViewById(R.id.iv_relation).performClick();
        // A condition that holds at once means the click is given a pass without any wait for a
        // result. The next assertion then shows the click alone did not unfollow.
        until(() -> true);
        assertTrue(follows("1001", "1002")); // unfollowing asks first
        // Several dialogs may have been shown during the test, so the last one that has a yes
        // button is taken as this click's confirmation.
        org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.btnYes) != null)
                .reduce((x, y) -> y).get().findViewById(R.id.btnYes).performClick();
        until(() -> !follows("1001", "1002"));
        // Only 1001's follow was removed. The fan's own follow of 1001 stays.
        assertTrue(follows("1002", "1001"));

        android.widget.ListView lv = c.findViewById(R.id.lViShareCircle);
        shareByWeibo(c, () -> {
            CommunitySocialTest.row(lv, "三本小说").findViewById(R.id.ll_forword).performClick();
            // Idling the main looper lets the share dialog be created before getLatestDialog reads
            // it.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            ((android.widget.GridView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.invite_GView))
                    .performItemClick(null, CommunityActivity.SINA_WEIBO, CommunityActivity.SINA_WEIBO);
        });
        until(() -> server.state().log.stream().anyMatch(l -> l.startsWith("promotionReward")));
    }
}
