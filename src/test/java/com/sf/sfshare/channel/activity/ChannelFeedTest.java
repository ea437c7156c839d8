/*
 * Drives ChannelActivity under Robolectric against the test server's seeded state and checks what
 * the channel screen shows and which screens it starts. The static helpers build a Channel from
 * JSON, launch the activity with it as the channelInfo extra, and reach the adapter wrapped inside
 * the share list's header adapter; ChannelSignInTest reuses them. The first test adds eleven
 * shares to one channel, then walks through the counts, banners, the notice dot, paging, the
 * section filters and a row tap into the detail screen. The second test checks another channel's
 * seeded share and its board master link. Every asynchronous load is awaited with until().
 */
package com.sf.sfshare.channel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sf.sfshare.AppTest;
import com.sf.sfshare.R;
import com.sf.sfshare.index.bean.Channel;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The channel feed lists its shares 10 a page, loads the next page, filters by section, shows the banners and the channel's counts, and opens a row's detail. */
public class ChannelFeedTest extends AppTest {

    public static Channel channel(String id, String code, String name) {
        // Only id, code and name are set; every other Channel field keeps Gson's default for its
        // type.
        return new Gson().fromJson("{\"id\":\"" + id + "\",\"code\":\"" + code + "\",\"name\":\"" + name + "\"}", Channel.class);
    }

    public static ChannelActivity open(Channel c) {
        // setup() takes the activity through create, start and resume and makes it visible, so
        // views can be found at once; anything the activity loads still has to be awaited with
        // until().
        return Robolectric.buildActivity(ChannelActivity.class, new Intent().putExtra("channelInfo", c)).setup().get();
    }

    public static BaseAdapter rows(ChannelActivity a) {
        // The list carries header or footer views, so ListView hands back a HeaderViewListAdapter;
        // unwrapping it gives the feed's own adapter, whose count and positions leave the headers
        // out.
        return (BaseAdapter) ((HeaderViewListAdapter) ((ListView) a.findViewById(R.id.lViChannelShare)).getAdapter()).getWrappedAdapter();
    }

    public static String title(ChannelActivity a, int i) {
        // Index i is a position in the unwrapped adapter, so 0 is the first share row, not a
        // header.
        return ((com.sf.sfshare.bean.ChannelShareData) rows(a).getItem(i)).getShareInfo().getTitle();
    }

    /** Taps the channel's banners until one opens that screen; returns its intent. */
    public static Intent tapBanner(ChannelActivity a, Class<?> screen) throws Exception {
        ViewGroup pager = (ViewGroup) a.findViewById(R.id.vp_ad_round);
        // Waits until the pager holds one child for each page its adapter reports, so the loop
        // below can try every banner.
        until(() -> pager.getChildCount() > 0 && pager.getChildCount() == ((android.support.v4.view.ViewPager) pager).getAdapter().getCount());
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
            // Each tap is checked at once, and getNextStartedActivity consumes the intent, so a
            // banner that opens a different screen leaves nothing behind for the next check.
            Intent next = shadowOf(a).getNextStartedActivity();
            if (next != null && screen.getName().equals(next.getComponent().getClassName())) return next;
        }
        throw new AssertionError("no banner opens " + screen.getSimpleName());
    }

    @Test
    public void feedPagesFiltersAndOpensDetail() throws Exception {
        signIn("13800000001", "123456");
        // Eleven shares are one more than a page of 10, so a second page exists; only share 11 is
        // in the STORY section, and the other ten are GOODS.
        for (int i = 1; i <= 11; i++) {
            JsonObject sh = new Gson().fromJson("{\"kind\":\"SHA\",\"userId\":\"1002\",\"channelId\":\"1\",\"donationType\":1,\"state\":1}", JsonObject.class);
            sh.addProperty("title", "童书" + i);
            sh.addProperty("sectionCode", i == 11 ? "STORY" : "GOODS");
            sh.addProperty("shareType", i == 11 ? "STORY" : "GOODS");
            server.state().add("shares", sh);
        }
        // Two praises from different users on key 2001, which the channel's praise count below
        // expects as 2.
        for (String u : new String[] {"1002", "1003"}) server.state().add("praises", new Gson().fromJson("{\"userId\":\"" + u + "\",\"key\":\"2001\"}", JsonObject.class));
        ChannelActivity a = open(channel("1", "MUYING", "母婴"));
        // The first page stops at 10 rows even though eleven shares were added.
        until(() -> rows(a).getCount() == 10);
        TextView wish = a.findViewById(R.id.bt_wish);
        until(() -> "心愿(2)".equals(wish.getText().toString())); // the open wishes
        assertEquals("1", ((TextView) a.findViewById(R.id.tv_hot_num)).getText().toString()); // comments on the channel's shares
        assertEquals("2", ((TextView) a.findViewById(R.id.tv_sentiment)).getText().toString()); // their praises
        // Share 11 was added last, so newest-first order puts it at position 0.
        assertEquals("童书11", title(a, 0)); // newest first
        ViewGroup banners = (ViewGroup) a.findViewById(R.id.rg_ad_round);
        until(() -> banners.getChildCount() == 2); // getTemplates: the channel's banners
        View dot = a.findViewById(R.id.tv_new_message_hint);
        assertEquals(View.INVISIBLE, dot.getVisibility()); // no notices yet: no new-notice dot
        // A SHACOMMENT push is delivered as a JPush broadcast limited to this package; the screen
        // should answer by showing the new-notice dot.
        app.sendBroadcast(new Intent(cn.jpush.android.api.JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(app.getPackageName())
                .putExtra(cn.jpush.android.api.JPushInterface.EXTRA_EXTRA, "{\"msgType\":\"SHACOMMENT\",\"id\":\"2001\"}"));
        until(() -> dot.getVisibility() == View.VISIBLE);
        // The clickable footer is two levels above the more text view, and it stays visible while
        // further pages may follow.
        View more = (View) a.findViewById(R.id.txtMore).getParent().getParent();
        assertEquals(View.VISIBLE, more.getVisibility());

        more.performClick(); // next page: the 3 older shares
        // 13 rows are 10 plus 3 older ones, two more than were added above; the footer then hides
        // because the last page came back short.
        until(() -> rows(a).getCount() == 13);
        assertEquals(View.GONE, more.getVisibility());
        // The paging request must appear in the server log with the minTm parameter it pages by.
        assertTrue(server.state().log.toString().contains("minTm=2"));

        a.findViewById(R.id.btn_story).performClick();
        // Under the story filter only share 11 matches.
        until(() -> rows(a).getCount() == 1);
        assertEquals("童书11", title(a, 0));
        a.findViewById(R.id.btn_goodshare).performClick();
        // Waits for the goods list to replace the story list: ten rows, and a first row other than
        // share 11.
        until(() -> rows(a).getCount() == 10 && !"童书11".equals(title(a, 0)));
        more.performClick(); // under the filter the next page follows the last row shown
        until(() -> rows(a).getCount() > 10);
        // The last row after paging under the goods filter is a seeded share of the server, not
        // one of those added above.
        assertEquals("九成新童车", title(a, rows(a).getCount() - 1));

        // getView builds a fresh row for position 0; the click handler sits on the row's
        // background layout, not on the row itself.
        rows(a).getView(0, null, (ListView) a.findViewById(R.id.lViChannelShare)).findViewById(R.id.commonShareLayoutBg).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(DetailMainActivity.class.getName(), detail.getComponent().getClassName());
        // Share ids are assigned by the server when shares are added, so the expected id is looked
        // up by title; the goods list's first row is share 10, the newest GOODS share.
        assertEquals(server.state().shares.values().stream().filter(s -> "童书10".equals(s.get("title").getAsString())).findFirst().get().get("id").getAsString(),
                detail.getStringExtra("shareId"));
    }

    @Test
    public void everyChannelHasItsBoardMasterAndFeed() throws Exception {
        signIn("13800000002", "123456");
        ChannelActivity a = open(channel("3", "DIGITAL", "数码"));
        // No shares are added to channel 3, so its single row comes from the server's seeded data.
        until(() -> rows(a).getCount() == 1);
        assertEquals("旧手机的故事", title(a, 0));
        a.findViewById(R.id.imgViewChannelHostIcon).performClick();
        Intent master = shadowOf(a).getNextStartedActivity();
        // Tapping the board master's icon starts a screen that carries that user as a serializable
        // userInfo extra.
        assertEquals("1001", ((com.sf.sfshare.bean.UserInfoBean) master.getSerializableExtra("userInfo")).getUserId());
    }
}
