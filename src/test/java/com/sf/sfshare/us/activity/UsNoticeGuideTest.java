/*
 * Checks two tabs of UsActivity without signing in. The notice marquee, when tapped, opens
 * NoticeMessageActivity, which lists the same notice. The newbie guide tab loads its rows with
 * type FRESHMAN, and each row opens SimpleWebActivity on a guide page. Rows are found by their
 * text through FeedbackDetailTest.row.
 */
package com.sf.sfshare.us.activity;

import static com.sf.sfshare.us.activity.FeedbackDetailTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sf.sfshare.AppTest;
import com.sf.sfshare.R;
import com.sf.sfshare.activity.SimpleWebActivity;
import com.sf.sfshare.view.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class UsNoticeGuideTest extends AppTest {

    /**
     * Searches the whole window for the id and returns the ListView inside the pull-to-refresh
     * wrapper.
     */
    private static ListView list(Activity a, int id) {
        return ((PullToRefreshListView) a.getWindow().getDecorView().findViewById(id)).getRefreshableView();
    }

    @Test
    public void noticesAndNewbieGuide() throws Exception {
        Activity us = Robolectric.buildActivity(UsActivity.class).setup().get();
        TextView marquee = us.getWindow().getDecorView().findViewById(R.id.tv_message);
        // The marquee text starts with the prize and the waybill of the notice the server seeds.
        until(() -> marquee.getText().toString().startsWith("抽奖物品：保温杯,SF1000000001"));
        marquee.performClick();
        Activity notices = Robolectric.buildActivity(NoticeMessageActivity.class, shadowOf(us).getNextStartedActivity()).setup().get();
        assertTrue(row(list(notices, R.id.prlv_notice_message), "SF1000000001") != null);

        ((RadioButton) us.findViewById(R.id.rb_newner_guide)).setChecked(true);
        ListView guide = list(us, R.id.prlv_newner_guide);
        // Checking the radio button switches to the guide tab, whose rows then load.
        until(() -> row(guide, "如何分享") != null);
        // The guide list is requested with type FRESHMAN.
        assertTrue(server.state().log.stream().anyMatch(l -> l.startsWith("templatesInUs") && l.contains("type=FRESHMAN")));
        row(guide, "如何分享").performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent toWeb = shadowOf(us).getNextStartedActivity();
        assertEquals(SimpleWebActivity.class.getName(), toWeb.getComponent().getClassName());
        Activity web = Robolectric.buildActivity(SimpleWebActivity.class, toWeb).setup().get();
        assertEquals("如何分享", ((TextView) web.findViewById(R.id.title_tv)).getText().toString());
        // The loaded URL is the guide page followed by a random query parameter.
        assertTrue(shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl().contains("novice/11.html?random="));
    }
}
