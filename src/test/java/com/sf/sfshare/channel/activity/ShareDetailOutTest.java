/*
 * Opens share 2001 in DetailMainActivity, takes the embedded detail activity from its local
 * activity manager, and drives that activity's more menu. One test reports the share and checks
 * the inform record the server stores. The other shares to WeChat and then QQ, and counts
 * promotionReward requests in the server log. Each test assigns detail before calling menu() or
 * shareVia().
 */
package com.sf.sfshare.channel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sf.sfshare.AppTest;
import com.sf.sfshare.R;
import com.sf.sfshare.activity.ReportActivity;
import com.sf.sfshare.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** From a share's detail menu, reporting the share and sharing it out (WeChat, QQ) for the forwarding reward. */
public class ShareDetailOutTest extends AppTest {

    /**
     * Assigned by each test from open(); menu() reads it, so it must be set first.
     */
    private Activity detail;

    private Activity open(String shareId) throws Exception {
        // Local activities must be allowed before DetailMainActivity builds its child, which is
        // then fetched under the id one.
        allowLocalActivities();
        Intent i = new Intent(app, DetailMainActivity.class).putExtra("shareId", shareId);
        DetailMainActivity main = Robolectric.buildActivity(DetailMainActivity.class, i).setup().get();
        Activity d = main.getLocalActivityManager().getActivity("one");
        // Sets the parent by hand so that the child's getParent() returns the group.
        shadowOf(d).setParent(main);
        TextView title = ShareDetailTest.field(d, "txtShareTitle");
        // The title field is filled only once the share has loaded.
        until(() -> "九成新童车".equals(title.getText().toString()));
        return d;
    }

    /** Taps the menu item with this text ("转发", "举报"). */
    private void menu(String item) throws Exception {
        detail.findViewById(R.id.ll_more).performClick();
        PopupWindow p = shadowOf(app).getLatestPopupWindow();
        ListView lv = (ListView) p.getContentView();
        int k = 0;
        while (!item.equals(lv.getAdapter().getItem(k))) k++;
        lv.performItemClick(null, k, k);
        // The always-true condition idles the looper once, so work posted by the click runs.
        until(() -> true);
    }

    private void shareVia(int position) throws Exception {
        menu("转发");
        Dialog d = ShadowDialog.getLatestDialog();
        GridView g = d.findViewById(R.id.invite_GView);
        // The position picks a target in the forward dialog's grid; the tests below use 0 for
        // WeChat and 3 for QQ.
        g.performItemClick(null, position, position);
    }

    private long rewards() {
        // Counts reward requests for id 2001 of type SHA in the log, whether or not the server
        // paid them.
        return server.state().log.stream().filter(l -> l.startsWith("promotionReward") && l.contains("id=2001") && l.contains("type=SHA")).count();
    }

    @Test
    public void reportsTheShareFromItsMenu() throws Exception {
        signIn("13800000002", "123456");
        detail = open("2001");
        menu("举报");
        Intent toReport = shadowOf(detail).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), toReport.getComponent().getClassName());
        Activity report = Robolectric.buildActivity(ReportActivity.class, toReport).setup().get();
        GridView types = (GridView) report.findViewById(R.id.gv_report_type);
        // Waits for the three report types to be loaded into the grid.
        until(() -> types.getAdapter().getCount() == 3);
        // A type is chosen by clicking the text view of a freshly built cell.
        types.getAdapter().getView(0, null, types).findViewById(R.id.tv_report_type).performClick();
        until(() -> true);
        report.findViewById(R.id.btn_submit).performClick();
        until(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject inform = server.state().list("informs").get(0);
        assertEquals("2001", inform.get("key").getAsString());
        assertEquals("SHA", inform.get("type").getAsString());
        // The inform stores the reported share's owner and content in its b_ fields.
        assertEquals("1001", inform.get("b_userId").getAsString());
        assertEquals("孩子长大了，送给需要的人", inform.get("b_content").getAsString());
    }

    @Test
    public void sharesOutToWeChatAndQQAndEarnsRewardOnce() throws Exception {
        signIn("13800000002", "123456");
        // HomeActivity's update check fills Share2FriendManager.download_url, which the shared
        // link is built on.
        Robolectric.buildActivity(com.sf.sfshare.activity.HomeActivity.class).setup(); // its update check gives the shared links' base
        until(() -> com.sf.sfshare.util.Share2FriendManager.download_url.startsWith(server.url()));
        detail = open("2001");
        iconShown(app, server.url() + "/imgserver/seed/s1a.png");
        // Cleared so the wait below can only see a request made by this share.
        WXAPIFactory.lastReq = null;
        shareVia(0);
        until(() -> WXAPIFactory.lastReq != null);
        assertEquals("九成新童车", WXAPIFactory.lastReq.message.title);
        String url = ((WXWebpageObject) WXAPIFactory.lastReq.message.mediaObject).webpageUrl;
        // The link must begin with the download path, followed by the share type, id 2001 and the
        // sharing user's id.
        assertTrue(url, url.startsWith(server.url() + "/wap/mobileDownload?type=SHA&id=2001&userid=1002"));
        Intent back = shadowOf(detail).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), back.getComponent().getClassName());
        // Starting WXEntryActivity with the returned intent completes the WeChat share, which then
        // asks for the reward.
        Robolectric.buildActivity(WXEntryActivity.class, back).setup();
        until(() -> rewards() == 1);
        int beans = server.state().users.get("1002").get("beans").getAsInt();

        shareVia(3); // QQ: the reward is asked again on completion; the stand-in pays it once a share
        until(() -> rewards() == 2);
        // The second reward request leaves beans unchanged: the reward is paid only once per
        // share.
        assertEquals(beans, server.state().users.get("1002").get("beans").getAsInt());
    }
}
