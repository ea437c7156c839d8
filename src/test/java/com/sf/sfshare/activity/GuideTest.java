/*
 * Checks that the guide-needed flag is true only on its first query, then drives the guide pager
 * to the last of its three pages and presses the enter-home button. A channel is saved under
 * channel_paramkey first. The test then expects that channel back as the home intent's
 * channelInfo, the guide finishing, and a JUMP_PAGE broadcast having been sent.
 */
package com.sf.sfshare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.google.gson.Gson;
import com.sf.sfshare.AppTest;
import com.sf.sfshare.R;
import com.sf.sfshare.channel.activity.ChannelFeedTest;
import com.sf.sfshare.index.bean.Channel;
import com.sf.sfshare.index.model.ChannelParamUtil;
import com.sf.sfshare.util.ServiceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The guide is due once per app version; its last page goes to the saved channel's home. */
public class GuideTest extends AppTest {

    @Test
    public void guideOncePerVersionThenHome() throws Exception {
        // The first query uses up the flag, so asking again right away must give false.
        assertTrue(ServiceUtil.isNeedGuide(app));
        assertFalse(ServiceUtil.isNeedGuide(app));
        // Saved as JSON before the guide is built, because the home intent's channelInfo is
        // expected to be this very channel.
        ChannelParamUtil.saveValue(app, "channel_paramkey", new Gson().toJson(ChannelFeedTest.channel("1", "MUYING", "母婴")));
        GuideActivity g = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = (ViewPager) g.findViewById(R.id.guideImg_pager);
        assertEquals(3, pager.getAdapter().getCount());
        // Index 2 is the last of the three pages, the one the enter-home button belongs to.
        pager.setCurrentItem(2);
        // Gives the page switch time to settle before the button is pressed.
        AppStartTest.run(g, 100);
        g.findViewById(R.id.intohome_btn).performClick();
        Intent home = shadowOf(g).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("母婴", ((Channel) home.getSerializableExtra("channelInfo")).getName());
        assertTrue(g.isFinishing());
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "JUMP_PAGE".equals(i.getAction())));
    }
}
