/*
 * Exercises DetailRequstActivity for request 2005, first as another user and then as its
 * publisher. The first test adds a share for user 1002, then praises the request, gives a flower,
 * comments, and answers it. The answer goes from "share now" through EditShareTabActivity's
 * history tab and EditInfoActivity, and the server then holds an apply that links the chosen share
 * to 2005. A new detail screen then shows the answered label. The second test signs in as the
 * publisher, checks that self-praise is refused and cancels the request, which sets its server
 * state to "3".
 */
package com.sf.sfshare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sf.sfshare.AppTest;
import com.sf.sfshare.R;
import com.sf.sfshare.bean.GoodsInfoBean;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A request's detail (as a REQ banner opens it): praise, comment, and "share now" answers it with a share from the history tab; once answered it says so. */
public class RequestDetailTest extends AppTest {

    /**
     * True when any row of the named server table has the given userId and key; it is used to wait
     * for praise, flower and comment records.
     */
    private boolean has(String table, String userId, String key) {
        return server.state().t(table).values().stream()
                .anyMatch(o -> userId.equals(o.get("userId").getAsString()) && key.equals(o.get("key").getAsString()));
    }

    @Test
    public void praisesCommentsAndResponds() throws Exception {
        signIn("13800000002", "123456");
        // Adds an SHA share by user 1002 with state 1, so the history tab has one more share to
        // offer.
        server.state().add("shares", com.google.gson.JsonParser.parseString("{\"kind\":\"SHA\",\"userId\":\"1002\",\"title\":\"旧台灯\",\"state\":1}").getAsJsonObject());
        Intent in = new Intent(app, DetailRequstActivity.class).putExtra("goodsId", 2005);
        DetailRequstActivity d = Robolectric.buildActivity(DetailRequstActivity.class, in).setup().get();
        TextView title = d.findViewById(R.id.goodsTitle_tv);
        // Waiting for the title makes sure the request has loaded before any button is used.
        until(() -> "求课外书".equals(title.getText().toString()));

        d.findViewById(R.id.praiseImageView).performClick();
        until(() -> has("praises", "1002", "2005"));
        d.findViewById(R.id.flower_btn).performClick();
        // The flower needs a confirmation dialog; its positive button sends the gift.
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> has("flowers", "1002", "2005"));
        // After the gift the server shows user 1002 with 4 flowers.
        assertEquals(4, server.state().users.get("1002").get("flowers").getAsInt());

        d.findViewById(R.id.addCommentBtn).performClick();
        ((EditText) d.findViewById(R.id.inputComment_et)).setText("我有几本");
        d.findViewById(R.id.sendComment_btn).performClick();
        until(() -> has("comments", "1002", "2005"));
        // The comment on request 2005 is stored with type "REQ".
        assertEquals("REQ", server.state().comments.values().stream().filter(c -> "2005".equals(c.get("key").getAsString()))
                .findFirst().get().get("type").getAsString());

        TextView respond = d.findViewById(R.id.request_btn);
        assertEquals(d.getString(R.string.share_now), respond.getText().toString());
        respond.performClick();
        Intent next = shadowOf(d).getNextStartedActivity();
        assertEquals(EditShareTabActivity.class.getName(), next.getComponent().getClassName());
        // The "share now" intent carries the request id as an int extra (2005) and a non-empty
        // userName.
        assertEquals(2005, next.getIntExtra("requestId", 0));
        assertTrue(next.getStringExtra("userName").length() > 0);

        // the history tab: the second of the user's shares answers the request
        EditShareTabActivity tabs = Robolectric.buildActivity(EditShareTabActivity.class, next).setup().get();
        // The tab's content is an intent; building ChooseHistShareActivity from it stands in for
        // the TabHost starting the tab itself.
        ChooseHistShareActivity hist = Robolectric.buildActivity(ChooseHistShareActivity.class,
                shadowOf(shadowOf(tabs.getTabHost()).getCurrentTabSpec()).getContentAsIntent()).setup().get();
        ListView shares = hist.findViewById(R.id.showGoods_lv);
        until(() -> shares.getAdapter() != null);
        // The header count plus 1 is the adapter position of the second share; its id is read
        // before the click so the apply can be matched later.
        int second = shares.getHeaderViewsCount() + 1;
        String id = String.valueOf(((GoodsInfoBean) shares.getItemAtPosition(second)).getId());
        shares.performItemClick(null, second, second);
        hist.findViewById(R.id.submit_bt).performClick();
        // The history tab starts EditInfoActivity for a result, so that intent comes from
        // getNextStartedActivityForResult.
        EditInfoActivity info = Robolectric.buildActivity(EditInfoActivity.class, shadowOf(hist).getNextStartedActivityForResult().intent).setup().get();
        info.findViewById(R.id.send_see_tv).performClick();
        info.findViewById(R.id.right3_btn).performClick();
        // The answer counts as done once an apply with shareId 2005, the chosen donationId and
        // state 1 exists.
        until(() -> server.state().applies.values().stream().anyMatch(a -> "2005".equals(a.get("shareId").getAsString())
                && id.equals(a.get("donationId").getAsString()) && a.get("state").getAsInt() == 1));
        // A new detail screen built from the same intent reloads the request and shows the
        // shareHave label.
        DetailRequstActivity again = Robolectric.buildActivity(DetailRequstActivity.class, in).setup().get();
        TextView answered = again.findViewById(R.id.request_btn);
        until(() -> d.getString(R.string.shareHave).equals(answered.getText().toString()));
    }

    @Test
    public void ownerCannotPraiseButCancelsRequest() throws Exception {
        signIn("ngo01", "123456");
        DetailRequstActivity d = Robolectric.buildActivity(DetailRequstActivity.class,
                new Intent(app, DetailRequstActivity.class).putExtra("goodsId", 2005)).setup().get();
        TextView title = d.findViewById(R.id.goodsTitle_tv);
        until(() -> "求课外书".equals(title.getText().toString()));
        d.findViewById(R.id.praiseImageView).performClick();
        assertEquals(d.getString(R.string.noPraiseSelf), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // For the publisher, request_btn opens a confirm dialog rather than "share now"; btnYes
        // cancels the request.
        d.findViewById(R.id.request_btn).performClick(); // the publisher's button cancels the request
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        until(() -> "3".equals(server.state().shares.get("2005").get("state").getAsString()));
    }
}
