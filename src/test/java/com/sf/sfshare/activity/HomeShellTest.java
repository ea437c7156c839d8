/*
 * Walks a home activity started with an empty intent through its main paths in one test. It must
 * pick up the saved channel, build a five-entry left menu, switch channels from that menu and send
 * a fixed menu entry to another screen. It must also send a signed-out user to sign-in from the
 * second tab, show a badge on a broadcast, and exit only on a second back press. All steps share
 * one activity, so each one starts from the state the previous step left.
 */
package com.sf.sfshare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.sf.sfshare.AppTest;
import com.sf.sfshare.R;
import com.sf.sfshare.channel.activity.ChannelActivity;
import com.sf.sfshare.channel.activity.ChannelFeedTest;
import com.sf.sfshare.found.activity.FoundActivity;
import com.sf.sfshare.index.bean.Channel;
import com.sf.sfshare.index.model.ChannelParamUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The home shell opened with no extras: saved channel, left menu (channels + two fixed items), channel switch, gated tabs, badge, exit. */
public class HomeShellTest extends AppTest {

    @Test
    public void homeShell() throws Exception {
        ChannelParamUtil.saveValue(app, "channel_paramkey", new Gson().toJson(ChannelFeedTest.channel("1", "MUYING", "母婴")));
        Activity home = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup().get();
        // The current tab's activity is the channel feed, and it receives the saved channel as its
        // channelInfo extra.
        ChannelActivity feed = (ChannelActivity) AppStartTest.tab(home);
        assertEquals("母婴", ((Channel) feed.getIntent().getSerializableExtra("channelInfo")).getName());
        // Blocks until something has been written to the constant_for_credit_point preferences, so
        // start-up loading is done before the menu is checked.
        until(() -> app.getSharedPreferences("constant_for_credit_point", 0).getAll().size() > 0); // fragmentedSC

        ListView menu = (ListView) home.findViewById(R.id.menuListView);
        // Five rows are the channels plus the two fixed items the class note names, which leaves
        // three channel rows.
        until(() -> menu.getAdapter() != null && menu.getAdapter().getCount() == 5);
        feed.findViewById(R.id.left_btn).performClick(); // COM.SF.OPENLEFTMENU
        AppStartTest.run(home, 100);
        // The menu's visibility is set on its grandparent container, not on the list itself.
        assertEquals(View.VISIBLE, ((View) menu.getParent().getParent()).getVisibility());
        // With a null view, performItemClick needs only the position and id; position 1 is a
        // channel row.
        menu.performItemClick(null, 1, 1); // 图书
        AppStartTest.run(home, 300); // the feed resets 200 ms after sfshare.resetChannel
        // The feed's new first title shows that the switch reached the feed, and the saved
        // channel_paramkey value shows that the switch was persisted.
        until(() -> ChannelFeedTest.rows(feed).getCount() > 0 && "三本小说".equals(ChannelFeedTest.title(feed, 0)));
        assertTrue(ChannelParamUtil.getValue(app, "channel_paramkey").contains("图书"));
        menu.performItemClick(null, 3, 3); // 爱在当下
        assertEquals(FoundActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Tab 2 needs a signed-in user, so the click opens sign-in instead, and the tab must not
        // stay selected.
        home.findViewById(R.id.tab2Item).performClick(); // signed out: the sign-in screen
        assertEquals(UserLoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertFalse(home.findViewById(R.id.tab2Item).isSelected());

        // The sfshare.newVersion broadcast is expected to show the new-message badge on tab 2.
        app.sendBroadcast(new Intent("sfshare.newVersion"));
        AppStartTest.run(home, 100);
        assertEquals(View.VISIBLE, home.findViewById(R.id.tab2Item).findViewById(R.id.txtNewMsgCount).getVisibility());

        // The first back press only shows the warning toast; the second one finishes the activity.
        back(home);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        back(home);
        assertTrue(home.isFinishing());
    }

    /**
     * Sends only the key-up half of a back press.
     */
    static void back(Activity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
