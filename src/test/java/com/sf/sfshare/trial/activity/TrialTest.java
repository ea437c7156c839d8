/*
 * Walks a signed-in user through a trial from two entry points and then applies for it. In the
 * MUYING channel feed, the trial's row opens BusinessDetailActivity for share 2004. The free-trial
 * list for section TRIALPROD holds one row, which opens the same detail. There, the second item of
 * the more menu, confirmed in a dialog, starts ShareRequestActivity for a result with goodsId
 * 2004. Each step builds the next activity from the intent the previous one started.
 */
package com.sf.sfshare.trial.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sf.sfshare.AppTest;
import com.sf.sfshare.R;
import com.sf.sfshare.activity.ShareRequestActivity;
import com.sf.sfshare.channel.activity.ChannelFeedTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** A trial's row in the channel feed, and the brand free-trial list (a TP banner opens it) › the trial's detail › applying for it. */
public class TrialTest extends AppTest {

    @Test
    public void opensTrialAndApplies() throws Exception {
        signIn("13800000002", "123456");
        com.sf.sfshare.channel.activity.ChannelActivity feed = ChannelFeedTest.open(ChannelFeedTest.channel("1", "MUYING", "母婴"));
        until(() -> ChannelFeedTest.rows(feed).getCount() == 2);
        // The row order is not fixed, so the trial's row is found by its title.
        int row = "婴儿奶粉试用装".equals(ChannelFeedTest.title(feed, 0)) ? 0 : 1;
        ChannelFeedTest.rows(feed).getView(row, null, null).findViewById(R.id.businessShareLayoutBg).performClick(); // a trial's own row
        Intent fromFeed = shadowOf(feed).getNextStartedActivity();
        // Class and shareId are compared as one string, so a failure shows both.
        assertEquals(BusinessDetailActivity.class.getName() + " 2004", fromFeed.getComponent().getClassName() + " " + fromFeed.getStringExtra("shareId"));

        Intent in = new Intent(app, TrialShareListActivity.class).putExtra("channelId", "1").putExtra("mSectionCode", "TRIALPROD");
        TrialShareListActivity list = Robolectric.buildActivity(TrialShareListActivity.class, in).setup().get();
        // Read by reflection under the field name as it is spelled.
        BaseAdapter a = ReflectionHelpers.getField(list, "trialShareListAdaper");
        until(() -> a.getCount() == 1);
        a.getView(0, null, null).performClick();
        until(() -> true);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(BusinessDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2004", next.getStringExtra("shareId"));

        BusinessDetailActivity d = Robolectric.buildActivity(BusinessDetailActivity.class, next).setup().get();
        TextView title = ReflectionHelpers.getField(d, "txtShareTitle");
        // The title fills only after the detail request answers, so the test waits for it before
        // using the menu.
        until(() -> "婴儿奶粉试用装".equals(title.getText().toString()));
        d.findViewById(R.id.ll_more).performClick();
        PopupWindow p = shadowOf(app).getLatestPopupWindow();
        ((ListView) p.getContentView()).performItemClick(null, 1, 1);
        until(() -> true);
        // The chosen menu item opens a confirm dialog; pressing its yes button starts the request
        // screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        // The request screen is started for a result, so it is read from the for-result queue, not
        // from the plain started-activity queue.
        Intent apply = shadowOf(d).getNextStartedActivityForResult().intent;
        assertEquals(ShareRequestActivity.class.getName(), apply.getComponent().getClassName());
        assertEquals("2004", apply.getStringExtra("goodsId"));
    }
}
