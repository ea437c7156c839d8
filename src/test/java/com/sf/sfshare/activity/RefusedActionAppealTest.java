/*
 * Drives a share's detail screen to the point where adding the share to favourites is refused with
 * code 1000, then checks the app's reaction. The test signs in, opens DetailMainActivity with
 * share 2001 and reaches its embedded "one" activity. It waits for that page to load and empties
 * the queue of started activities. It then makes the server fail the next saveRelation call and
 * picks the first item of the "more" menu. It checks that ComplaintDialogActivity is started, that
 * no favourite row was stored and that the dialog names the user.
 */
package com.sf.sfshare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sf.sfshare.AppTest;
import com.sf.sfshare.R;
import com.sf.sfshare.channel.activity.DetailMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** An action on a screen that the server refuses with code 1000 (a restricted account) opens the appeal dialog. */
public class RefusedActionAppealTest extends AppTest {

    @Test
    public void refusedFavouriteOpensAppealDialog() throws Exception {
        signIn("13800000002", "123456");
        allowLocalActivities();
        DetailMainActivity main = Robolectric.buildActivity(DetailMainActivity.class,
                new Intent(app, DetailMainActivity.class).putExtra("shareId", "2001")).setup().get();
        // The share page runs as a local activity inside DetailMainActivity under the id "one", so
        // the test fetches it from the LocalActivityManager rather than building it.
        Activity d = main.getLocalActivityManager().getActivity("one");
        // Gives the embedded page its host as parent, so calls it makes through its parent reach
        // DetailMainActivity.
        shadowOf(d).setParent(main);
        TextView title = org.robolectric.util.ReflectionHelpers.getField(d, "txtShareTitle");
        until(() -> "九成新童车".equals(title.getText().toString()));
        // Each call pops one started intent, so the loop drops everything opened while loading;
        // the wait below then sees only the activity started by the refusal.
        while (shadowOf(app).getNextStartedActivity() != null) { }

        server.failNext("saveRelation", 1000, "您的账号因违规已被限制");
        d.findViewById(R.id.ll_more).performClick(); // the menu's first item: add to favourites (ParseSubmitShare keeps the code)
        PopupWindow p = shadowOf(app).getLatestPopupWindow();
        ((ListView) p.getContentView()).performItemClick(null, 0, 0);
        // A one-element array lets the lambda store the popped intent, since a captured local must
        // be effectively final and getNextStartedActivity removes what it returns.
        Intent[] next = new Intent[1];
        until(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(ComplaintDialogActivity.class.getName(), next[0].getComponent().getClassName());
        // The refused call must leave no relation for user 1002, so a favourite is not stored on
        // code 1000.
        assertTrue(server.state().list("relations").stream().noneMatch(r -> "1002".equals(r.get("userId").getAsString())));
        Activity dialog = Robolectric.buildActivity(ComplaintDialogActivity.class, next[0]).setup().get();
        assertTrue(((TextView) dialog.findViewById(R.id.txtInfo)).getText().toString().contains("小红"));
    }
}
