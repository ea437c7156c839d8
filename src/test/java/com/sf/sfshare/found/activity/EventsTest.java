/*
 * Event 8002's detail screen, tested against the server. The main test opens it from the news
 * list, toggles favourite, opens the title images and the album, follows the participation link,
 * and adds a comment that updates the detail's count. The other tests show that a blank comment
 * and a failed favourite leave server and screen unchanged, and that a failed detail load can be
 * reloaded. Favourite state is read on the server through related and on screen from the
 * favourites text.
 */
package com.sf.sfshare.found.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sf.sfshare.AppTest;
import com.sf.sfshare.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class EventsTest extends AppTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * True when any stored relation has key 8002, whichever user made it. That serves here as the
     * event's favourite record.
     */
    private boolean related() {
        return server.state().relations.values().stream().anyMatch(x -> "8002".equals(x.get("key").getAsString()));
    }

    /** The event's detail, opened from its row in the left menu's news screen, once loaded. */
    private Activity openEvent() throws Exception {
        Activity found = Robolectric.buildActivity(FoundActivity.class).setup().get();
        ListView lv = found.findViewById(R.id.information_listview);
        // NewsTest.row is reused with the event list's own title view id.
        until(() -> NewsTest.row(lv, R.id.act_title, "线下换书会") != null);
        NewsTest.row(lv, R.id.act_title, "线下换书会").performClick();
        Intent toDetail = shadowOf(found).getNextStartedActivity();
        // The target class is checked before the build, so a wrong intent fails here instead of
        // inside setup.
        assertEquals(ActivitiesDeatil.class.getName(), toDetail.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(ActivitiesDeatil.class, toDetail).setup().get();
        until(() -> "线下换书会".equals(text(detail, R.id.actdeatil_title)));
        return detail;
    }

    /** Taps the first image shown by one of the detail's image controls and starts the viewer it opens. */
    private Activity tapImage(Activity detail, int controlId, Class<? extends Activity> viewer) {
        ((ViewGroup) ((ViewGroup) detail.findViewById(controlId)).getChildAt(0)).findViewById(0).performClick();
        Intent i = shadowOf(detail).getNextStartedActivity();
        assertEquals(viewer.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(viewer, i).setup().get();
    }

    @Test
    public void eventDetailFavouriteImagesParticipateAndComment() throws Exception {
        signIn("13800000001", "123456");
        Activity detail = openEvent();
        assertEquals("市图书馆", text(detail, R.id.act_addr));
        assertEquals("周六 14:00", text(detail, R.id.act_date));

        detail.findViewById(R.id.favorites_tv).performClick();
        // The favourites text changing from the no string to the yes string marks the server's
        // acceptance, which the related check confirms.
        until(() -> detail.getString(R.string.collect_status_yes).equals(text(detail, R.id.favorites_tv)));
        assertTrue(related());
        detail.findViewById(R.id.favorites_tv).performClick();
        until(() -> detail.getString(R.string.collect_status_no).equals(text(detail, R.id.favorites_tv)));
        assertTrue(!related());

        // The title-image viewer opens at image 1 of 3.
        assertEquals("1/3", text(tapImage(detail, R.id.act_title_image, ShowTitleImageActivity.class), R.id.title_tv));
        assertEquals("1/2", text(tapImage(detail, R.id.act_image, ShowImageActivity.class), R.id.title_tv)); // the album drops the first of several

        detail.findViewById(R.id.participate).performClick();
        Intent toPart = shadowOf(detail).getNextStartedActivity();
        // The participation URL is the test server's base url plus /wap/act8002.
        assertEquals(server.url() + "/wap/act8002", toPart.getStringExtra("PART_URL"));
        Robolectric.buildActivity(ParticipateActivity.class, toPart).setup();

        detail.findViewById(R.id.comment_total_lay).performClick();
        Activity comments = Robolectric.buildActivity(InfoCommentAcivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        // On the comments screen, this layout also has to be clicked before its input box is
        // filled.
        comments.findViewById(R.id.comment_total_lay).performClick();
        ((TextView) comments.findViewById(R.id.inputComment_et)).setText("我报名");
        comments.findViewById(R.id.sendComment_btn).performClick();
        ListView lv = comments.findViewById(R.id.commentLView);
        // The adapter is null until the first load, so it is checked before its count.
        until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
        assertTrue(server.state().comments.values().stream().anyMatch(c -> "8002".equals(c.get("key").getAsString())
                && "我报名".equals(c.get("content").getAsString())));
        assertEquals("1", text(detail, R.id.right_tv)); // the detail counts the comment from the broadcast
    }

    @Test
    public void emptyCommentAndFailedFavouriteChangeNothing() throws Exception {
        signIn("13800000001", "123456");
        // An INFOID extra alone is enough to open the comments screen for event 8002.
        Activity comments = Robolectric.buildActivity(InfoCommentAcivity.class, new Intent().putExtra("INFOID", "8002")).setup().get();
        comments.findViewById(R.id.comment_total_lay).performClick();
        ((TextView) comments.findViewById(R.id.inputComment_et)).setText("   ");
        comments.findViewById(R.id.sendComment_btn).performClick();
        assertEquals(comments.getString(R.string.comment_null), ShadowToast.getTextOfLatestToast());
        assertTrue(server.state().log.stream().noneMatch(l -> l.startsWith("saveComment")));

        Activity detail = Robolectric.buildActivity(ActivitiesDeatil.class, new Intent().putExtra("INFOID", "8002")).setup().get();
        until(() -> "线下换书会".equals(text(detail, R.id.actdeatil_title)));
        // The next saveRelation call fails, so the favourite click below gets an error reply.
        server.failNext("saveRelation", 0, "服务繁忙");
        detail.findViewById(R.id.favorites_tv).performClick();
        until(() -> detail.getString(R.string.re_collect).equals(ShadowToast.getTextOfLatestToast()));
        // After the failure the text stays on the no string and no relation is stored.
        assertEquals(detail.getString(R.string.collect_status_no), text(detail, R.id.favorites_tv));
        assertTrue(!related());
    }

    @Test
    public void failedDetailOffersReload() throws Exception {
        signIn("13800000001", "123456");
        server.failNext("detailInfo", 0, "服务繁忙");
        Activity detail = Robolectric.buildActivity(ActivitiesDeatil.class, new Intent().putExtra("INFOID", "8002")).setup().get();
        // A failed detailInfo shows the reload layout. The title loading after the reload click
        // shows the retry got through.
        until(() -> detail.findViewById(R.id.reloadItemLayout).getVisibility() == android.view.View.VISIBLE);
        detail.findViewById(R.id.clickReload_tv).performClick();
        until(() -> "线下换书会".equals(text(detail, R.id.actdeatil_title)));
    }
}
