/*
 * Covers evaluating the applicant of a received item (application state 3) from the donor's
 * wait-to-evaluate list. Submitting from a row is checked in order: first with no stars, then with
 * no text, then as a full evaluation, which the server stores as a star record while the row
 * leaves the list. A rating below four instead asks, through a dialog, to open the evaluation
 * screen, which gets the share and application ids. That screen's submission is stored against the
 * application, and its result, passed back to the list, removes the row.
 */
package com.sf.sfshare.usercenter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sf.sfshare.AppTest;
import com.sf.sfshare.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Evaluate the other side of a finished trade from the wait-to-evaluate list. */
public class WaitAppraiseTest extends AppTest {

    @Test
    public void ratesAReceivedItemsApplicant() throws Exception {
        // State 3 marks the item as received, which puts it on the list for evaluation.
        addApply("1002", "2001", 3);
        signIn("13800000001", "123456");
        WaitAppraiseActivity a = Robolectric.buildActivity(WaitAppraiseActivity.class).setup().get();
        // The adapter field is null until the first load ends, so it is checked before its count
        // is read.
        until(() -> MySharesTest.field(a, "adapter") != null && ((BaseAdapter) MySharesTest.field(a, "adapter")).getCount() == 1);
        BaseAdapter list = (BaseAdapter) MySharesTest.field(a, "adapter");
        View row = list.getView(0, null, new FrameLayout(a));
        assertEquals("九成新童车", ((TextView) row.findViewById(R.id.shareGoodsName)).getText().toString());
        assertEquals("小红", ((TextView) row.findViewById(R.id.shareUserName)).getText().toString());
        // The row reads 分享 because user 1001 is the donor of share 2001.
        assertEquals("分享", ((TextView) row.findViewById(R.id.shareType)).getText().toString());

        row.findViewById(R.id.appraiseSubmit).performClick();
        // Without a rating, the submit is refused before the text is even checked.
        assertEquals("请选择评分星级", ShadowToast.getTextOfLatestToast());
        RatingBar stars = row.findViewById(0); // the adapter gives the bar its row position as id
        stars.setRating(5);
        // setRating reports fromUser as false, so the listener is also called directly with true,
        // as a touch would.
        stars.getOnRatingBarChangeListener().onRatingChanged(stars, 5f, true);
        row.findViewById(R.id.appraiseSubmit).performClick();
        assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());
        ((EditText) row.findViewById(R.id.et_content)).setText("物品很好，谢谢");
        row.findViewById(R.id.appraiseSubmit).performClick();
        // After a successful submit the row is removed, so the count drops to zero.
        until(() -> list.getCount() == 0);
        assertEquals("提交评价成功", ShadowToast.getTextOfLatestToast());
        synchronized (server.state()) {
            JsonObject star = server.state().list("stars").get(0);
            // The evaluation targets applicant 1002 with the chosen stars and text.
            assertEquals("1002", star.get("targetId").getAsString());
            assertEquals(5, star.get("star").getAsInt());
            assertEquals("物品很好，谢谢", star.get("content").getAsString());
        }
    }

    @Test
    public void belowFourStarsGoesThroughTheEvaluationScreen() throws Exception {
        JsonObject apply = addApply("1002", "2001", 3);
        signIn("13800000001", "123456");
        WaitAppraiseActivity a = Robolectric.buildActivity(WaitAppraiseActivity.class).setup().get();
        until(() -> MySharesTest.field(a, "adapter") != null && ((BaseAdapter) MySharesTest.field(a, "adapter")).getCount() == 1);
        BaseAdapter list = (BaseAdapter) MySharesTest.field(a, "adapter");
        RatingBar stars = list.getView(0, null, new FrameLayout(a)).findViewById(0);
        stars.setRating(3);
        stars.getOnRatingBarChangeListener().onRatingChanged(stars, 3f, true); // below 4: asks to explain
        // Runs the posted work so the prompt dialog exists before its yes button is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        // The evaluation screen is started for a result, which is delivered to the list below.
        Intent toDetail = shadowOf(a).getNextStartedActivityForResult().intent;
        AppraiseDetailActivity d = Robolectric.buildActivity(AppraiseDetailActivity.class, toDetail).setup().get();
        until(() -> "九成新童车".equals(((TextView) d.findViewById(R.id.tv_goods_name)).getText().toString()));
        String applyId = apply.get("id").getAsString();
        // The detail screen asked wantEvaluate for this share and this application.
        assertTrue(server.state().log.stream().anyMatch(l -> l.startsWith("wantEvaluate") && l.contains("id=2001") && l.contains("applyId=" + applyId)));

        RatingBar bar = d.findViewById(R.id.ratingBar);
        bar.setRating(3);
        bar.getOnRatingBarChangeListener().onRatingChanged(bar, 3f, true);
        GridView labels = d.findViewById(R.id.gv_label);
        labels.getAdapter().getView(1, null, labels).performClick(); // the reason: 发货速度
        // Lets the work posted by the label click run before the text is filled in.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) d.findViewById(R.id.et_appraise)).setText("发货有点慢");
        d.findViewById(R.id.btn_submitAppraise).performClick();
        until(d::isFinishing);
        synchronized (server.state()) {
            JsonObject star = server.state().list("stars").get(0);
            assertEquals(3, star.get("star").getAsInt());
            // The stored evaluation is tied to this application.
            assertEquals(applyId, star.get("applyId").getAsString());
        }
        // The two activities are built separately, so the detail's result is delivered to the list
        // by hand.
        shadowOf(a).receiveResult(toDetail, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
        assertEquals(0, list.getCount()); // the evaluated row leaves the list
    }
}
