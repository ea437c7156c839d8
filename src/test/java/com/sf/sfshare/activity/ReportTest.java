/*
 * Covers two report flows through ReportActivity and ReportListActivity against the test server.
 * The first signs in as the reporter, files a report on user 1002 after a check that a report type
 * is required, and opens both of the reporter's lists from MoreActivty and ReportCenterActivity.
 * It then signs in as the reported user and checks that her "informed" list holds the report. The
 * second fills the server with 25 reports and pages through them, with a pull-down refresh that
 * fails in between. It asserts that paging still ends at exactly 25 rows.
 */
package com.sf.sfshare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sf.sfshare.AppTest;
import com.sf.sfshare.R;
import com.sf.sfshare.util.ServiceUtil;
import com.sf.sfshare.view.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Report a user; the reporter's and the reported user's report lists. */
public class ReportTest extends AppTest {

    /** The extras a user page gives ReportActivity (HisUserPageActivity, right3_btn). */
    private Intent reportUser(String nick, String id) {
        // Key "0", type "USER" and the reporter's own userId from ServiceUtil; b_content is the
        // text that later shows as the report's context in the list.
        return new Intent(app, ReportActivity.class).putExtra("key", "0")
                .putExtra("b_content", "举报昵称为\"" + nick + "\"的用户。").putExtra("b_userId", id)
                .putExtra("type", "USER").putExtra("userId", ServiceUtil.getUserId(app));
    }

    private static View row(ListView list, int position) {
        // Adapter positions count the list's header views, so the header count is added to turn a
        // data index into an adapter position; position 0 gives the first report row.
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    @Test
    public void reportUserThenBothListsShowIt() throws Exception {
        signIn("13800000001", "123456");
        Activity report = Robolectric.buildActivity(ReportActivity.class, reportUser("小红", "1002")).setup().get();
        GridView types = (GridView) report.findViewById(R.id.gv_report_type);
        // The three report types load asynchronously, so the test waits for them before submitting
        // without a type.
        until(() -> types.getAdapter().getCount() == 3);
        report.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择一个举报类型", ShadowToast.getTextOfLatestToast());

        // Tapping the text of the second tile (index 1) picks that type; the stored inform later
        // shows it as informType "广告".
        types.getAdapter().getView(1, null, types).findViewById(R.id.tv_report_type).performClick();
        until(() -> true);
        ((EditText) report.findViewById(R.id.et_report_reason)).setText("发广告");
        report.findViewById(R.id.btn_submit).performClick();
        until(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful report both toasts "举报成功" and finishes ReportActivity.
        assertTrue(report.isFinishing());
        JsonObject inform = server.state().list("informs").get(0);
        assertEquals("1002", inform.get("b_userId").getAsString());
        assertEquals("广告", inform.get("informType").getAsString());

        // MoreActivty leads to ReportCenterActivity, and from there "my reports" starts
        // ReportListActivity; each step feeds the intent the previous screen started into the next
        // build.
        Activity more = Robolectric.buildActivity(MoreActivty.class).setup().get();
        more.findViewById(R.id.reportListView).performClick();
        Activity center = Robolectric.buildActivity(ReportCenterActivity.class, shadowOf(more).getNextStartedActivity()).setup().get();
        center.findViewById(R.id.myReportView).performClick();
        Activity mine = Robolectric.buildActivity(ReportListActivity.class, shadowOf(center).getNextStartedActivity()).setup().get();
        ListView list = ((PullToRefreshListView) mine.findViewById(R.id.prlv_report)).getRefreshableView();
        // The pull-to-refresh list adds header and footer views, so both are subtracted to count
        // data rows only.
        until(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        View r = row(list, 0);
        assertEquals("举报昵称为\"小红\"的用户。", ((TextView) r.findViewById(R.id.tv_report_context)).getText().toString());
        assertEquals("未处理", ((TextView) r.findViewById(R.id.tv_state)).getText().toString());

        // the reported user sees it among the reports against her; the reporter's "against me" list is empty
        center.findViewById(R.id.reportMeView).performClick();
        Activity againstMe = Robolectric.buildActivity(ReportListActivity.class, shadowOf(center).getNextStartedActivity()).setup().get();
        // Two getInform calls in the log mean both the reporter's own list and the "against me"
        // list have loaded, so the empty check below does not run before its data arrives.
        until(() -> server.state().log.stream().filter(l -> l.startsWith("getInform")).count() == 2);
        ListView empty = ((PullToRefreshListView) againstMe.findViewById(R.id.prlv_report)).getRefreshableView();
        assertEquals(0, empty.getAdapter().getCount() - empty.getHeaderViewsCount() - empty.getFooterViewsCount());
        // Clearing the login_info preferences drops the first session before signing in as the
        // reported user.
        app.getSharedPreferences("login_info", android.content.Context.MODE_PRIVATE).edit().clear().commit();
        signIn("13800000002", "123456");
        Activity hers = Robolectric.buildActivity(ReportListActivity.class,
                new Intent(app, ReportListActivity.class).putExtra("type", ReportListActivity.TYPE_INFORMED)).setup().get();
        ListView herList = ((PullToRefreshListView) hers.findViewById(R.id.prlv_report)).getRefreshableView();
        until(() -> herList.getAdapter().getCount() - herList.getHeaderViewsCount() - herList.getFooterViewsCount() == 1);
    }

    /** A pull down at the top (dy > 0) or up at the bottom (dy < 0), released; the indicator closes 10 ms later. */
    private static void pull(PullToRefreshListView ptr, int dy) {
        // Moves the list to its last row for an upward pull (load more) or to its first row for a
        // downward pull (refresh), so the gesture starts at the edge it needs.
        ptr.getRefreshableView().setSelection(dy < 0 ? ptr.getRefreshableView().getCount() - 1 : 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        com.sf.sfshare.view.library.PullToRefreshTest.pull(ptr, dy);
        // Running the looper 20 ms, past the 10 ms delay, lets the indicator close before the next
        // gesture.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
    }

    @Test
    public void failedRefreshThenLoadMoreAddsNoDuplicates() throws Exception {
        // Adds 25 reports against user 1002; the lock guards the shared server state the server
        // thread also reads.
        for (int i = 0; i < 25; i++) {
            JsonObject x = new JsonObject();
            x.addProperty("userId", "1001"); x.addProperty("b_userId", "1002"); x.addProperty("b_content", "举报" + i);
            synchronized (server.state()) { server.state().add("informs", x); }
        }
        signIn("13800000002", "123456");
        Activity hers = Robolectric.buildActivity(ReportListActivity.class,
                new Intent(app, ReportListActivity.class).putExtra("type", ReportListActivity.TYPE_INFORMED)).setup().get();
        PullToRefreshListView ptr = (PullToRefreshListView) hers.findViewById(R.id.prlv_report);
        ListView list = ptr.getRefreshableView();
        // The first page shows 10 rows and each load-more adds up to 10, so the counts go 10, 20
        // and then 25.
        until(() -> AppealTest.rows(list) == 10);
        pull(ptr, -400);
        until(() -> AppealTest.rows(list) == 20);
        // a pull-down refresh fails: the 20 rows stay
        server.failNext("getInform", 0, "网络错误");
        ShadowToast.reset();
        pull(ptr, 400);
        until(() -> ShadowToast.shownToastCount() > 0);
        pull(ptr, -400);
        // Waits for at least 25 and then asserts exactly 25: a load-more after the failed refresh
        // that repeated rows would push the count past 25.
        until(() -> AppealTest.rows(list) >= 25);
        assertEquals(25, AppealTest.rows(list));
    }
}
