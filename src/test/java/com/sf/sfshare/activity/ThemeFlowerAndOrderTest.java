/*
 * Runs two flows against the test server. The first sets event 6001 running and sends a flower as
 * user 1002. It checks the stored flower, the sender's lowered count, and that a freshly opened
 * screen keeps the button disabled. The second seeds a donation share and a DON apply tied to
 * request 2005, then takes the donor through the order confirmation screen. It checks the share's
 * state change and the hand-off to the success page. Both flows depend on the users and records
 * the server starts with.
 */
package com.sf.sfshare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sf.sfshare.AppTest;
import com.sf.sfshare.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sending a flower to a running event; the donor of a theme share confirms the courier order for the request it answers. */
public class ThemeFlowerAndOrderTest extends AppTest {

    @Test
    public void sendsOneFlowerToRunningEvent() throws Exception {
        // The state is changed before the activity is built, so the detail screen's first load
        // already sees a running event.
        server.state().t("activities").get("6001").addProperty("state", "2"); // running
        signIn("13800000002", "123456");
        ThemeDetailActivity t = Robolectric.buildActivity(ThemeDetailActivity.class,
                new Intent(app, ThemeDetailActivity.class).putExtra("flagThemeId", "6001")).setup().get();
        Button flower = t.findViewById(R.id.flower_btn);
        // The flower button becomes visible only after the detail load has been applied, so its
        // visibility is polled.
        until(() -> flower.getVisibility() == View.VISIBLE);
        assertEquals(t.getString(R.string.request_now), ((Button) t.findViewById(R.id.request_btn)).getText().toString());
        flower.performClick();
        // The button is disabled once the send completes, and its label then changes to the sent
        // text.
        until(() -> !flower.isEnabled());
        assertEquals(t.getString(R.string.haveSendF), flower.getText().toString());
        // The only flower record is the one just sent, keyed to the event with type ACTIVITY.
        JsonObject f = server.state().list("flowers").get(0);
        assertEquals("6001", f.get("key").getAsString());
        assertEquals("ACTIVITY", f.get("type").getAsString());
        // One flower lowers the sender's stored count by one, from 5 to 4.
        assertEquals(4, server.state().users.get("1002").get("flowers").getAsInt()); // 5 before

        // opened again, the event remembers the flower
        ThemeDetailActivity again = Robolectric.buildActivity(ThemeDetailActivity.class,
                new Intent(app, ThemeDetailActivity.class).putExtra("flagThemeId", "6001")).setup().get();
        TextView title = again.findViewById(R.id.EventTitle_tv);
        until(() -> "捐冬衣".equals(title.getText().toString()));
        // A new screen gets its disabled button from the reloaded event, and the wait on the title
        // makes sure that load has been applied first.
        assertFalse(again.findViewById(R.id.flower_btn).isEnabled());
    }

    @Test
    public void donorConfirmsOrderForAcceptedDonation() throws Exception {
        // 小明's (1001) book share answers ngo01's request 2005, which ngo01 has accepted (requestConfirm leaves it at state 6)
        JsonObject sh = server.state().add("shares", JsonParser.parseString("{\"kind\":\"SHA\",\"userId\":\"1001\",\"title\":\"绘本五册\","
                + "\"story\":\"送给山区孩子\",\"templateId\":\"4009\",\"requestId\":\"2005\",\"state\":6,\"whoPay\":\"2\",\"donationCount\":1,"
                + "\"cityId\":\"440300\",\"cityName\":\"深圳\",\"address\":\"南山路3号\",\"imgs\":[\"seed/s3.png\"]}").getAsJsonObject());
        // add assigns the new share's id, which the apply record and the detail intent then
        // reference.
        String id = sh.get("id").getAsString();
        JsonObject don = server.state().add("applies", JsonParser.parseString("{\"kind\":\"DON\",\"userId\":\"1001\",\"shareId\":\"2005\","
                + "\"donationId\":\"" + id + "\",\"state\":1}").getAsJsonObject());
        // The recipient's name, phone and address are put on request 2005 so the confirmation
        // screen has them to show.
        JsonObject req = server.state().shares.get("2005");
        req.addProperty("name", "王老师");
        req.addProperty("tel", "13900000004");
        req.addProperty("cityName", "昆明");
        req.addProperty("address", "山区小学");
        signIn("13800000001", "123456");
        ThemeRequestDetailActivity d = Robolectric.buildActivity(ThemeRequestDetailActivity.class,
                new Intent(app, ThemeRequestDetailActivity.class).putExtra("mShareId", id).putExtra("templateId", "4009")).setup().get();
        TextView title = d.findViewById(R.id.goodsTitle_tv);
        until(() -> "绘本五册".equals(title.getText().toString()));
        Button order = d.findViewById(R.id.request_btn);
        assertEquals(true, order.isEnabled());
        order.performClick();
        Intent sure = shadowOf(d).getNextStartedActivityForResult().intent;
        assertEquals(ShareSureActivity.class.getName(), sure.getComponent().getClassName());
        // The confirmation screen is started with shareType 54 and with request 2005 as
        // requestHelpId.
        assertEquals(54, sure.getIntExtra("shareType", 0));
        assertEquals("2005", sure.getStringExtra("requestHelpId"));

        ShareSureActivity ss = Robolectric.buildActivity(ShareSureActivity.class, sure).setup().get();
        assertEquals(ss.getString(R.string.sureOrder), ((Button) ss.findViewById(R.id.sendNow_btn)).getText().toString());
        String info = ((TextView) ss.findViewById(R.id.shareSureInfo2_tv)).getText().toString();
        // The recipient text on the confirmation screen comes from the fields set on the request
        // record above.
        assertEquals(true, info.contains("王老师") && info.contains("13900000004") && info.contains("山区小学"));
        ss.findViewById(R.id.sendNow_btn).performClick();
        // The order counts as placed once donationOrderForRequest is in the server log and the
        // seeded share's state has moved from 6 to 2.
        until(() -> server.state().log.stream().anyMatch(l -> l.startsWith("donationOrderForRequest")));
        until(() -> 2 == sh.get("state").getAsInt());
        // The toast is checked only after the success dialog with its yes button is showing.
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btnYes) != null);
        assertEquals(ss.getString(R.string.shareSuccess), ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        // The yes button opens the publish success page, which receives the share's title inside
        // its ForwardInfoBean.
        Intent done = shadowOf(ss).getNextStartedActivity();
        assertEquals(PublishShareSuccessActivity.class.getName(), done.getComponent().getClassName());
        assertEquals("绘本五册", ((com.sf.sfshare.bean.ForwardInfoBean) done.getSerializableExtra("forwardInfo")).getTitle());
        // The apply record keeps state 1, so the order changes the share but leaves the apply as
        // it was.
        assertEquals(1, don.get("state").getAsInt());
    }
}
