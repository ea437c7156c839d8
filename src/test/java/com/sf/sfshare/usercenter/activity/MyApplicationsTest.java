/*
 * Walks applicant 1001 through one chosen application, from the my-applications list to the trade
 * detail. The list row shows the share's title, the 成功申请 state, a contact link and a past publish
 * date, and clicking the row opens the detail. On the detail, the remind-to-send button first
 * meets a forced server failure, then succeeds and hides itself, and the server's application
 * record is marked as reminded. The test then moves that same record to state 3 and reloads the
 * list, where the row offers an evaluation link.
 */
package com.sf.sfshare.usercenter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sf.sfshare.AppTest;
import com.sf.sfshare.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** My applications — the list with each one's state, an application's trade detail, reminding the donor to send. */
public class MyApplicationsTest extends AppTest {

    @Test
    public void remindsTheDonorOfAChosenApplication() throws Exception {
        // Share 2002 is set to state 2 and the application is added in state 1; together they make
        // the row read 成功申请 and show the contact link.
        synchronized (server.state()) { server.state().shares.get("2002").addProperty("state", 2); }
        JsonObject apply = addApply("1001", "2002", 1);
        signIn("13800000001", "123456");
        MyRequestActivity main = Robolectric.buildActivity(MyRequestActivity.class).setup().get();
        Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.myrequest_frame);
        BaseAdapter list = (BaseAdapter) MySharesTest.field(f, "myRequestListAdapter");
        // The list fills asynchronously, so the test waits for its single row before building the
        // view.
        until(() -> list.getCount() == 1);
        View row = list.getView(0, null, new FrameLayout(main));
        String title = server.state().shares.get("2002").get("title").getAsString();
        assertEquals(title, ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("成功申请", ((TextView) row.findViewById(R.id.tv_requeststate)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_contact).getVisibility());
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        // The check works because a yyyy-MM-dd text sorts in date order, so a negative compareTo
        // means an earlier day; it assumes the shown date starts in that form.
        assertTrue(((TextView) row.findViewById(R.id.tv_public_date)).getText().toString().compareTo(today) < 0); // a seed share lies in the past
        row.performClick();
        until(() -> true);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(RequestDetailActivity.class.getName(), next.getComponent().getClassName());

        RequestDetailActivity d = Robolectric.buildActivity(RequestDetailActivity.class, next).setup().get();
        TextView remind = d.findViewById(R.id.btn_comment);
        until(() -> "提醒发货".equals(remind.getText().toString()));
        assertEquals(title, ((TextView) d.findViewById(R.id.tv_title)).getText().toString());
        // Only the next remindSending call fails. The client shows its own failure toast rather
        // than the server's reason, and the button stays so the user can retry.
        server.failNext("remindSending", 0, "稍后再试");
        remind.performClick();
        until(() -> "提醒发货失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, remind.getVisibility());
        remind.performClick();
        until(() -> "提醒发货成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, remind.getVisibility());
        // apply is the server's live record, so its reminded flag proves the successful call
        // reached it. Setting state 3 then marks the item as received for the reload below.
        synchronized (server.state()) { assertEquals("1", apply.get("reminded").getAsString()); apply.addProperty("state", 3); } // then received

        // A new list activity is built so the rows are fetched again with the changed state.
        MyRequestActivity again = Robolectric.buildActivity(MyRequestActivity.class).setup().get();
        BaseAdapter list2 = (BaseAdapter) MySharesTest.field(again.getSupportFragmentManager().findFragmentById(R.id.myrequest_frame), "myRequestListAdapter");
        until(() -> list2.getCount() == 1);
        assertEquals(View.VISIBLE, list2.getView(0, null, new FrameLayout(again)).findViewById(R.id.tv_apprise).getVisibility());
    }
}
