/*
 * Covers the invite-friends screen for a signed-in user. It is reached from the earn-beans screen
 * and shows the user's invite code I1001 and the reward amount, then shares through QQ and Weibo.
 * A failed code request must offer a reload. QQ shares are checked through QQShare.lastShare.
 * Rewards are checked through the test server's request log, where the two shares must add up to
 * two promotionReward entries for the code.
 */
package com.sf.sfshare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.sf.sfshare.AppTest;
import com.sf.sfshare.R;
import com.tencent.connect.share.QQShare;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class InviteFriendsTest extends AppTest {

    @Test
    public void inviteByQqAndWeiboWithShortLinkAndCodeEarnsReward() throws Exception {
        signIn("13800000001", "123456");
        // Starts from the screen listing ways to earn beans, whose invite row leads to the
        // invitation screen.
        Activity ways = Robolectric.buildActivity(ShareBeanActivity.class).setup().get();
        ways.findViewById(R.id.rl_invite).performClick();
        Intent toInvite = shadowOf(ways).getNextStartedActivity();
        Activity invite = Robolectric.buildActivity(FriendInvitationActivity.class, toInvite).setup().get();
        // The code arrives after the screen is built, so the test waits for it to show in the note
        // text.
        until(() -> ((TextView) invite.findViewById(R.id.intivnote1)).getText().toString().contains("I1001"));
        // The reward line must be the intive_bean string formatted with 5.
        assertEquals(String.format(invite.getString(R.string.intive_bean), "5"), ((TextView) invite.findViewById(R.id.minvute_bean)).getText().toString());
        // The share text is expected to carry a short link, so the test waits until the server has
        // issued one.
        until(() -> !server.state().shortUrls.isEmpty());
        // Twenty idle-and-sleep rounds give the short link's answer time to reach the main looper
        // before sharing.
        for (int k = 0; k < 20; k++) { shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(5); }

        invite.findViewById(R.id.invitefriend).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        GridView g = d.findViewById(R.id.invite_GView);
        // The grid is clicked with the activity's QQ_SHARE constant, passed as both the position
        // and the id.
        g.performItemClick(null, FriendInvitationActivity.QQ_SHARE, FriendInvitationActivity.QQ_SHARE);
        String text = QQShare.lastShare.getString("summary");
        // The summary must hold the server's /s/ short link and the invite code.
        assertTrue(text, text.contains(server.url() + "/s/") && text.contains("I1001"));
        until(() -> server.state().log.stream().anyMatch(l -> l.startsWith("promotionReward") && l.contains("id=I1001") && l.contains("type=CODE")));
        // The balance is checked right after the first CODE reward has been logged.
        assertEquals(51, server.state().users.get("1001").get("beans").getAsInt());

        // The Weibo share goes through the inherited shareByWeibo helper, which is handed the
        // clicks that open the dialog and pick Weibo.
        shareByWeibo(invite, () -> {
            invite.findViewById(R.id.invitefriend).performClick();
            ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.invite_GView))
                    .performItemClick(null, FriendInvitationActivity.SINA_WEIBO, FriendInvitationActivity.SINA_WEIBO);
        });
        // A second promotionReward for the same code shows that the Weibo share was rewarded as
        // well.
        until(() -> server.state().log.stream().filter(l -> l.startsWith("promotionReward") && l.contains("id=I1001")).count() == 2);
    }

    @Test
    public void failedCodeRequestOffersReload() throws Exception {
        signIn("13800000001", "123456");
        // The failure is armed before the activity is built, so its very first fragmentedSC
        // request fails.
        server.failNext("fragmentedSC", 0, "服务繁忙");
        Activity invite = Robolectric.buildActivity(FriendInvitationActivity.class).setup().get();
        until(() -> invite.findViewById(R.id.reloadItemLayout).getVisibility() == android.view.View.VISIBLE);
        // Tapping reload must fetch the code again and fill in the note.
        invite.findViewById(R.id.clickReload_tv).performClick();
        until(() -> ((TextView) invite.findViewById(R.id.intivnote1)).getText().toString().contains("I1001"));
    }
}
