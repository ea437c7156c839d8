package com.sf.sfshare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.sf.sfshare.AppTest;
import com.sf.sfshare.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J16: a request's detail (as a REQ banner opens it): praise, comment, and "share now" opens the share editor; once answered it says so. */
public class RequestDetailTest extends AppTest {

    private boolean has(String table, String userId, String key) {
        return server.state().t(table).values().stream()
                .anyMatch(o -> userId.equals(o.get("userId").getAsString()) && key.equals(o.get("key").getAsString()));
    }

    @Test
    public void praisesCommentsAndResponds() throws Exception {
        signIn("13800000002", "123456");
        Intent in = new Intent(app, DetailRequstActivity.class).putExtra("goodsId", 2005);
        DetailRequstActivity d = Robolectric.buildActivity(DetailRequstActivity.class, in).setup().get();
        TextView title = d.findViewById(R.id.goodsTitle_tv);
        until(() -> "求课外书".equals(title.getText().toString()));

        d.findViewById(R.id.praiseImageView).performClick();
        until(() -> has("praises", "1002", "2005"));
        d.findViewById(R.id.flower_btn).performClick();
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> has("flowers", "1002", "2005"));
        assertEquals(4, server.state().users.get("1002").get("flowers").getAsInt());

        d.findViewById(R.id.addCommentBtn).performClick();
        ((EditText) d.findViewById(R.id.inputComment_et)).setText("我有几本");
        d.findViewById(R.id.sendComment_btn).performClick();
        until(() -> has("comments", "1002", "2005"));
        assertEquals("REQ", server.state().comments.values().stream().filter(c -> "2005".equals(c.get("key").getAsString()))
                .findFirst().get().get("type").getAsString());

        TextView respond = d.findViewById(R.id.request_btn);
        assertEquals(d.getString(R.string.share_now), respond.getText().toString());
        respond.performClick();
        Intent next = shadowOf(d).getNextStartedActivity();
        assertEquals(EditShareTabActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2005, next.getIntExtra("requestId", 0));
        assertTrue(next.getStringExtra("userName").length() > 0);

        synchronized (server.state()) { // the share the editor publishes answers the request
            server.state().add("applies", com.google.gson.JsonParser.parseString("{\"kind\":\"DON\",\"userId\":\"1002\",\"shareId\":\"2005\",\"state\":0}").getAsJsonObject());
        }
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
        d.findViewById(R.id.request_btn).performClick(); // the publisher's button cancels the request
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        until(() -> "3".equals(server.state().shares.get("2005").get("state").getAsString()));
    }
}
