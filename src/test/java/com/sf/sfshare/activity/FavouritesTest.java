/*
 * Checks that the favourites screen lists relations seeded on the test server for the signed-in
 * user, and that clicking each row starts the matching detail screen. Both relations are added
 * before the activity is built so that its first load sees them. The rows are clicked in adapter
 * order, and the started intents are read back afterwards.
 */
package com.sf.sfshare.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.sf.sfshare.AppTest;
import com.sf.sfshare.R;
import com.sf.sfshare.channel.activity.DetailMainActivity;
import com.sf.sfshare.view.library.PullToRefreshListView;
import com.sf.sfshare.wish.activity.WishDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** My favourites list a favourited wish and share; a row opens what was favourited. */
public class FavouritesTest extends AppTest {

    /**
     * Builds one relation record for user 1001. The key is the favourited item's id, and the type
     * marks its kind: the assertions below tie SHA to a share and WISH to a wish.
     */
    static JsonObject rel(String key, String type) {
        JsonObject o = new JsonObject();
        o.addProperty("userId", "1001");
        o.addProperty("key", key);
        o.addProperty("type", type);
        return o;
    }

    @Test
    public void favouritesListAndOpen() throws Exception {
        signIn("13800000001", "123456");
        server.state().add("relations", rel("2002", "SHA"));
        server.state().add("relations", rel("3001", "WISH"));
        // setup() runs create, start and resume, so the list has begun loading by the time of the
        // wait below.
        AttentionListActivity a = Robolectric.buildActivity(AttentionListActivity.class).setup().get();
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.prlv_attention)).getRefreshableView();
        // The rows arrive later than the build, so indexing the adapter before both exist could
        // fail.
        until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() >= 2);
        for (int i = 0; i < 2; i++) {
            // Passing a null convert view makes getView build a fresh row. Idling the main looper
            // after each click lets the posted start run before the next row is clicked.
            lv.getAdapter().getView(i, null, lv).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Robolectric pops started intents newest first, so the first call returns the second
        // row's intent. Row 0 therefore opened the wish, even though its relation was stored after
        // the share.
        Intent second = shadowOf(a).getNextStartedActivity(), first = shadowOf(a).getNextStartedActivity();
        assertEquals(WishDetailActivity.class.getName(), first.getComponent().getClassName());
        assertEquals("3001", first.getStringExtra("wishId"));
        assertEquals(DetailMainActivity.class.getName(), second.getComponent().getClassName());
        assertEquals("2002", second.getStringExtra("shareId"));
    }
}
