/*
 * Checks the channel check-in button against the server. It waits for the section request and a
 * usable button, makes one check-in fail, then succeeds and checks the label, the short-lived
 * badge window, the toast and points earned, and the single stored record. Finally a reopened
 * channel screen must show the day's check-in as already done.
 */
package com.sf.sfshare.channel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import com.sf.sfshare.AppTest;
import com.sf.sfshare.R;
import com.sf.sfshare.controls.SignHelper;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The daily check-in of a channel: once a day, kept by the server; a refused check-in leaves the button. */
public class ChannelSignInTest extends AppTest {

    @Test
    public void signsInOncePerDay() throws Exception {
        signIn("13800000001", "123456");
        ChannelActivity a = ChannelFeedTest.open(ChannelFeedTest.channel("1", "MUYING", "母婴"));
        TextView btn = (TextView) a.findViewById(R.id.btnSign);
        // Waits for the sectionChannel request to be logged and for a clickable button with the
        // not-yet-checked-in label before any tap.
        until(() -> server.state().log.toString().contains("sectionChannel") && btn.isClickable() && "签到".contentEquals(btn.getText()));

        // Only the next signInByChannel call fails, and the button keeps its label so it can be
        // tapped again.
        server.failNext("signInByChannel", 0, "签到失败");
        btn.performClick();
        until(() -> "签到失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("签到", btn.getText().toString());

        // Points are read before the successful tap, so the gain of 2 can be checked against them.
        int points = server.state().users.get("1001").get("points").getAsInt();
        btn.performClick();
        until(() -> "已签到".contentEquals(btn.getText()));
        assertFalse(btn.isClickable());
        // the check-in badge stays up a second, then goes
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // The badge is a view added straight to the window manager, so it is looked for among the
        // window manager's views rather than in the activity.
        assertTrue(wm.getViews().stream().anyMatch(v -> v.findViewById(R.id.sign_img) != null));
        // Advancing the main looper by SignHelper.LENGTH_SHORT milliseconds runs the delayed
        // removal of the badge.
        ShadowLooper.idleMainLooper(SignHelper.LENGTH_SHORT, TimeUnit.MILLISECONDS);
        assertFalse(wm.getViews().stream().anyMatch(v -> v.findViewById(R.id.sign_img) != null));
        assertEquals("活跃+2", ShadowToast.getTextOfLatestToast()); // what the check-in earned
        assertEquals(points + 2, server.state().users.get("1001").get("points").getAsInt());
        // Exactly one check-in record exists, because the failed attempt added none.
        assertEquals(1, server.state().t("signins").size());

        ChannelActivity again = ChannelFeedTest.open(ChannelFeedTest.channel("1", "MUYING", "母婴"));
        TextView btn2 = (TextView) again.findViewById(R.id.btnSign);
        // The new activity can only get the done state from the server, not from the first
        // activity's views.
        until(() -> "已签到".contentEquals(btn2.getText()));
        assertFalse(btn2.isClickable());
        assertTrue(server.state().log.toString().contains("signInByChannel"));
    }
}
