/*
 * One at-me notice from 1002 to 1001 about share 2001 is seeded. The list must show it under the
 * sender's name, and tapping it opens DetailMainActivity for that share. Clearing through the
 * top-right button and its confirmation empties the list, but the notice stays on the server with
 * read set to true.
 */
package com.sf.sfshare.index.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sf.sfshare.AppTest;
import com.sf.sfshare.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The @me notices list, opening the share of a row, and clearing the list. */
public class NoticeTest extends AppTest {

    @Test
    public void listsOpensAndCleansNotices() throws Exception {
        JsonObject n = new JsonObject();
        // The notice is for user 1001, the account signed in below, and points at share 2001.
        n.addProperty("userId", "1001"); n.addProperty("fromId", "1002"); n.addProperty("key", "2001");
        n.addProperty("content", "童车还在吗"); n.addProperty("kind", "atMe");
        server.state().add("notices", n);
        signIn("13800000001", "123456");
        NoticeActivity a = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        // The list is a private field of NoticeActivity, so it is read by reflection.
        java.lang.reflect.Field f = NoticeActivity.class.getDeclaredField("atMeListview");
        f.setAccessible(true);
        ListView list = (ListView) f.get(a);
        until(() -> list.getAdapter().getCount() == 2); // the row and the footer
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("小红", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        row.performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        // The target class is compared by name string, not by a class reference.
        assertEquals("com.sf.sfshare.channel.activity.DetailMainActivity", next.getComponent().getClassName());
        assertEquals("2001", next.getStringExtra("shareId"));

        a.findViewById(R.id.right3_btn).performClick();
        // The clear button opens a confirmation, and only its yes button performs the clear.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        // A count of 1 leaves only the footer, so the notice row is gone.
        until(() -> list.getAdapter().getCount() == 1);
        // The single stored notice is kept but marked read.
        assertTrue(server.state().t("notices").values().iterator().next()
                .get("read").getAsBoolean());
    }
}
