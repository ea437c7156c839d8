/*
 * Fills the auction publish screen step by step. Publish is refused with a toast first while the
 * expected bean value is missing, then while the auction days are missing. The form is then
 * completed with PublishShareTest's city and photo helpers. Once a success screen is started, the
 * share stored on the server is checked for title, price, day count and an end time after the
 * server's now, and the success screen is built from the same intent.
 */
package com.sf.sfshare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sf.sfshare.AppTest;
import com.sf.sfshare.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Publishing an auction share (start bid and days) with a photo, then its success screen. */
public class PublishBiddingShareTest extends AppTest {

    @Test
    public void publishesAuctionShare() throws Exception {
        signIn("13800000001", "123456");
        PublishBiddingShareActivity p = Robolectric.buildActivity(PublishBiddingShareActivity.class,
                new Intent(app, PublishBiddingShareActivity.class).putExtra("channel_id", "1").putExtra("section_code", "GOODS")).setup().get();
        GridView labels = (GridView) p.findViewById(R.id.gv_label);
        // The label grid fills from the server, so the wait must end before label index 1 is
        // clicked further down.
        until(() -> labels.getAdapter().getCount() > 0);
        ((EditText) p.findViewById(R.id.edit_shar_title)).setText("儿童自行车");
        ((EditText) p.findViewById(R.id.edit_shar_story)).setText("十二寸儿童自行车，出价高者得");
        p.findViewById(R.id.bt_publish).performClick();
        // The bean value is checked before the days, so with both empty the first refusal names
        // the bean value. After 20 is entered, the days become the missing field.
        assertEquals("预期豆值必须大于0且不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) p.findViewById(R.id.et_share_bean)).setText("20");
        p.findViewById(R.id.bt_publish).performClick();
        assertEquals("竞拍天数必须大于0且不能为空", ShadowToast.getTextOfLatestToast());

        RadioGroup days = (RadioGroup) p.findViewById(R.id.rg_shareDay);
        // Checking the second radio child is what the test expects to store auctionDays as "3" on
        // the server.
        days.check(days.getChildAt(1).getId());
        ((TextView) p.findViewById(R.id.tv_degree)).setText("九成新");
        labels.getAdapter().getView(1, null, labels).performClick();
        ((EditText) p.findViewById(R.id.share2Num_et)).setText("1");
        PublishShareTest.chooseCity(p);
        PublishShareTest.takePhoto(p, R.id.take_photo_hint, true);
        until(() -> p.findViewById(R.id.GridView).getVisibility() == android.view.View.VISIBLE);
        p.findViewById(R.id.bt_publish).performClick();
        Intent[] next = new Intent[1];
        // The one-slot array lets the lambda keep the intent it found. Started intents with no
        // component, or for screens whose class does not end in SuccessActivity, are taken off the
        // queue and passed over.
        until(() -> (next[0] = shadowOf(p).getNextStartedActivity()) != null && next[0].getComponent() != null
                && next[0].getComponent().getClassName().endsWith("SuccessActivity"));
        assertEquals(PublishBiddingShareSuccessActivity.class.getName(), next[0].getComponent().getClassName());
        JsonObject sh = server.state().shares.get(next[0].getStringExtra("shareId"));
        assertEquals("儿童自行车", sh.get("title").getAsString());
        assertEquals("20", sh.get("price").getAsString());
        assertEquals("3", sh.get("auctionDays").getAsString());
        assertTrue(sh.get("auction").getAsBoolean());
        // The end time and now are compared as strings, so both must use a format that sorts in
        // time order.
        assertTrue(sh.get("auctionEnd").getAsString().compareTo(server.state().now()) > 0); // the auction is open until its end
        assertTrue(p.isFinishing());
        PublishBiddingShareSuccessActivity ok = Robolectric.buildActivity(PublishBiddingShareSuccessActivity.class, next[0]).setup().get();
        assertEquals("儿童自行车", ((TextView) ok.findViewById(R.id.tv_forward_title)).getText().toString());
    }
}
