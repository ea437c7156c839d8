/*
 * Adds one more share by user 1003 to channel 1 and opens RankingActivity for that channel. The
 * top contributor must show a count of 2, ahead of the second, and the third slot must be hidden
 * when only two users rank. Tapping first place must open that user's page.
 */
package com.sf.sfshare.channel.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sf.sfshare.AppTest;
import com.sf.sfshare.R;
import com.sf.sfshare.usercenter.activity.HisUserPageActivity;
import com.sf.sfshare.bean.UserInfoBean;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The channel's contributor ranking, counted from the shares the stand-in holds. */
public class RankingTest extends AppTest {

    @Test
    public void ranksDonatorsOfChannel() throws Exception {
        signIn("13800000002", "123456");
        // This share gives user 1003 two shares in the channel, enough to take first place.
        server.state().add("shares", com.google.gson.JsonParser.parseString(
                "{\"id\":\"2090\",\"kind\":\"SHA\",\"userId\":\"1003\",\"title\":\"x\",\"channelId\":\"1\",\"state\":1}").getAsJsonObject());
        Intent i = new Intent(app, RankingActivity.class).putExtra("channelId", "1");
        RankingActivity a = Robolectric.buildActivity(RankingActivity.class, i).setup().get();
        TextView first = a.findViewById(R.id.rank_name1);
        until(() -> "阿强".equals(first.getText().toString()));
        assertEquals("2", ((TextView) a.findViewById(R.id.shareNum1)).getText().toString());
        assertEquals("小明", ((TextView) a.findViewById(R.id.rank_name2)).getText().toString());
        // Only two contributors rank, so the third slot is INVISIBLE and keeps its layout space.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.rankthird).getVisibility());
        a.findViewById(R.id.rankfirst).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(HisUserPageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1003", ((UserInfoBean) next.getSerializableExtra("userInfo")).getUserId());
    }
}
