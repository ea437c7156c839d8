/*
 * Covers theme screens reached from channel banners or built directly. An event takes a comment
 * and an application through the request and recipient screens. A donation theme leads to its
 * comment list, whose paging must recover after a failed load. A DIY theme's list opens a share,
 * and its publish form validates, submits and hands over to a supplement web page. Each test
 * advances by polling with until on either a view or server.state(). It then reads the started
 * intent from the activity's shadow to build the next screen, so screens are chained by hand.
 */
package com.sf.sfshare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sf.sfshare.AppTest;
import com.sf.sfshare.R;
import com.sf.sfshare.bean.DetailAddressBean;
import com.sf.sfshare.channel.activity.ChannelFeedTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Themes and campaigns, opened from the channels' banners. */
public class ThemeTest extends AppTest {

    @Test
    public void commentsOnEventAndAppliesForIt() throws Exception {
        signIn("13800000002", "123456");
        // tapBanner returns the intent the banner tap starts for the given class, and the activity
        // is built from that intent.
        Intent in = ChannelFeedTest.tapBanner(ChannelFeedTest.open(ChannelFeedTest.channel("1", "MUYING", "母婴")), ThemeDetailActivity.class);
        ThemeDetailActivity t = Robolectric.buildActivity(ThemeDetailActivity.class, in).setup().get();
        TextView title = t.findViewById(R.id.EventTitle_tv);
        // The title arrives with the asynchronous load, and waiting for it keeps the clicks below
        // from running against an empty screen.
        until(() -> "捐冬衣".equals(title.getText().toString()));

        t.findViewById(R.id.addCommentBtn).performClick();
        ((EditText) t.findViewById(R.id.inputComment_et)).setText("我报名");
        t.findViewById(R.id.sendComment_btn).performClick();
        // The comment is found in the server store by the event's key 6001.
        until(() -> server.state().comments.values().stream().anyMatch(c -> "6001".equals(c.get("key").getAsString())));

        t.findViewById(R.id.request_btn).performClick();
        // The request screen is built from the intent the request button started for a result.
        ShareRequestActivity req = Robolectric.buildActivity(ShareRequestActivity.class,
                shadowOf(t).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) req.findViewById(R.id.requestReason)).setText("有冬衣");
        req.findViewById(R.id.right3_btn).performClick();
        RecipInfoActivity recip = Robolectric.buildActivity(RecipInfoActivity.class,
                shadowOf(req).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) recip.findViewById(R.id.recipName_et)).setText("小红");
        ((EditText) recip.findViewById(R.id.recipPhone_et)).setText("13800000002");
        // Choosing another address starts a picker for result; it is answered below with a
        // DetailAddressBean under the addrInfo extra.
        recip.findViewById(R.id.chooseOtherAddr_tv).performClick();
        DetailAddressBean addr = new DetailAddressBean();
        addr.setProvinceId("440000"); addr.setProvinceName("广东"); addr.setCityId("440100"); addr.setCityName("广州");
        addr.setAddress("天河路2号");
        shadowOf(recip).receiveResult(shadowOf(recip).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("addrInfo", addr));
        recip.findViewById(R.id.right3_btn).performClick();
        // The recipient screen finishes once the application is submitted, so waiting on
        // isFinishing waits for the submission.
        until(recip::isFinishing);
        // The stored apply for share 6001 carries the signed-in user's id 1002 and the typed
        // reason.
        JsonObject a = server.state().applies.values().stream().filter(x -> "6001".equals(x.get("shareId").getAsString())).findFirst().get();
        assertEquals("1002", a.get("userId").getAsString());
        assertEquals("有冬衣", a.get("reason").getAsString());
    }

    @Test
    public void donationThemeCommentList() throws Exception {
        signIn("13800000001", "123456");
        Intent in = ChannelFeedTest.tapBanner(ChannelFeedTest.open(ChannelFeedTest.channel("3", "DIGITAL", "数码")), ThemeDonationDetailActivity.class);
        ThemeDonationDetailActivity t = Robolectric.buildActivity(ThemeDonationDetailActivity.class, in).setup().get();
        TextView title = t.findViewById(R.id.EventTitle_tv);
        until(() -> "求课外书".equals(title.getText().toString()));
        // The title bar's right button opens the comment list for request 2005.
        t.findViewById(R.id.right3_btn).performClick();
        Intent toList = shadowOf(t).getNextStartedActivity();
        assertEquals("2005", toList.getStringExtra("shareId"));

        CommentListActivity c = Robolectric.buildActivity(CommentListActivity.class, toList).setup().get();
        c.findViewById(R.id.sendComment_btn).performClick();
        // An empty comment is turned away with a toast before anything is sent.
        assertEquals(c.getString(R.string.errorCommentNull), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((EditText) c.findViewById(R.id.inputComment_et)).setText("我捐两本");
        c.findViewById(R.id.sendComment_btn).performClick();
        until(() -> server.state().comments.values().stream().anyMatch(x -> "2005".equals(x.get("key").getAsString())
                && "我捐两本".equals(x.get("content").getAsString())));
        // A fresh list screen loads from the server, so a non-empty adapter shows that stored
        // comments come back.
        CommentListActivity again = Robolectric.buildActivity(CommentListActivity.class, toList).setup().get();
        android.widget.ListView list = again.findViewById(R.id.commentLView);
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
    }

    @Test
    public void failedLoadMoreOfCommentsAsksForThatPageAgain() throws Exception {
        // The 25 comments are added under the state lock, so the server thread never reads a
        // half-filled store.
        synchronized (server.state()) {
            for (int i = 0; i < 25; i++) {
                JsonObject c = new JsonObject();
                c.addProperty("key", "2005"); c.addProperty("userId", "1001"); c.addProperty("content", "评论" + i);
                server.state().add("comments", c);
            }
        }
        // The screen is built directly, without sign-in, and the list is chosen by shareId 2005
        // and type REQ.
        CommentListActivity c = Robolectric.buildActivity(CommentListActivity.class, new Intent(app, CommentListActivity.class)
                .putExtra("flagTitle", "求课外书").putExtra("shareId", "2005").putExtra("shareType", "REQ")).setup().get();
        com.sf.client.fmk.view.CustomListView list = c.findViewById(R.id.commentLView);
        // Only data rows are counted, leaving out the header and footer views the custom list
        // adds.
        java.util.function.IntSupplier rows = () -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
        // The first page holds ten rows, so 25 comments leave two more pages to fetch.
        until(() -> rows.getAsInt() == 10);
        // Only the next getComments call fails, so the first load-more gets the error and later
        // ones go through.
        server.failNext("getComments", 0, "服务繁忙");
        until(() -> { // scrolls to the end until more rows show: the first load-more fails, the next one succeeds
            if (rows.getAsInt() > 10) return true;
            // Reports the last item as visible and then an idle scroll state, which the list
            // treats as reaching the end.
            list.onScroll(list, 0, list.getCount(), list.getCount());
            list.onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            return false;
        });
        // Twenty rows means the retry fetched page two again. Had the failed page been skipped,
        // the retry would load page three's 5 rows and leave 15.
        assertEquals(20, rows.getAsInt());
    }

    @Test
    public void diyThemeListsItsSharesAndChecksPublish() throws Exception {
        signIn("13800000002", "123456");
        ThemeDIYDetailActivity t = Robolectric.buildActivity(ThemeDIYDetailActivity.class,
                ChannelFeedTest.tapBanner(ChannelFeedTest.open(ChannelFeedTest.channel("2", "BOOK", "图书")), ThemeDIYDetailActivity.class)).setup().get();
        android.widget.ListView list = t.findViewById(R.id.lViThemeDIYList);
        // Exactly one share is listed: the adapter holds the header and footer views plus one data
        // row.
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() == list.getHeaderViewsCount() + 1 + list.getFooterViewsCount());
        // The first data position opens that share's detail, carrying id 2006 as mShareId.
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent toDetail = shadowOf(t).getNextStartedActivity();
        assertEquals("2006", toDetail.getStringExtra("mShareId"));
        ThemeRequestDetailActivity d = Robolectric.buildActivity(ThemeRequestDetailActivity.class, toDetail).setup().get();
        TextView title = d.findViewById(R.id.goodsTitle_tv);
        until(() -> "绘本三册".equals(title.getText().toString()));

        t.findViewById(R.id.btnPublish).performClick();
        ThemeDIYPublishShareActivity p = Robolectric.buildActivity(ThemeDIYPublishShareActivity.class,
                shadowOf(t).getNextStartedActivity()).setup().get();
        // An empty form is stopped at the title check, with its toast.
        p.findViewById(R.id.submit_bt).performClick();
        assertEquals(p.getString(R.string.share_notitle_hint), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        ((EditText) p.findViewById(R.id.edit_shar_title)).setText("绘本两册");
        ((EditText) p.findViewById(R.id.edit_shar_story)).setText("孩子看过的绘本，干净完整，送给小朋友");
        p.findViewById(R.id.text_shar_label).performClick();
        // The label picker is a popup window; its list's first item is selected and then
        // confirmed.
        android.view.View pop = shadowOf(app).getLatestPopupWindow().getContentView();
        ((android.widget.ListView) pop.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        pop.findViewById(R.id.btnSelected).performClick();
        until(() -> true);
        ((EditText) p.findViewById(R.id.share2Num_et)).setText("1");
        p.findViewById(R.id.but_apply_count4).performClick();
        // chooseCity and takePhoto are PublishShareTest helpers that fill in the city and one
        // photo; the grid becomes visible once the photo has been added.
        PublishShareTest.chooseCity(p);
        PublishShareTest.takePhoto(p, R.id.take_photo_hint, false);
        until(() -> p.findViewById(R.id.GridView).getVisibility() == android.view.View.VISIBLE);
        p.findViewById(R.id.submit_bt).performClick();
        until(p::isFinishing);
        // The stored share is found by its title and must carry the DIY theme's template 4009.
        JsonObject pub = server.state().list("shares").stream().filter(x -> "绘本两册".equals(x.get("title").getAsString())).findFirst().get();
        assertEquals("4009", pub.get("templateId").getAsString());
        Intent sup = shadowOf(p).getNextStartedActivity();
        assertEquals(ThemeDIYSupplementActivity.class.getName(), sup.getComponent().getClassName());
        ThemeDIYSupplementActivity w = Robolectric.buildActivity(ThemeDIYSupplementActivity.class, sup).setup().get();
        // The supplement screen loads a page whose URL carries templateId 4009.
        String url = shadowOf((android.webkit.WebView) w.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://www.giftloop.example/wap/redd.html?") && url.contains("templateId=4009"));
    }
}
