/*
 * Tests the story publish screen reached through the 母婴 channel's publish menu. The main test
 * publishes with a gallery photo and follows the share through the server's stored fields, the
 * success screen, and a Weibo share that must trigger a promotionReward call. It ends at the
 * channel's story filter, which must list the new story and neither goods title. The other tests
 * check that a menu entry with no publish screen just closes the menu, and that local checks stop
 * before any upload or publish call. They also check that a server error about the string value is
 * shown as the illegalCharacter message.
 */
package com.sf.sfshare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sf.sfshare.AppTest;
import com.sf.sfshare.R;
import com.sf.sfshare.bean.ChannelShareData;
import com.sf.sfshare.channel.activity.ChannelActivity;
import com.sf.sfshare.index.bean.Channel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Publishing a story with a photo from the channel's publish button. */
public class PublishStoryTest extends AppTest {

    /**
     * JSON for channel 1. channel() parses it with Gson on each call, so each screen gets its own
     * Channel object.
     */
    static final String CH = "{\"id\":\"1\",\"name\":\"母婴\",\"code\":\"MUYING\"}";

    ChannelActivity channel() {
        return Robolectric.buildActivity(ChannelActivity.class, new Intent(app, ChannelActivity.class)
                .putExtra("channelInfo", new Gson().fromJson(CH, Channel.class))).setup().get();
    }

    /**
     * Signs in before opening the channel, and the 故事 menu entry must start
     * PublishStoryShareActivity.
     */
    PublishStoryShareActivity openStory() throws Exception {
        signIn("13800000001", "123456");
        ChannelActivity channel = channel();
        Intent next = PublishShareTest.publishMenu(channel, "故事");
        assertEquals(PublishStoryShareActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(PublishStoryShareActivity.class, next).setup().get();
    }

    void fill(PublishStoryShareActivity p, String title, String story) {
        ((EditText) p.findViewById(R.id.edit_shar_title)).setText(title);
        ((EditText) p.findViewById(R.id.edit_shar_story)).setText(story);
    }

    @Test
    public void publishStoryWithPhotoListsUnderStoryFilter() throws Exception {
        PublishStoryShareActivity p = openStory();
        fill(p, "小推车的故事", "这辆推车陪宝宝走过了整整一年的路");
        PublishShareTest.takePhoto(p, R.id.take_photo_hint, false);
        until(() -> p.findViewById(R.id.GridView).getVisibility() == View.VISIBLE);
        // Once a photo shows in the grid, the add-photo hint tile is hidden.
        assertEquals(View.GONE, p.findViewById(R.id.take_photo_hint).getVisibility());
        p.findViewById(R.id.bt_publish).performClick();
        Intent next = null;
        // Any started intent with a component ends this loop. Unlike the goods test, nothing is
        // filtered by class name, so the one found must already be the success screen.
        for (int waits = 0; next == null; waits++) {
            if (waits > 3000) throw new AssertionError("no success screen; toast " + ShadowToast.getTextOfLatestToast());
            until(() -> true);
            Thread.sleep(5);
            next = shadowOf(p).getNextStartedActivity();
            if (next != null && next.getComponent() == null) next = null; // the gallery pick
        }
        assertEquals(PublishShareSuessActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(p.getString(R.string.submit_success_audit), ShadowToast.getTextOfLatestToast());
        assertTrue(p.isFinishing());
        JsonObject sh = server.state().list("shares").stream().filter(s -> "小推车的故事".equals(s.get("title").getAsString())).findFirst().get();
        assertEquals("STORY", sh.get("shareType").getAsString());
        assertEquals("STORY", sh.get("sectionCode").getAsString());
        assertEquals("1", sh.get("channelId").getAsString());
        assertEquals("这辆推车陪宝宝走过了整整一年的路", sh.get("story").getAsString());
        assertTrue(server.state().files.containsKey(sh.getAsJsonArray("imgs").get(0).getAsString()));
        // The success intent carries the stored share's id under shareId, tying the screen to the
        // server record.
        assertEquals(sh.get("id").getAsString(), next.getStringExtra("shareId"));

        PublishShareSuessActivity ok = Robolectric.buildActivity(PublishShareSuessActivity.class, next).setup().get();
        assertEquals("小推车的故事", ((TextView) ok.findViewById(R.id.tv_forward_title)).getText().toString());
        // The image in the intent's forwardInfo must be shown. Sharing through the Weibo button
        // must then leave a promotionReward entry for this share's id in the server log.
        iconShown(app, ((com.sf.sfshare.bean.ForwardInfoBean) next.getSerializableExtra("forwardInfo")).getImg());
        shareByWeibo(ok, () -> ok.findViewById(R.id.btnShareWB).performClick());
        until(() -> server.state().log.stream().anyMatch(l -> l.startsWith("promotionReward") && l.contains("id=" + sh.get("id").getAsString())));

        ChannelActivity channel = channel();
        ListView feed = (ListView) channel.findViewById(R.id.lViChannelShare);
        // Waits until the swipe_refresh view is visible before pressing the story filter.
        until(() -> channel.findViewById(R.id.swipe_refresh).getVisibility() == View.VISIBLE);
        channel.findViewById(R.id.btn_story).performClick();
        // Any round that still lists a goods title (宝宝推车 or 九成新童车) fails. The wait ends only when
        // the story is listed without them, so the filter must replace the feed rather than add to
        // it.
        until(() -> { boolean found = false;
            for (int k = 0; k < feed.getAdapter().getCount(); k++) {
                Object o = feed.getAdapter().getItem(k);
                if (!(o instanceof ChannelShareData)) continue;
                String t = ((ChannelShareData) o).getShareInfo().getTitle();
                if ("宝宝推车".equals(t) || "九成新童车".equals(t)) return false;
                found |= "小推车的故事".equals(t); }
            return found; });
        // The filter's request must have reached the server with sectionCode=STORY.
        assertTrue(server.state().log.stream().anyMatch(l -> l.contains("sectionCode=STORY")));
    }

    @Test
    public void sectionWithNoPublishScreenClosesTheMenu() throws Exception {
        signIn("13800000001", "123456");
        // 试用 has no publish screen: starting an intent with no target would crash on a device
        assertNull(PublishShareTest.publishMenu(channel(), "试用"));
        // After an item that starts nothing, the menu dialog must no longer be showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void emptyTitleOrShortStoryIsRefusedAndIllegalCharacterShown() throws Exception {
        PublishStoryShareActivity p = openStory();
        fill(p, "", "这辆推车陪宝宝走过了整整一年的路");
        p.findViewById(R.id.bt_publish).performClick();
        assertEquals(p.getString(R.string.share_notitle_hint), ShadowToast.getTextOfLatestToast());
        // With a title present, the four-character story 一辆推车 is refused with error_share_story,
        // while the longer story used elsewhere passes.
        fill(p, "小推车的故事", "一辆推车");
        p.findViewById(R.id.bt_publish).performClick();
        assertEquals(p.getString(R.string.error_share_story), ShadowToast.getTextOfLatestToast());
        assertTrue(server.state().log.stream().noneMatch(l -> l.startsWith("uploadToken") || l.startsWith("publishShare")));

        // An emoji in the title, plus a server failure whose message names error code 1366, must
        // be shown as the illegalCharacter string rather than the raw server text.
        fill(p, "小推车的故事😀", "这辆推车陪宝宝走过了整整一年的路");
        PublishShareTest.takePhoto(p, R.id.take_photo_hint, true);
        until(() -> p.findViewById(R.id.GridView).getVisibility() == View.VISIBLE);
        server.failNext("publishShare", 0, "errorCode: 1366 Incorrect string value");
        p.findViewById(R.id.bt_publish).performClick();
        String illegal = p.getString(R.string.illegalCharacter);
        until(() -> illegal.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // startsWith covers both title forms, so neither the plain nor the emoji title may have
        // been stored.
        assertTrue(server.state().list("shares").stream().noneMatch(s -> s.get("title").getAsString().startsWith("小推车")));
        assertTrue(!p.isFinishing());
    }
}
