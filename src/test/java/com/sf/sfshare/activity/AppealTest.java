/*
 * Checks the appeal path that follows a refusal with code 1000, from the dialog it opens, through
 * the appeal form, to the appeal list and its detail screen. Screens are started on the
 * application context, so next() searches the application's started-activity queue, and each
 * screen is built from the intent found there. The server's "appeals" list confirms what was
 * saved. The second test shows the waiting dialog on its own.
 */
package com.sf.sfshare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sf.sfshare.AppTest;
import com.sf.sfshare.R;
import com.sf.sfshare.controls.FinishDialogActivity;
import com.sf.sfshare.view.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** A request refused with code 1000 opens the appeal dialog; the appeal is saved and listed. */
public class AppealTest extends AppTest {

    /**
     * Intents for other screens are consumed and dropped along the way, and if none matches the
     * test fails instead of returning null.
     */
    private Intent next(Class<?> c) {
        Intent i;
        while ((i = shadowOf(app).getNextStartedActivity()) != null) {
            if (c.getName().equals(i.getComponent().getClassName())) return i;
        }
        throw new AssertionError("not started: " + c.getSimpleName());
    }

    /**
     * Header and footer views are counted by the adapter, so an adapter with 3 entries, one header
     * and one footer holds 1 data row.
     */
    static int rows(ListView l) {
        return l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
    }

    @Test
    public void refusedUserAppealsAndSeesTheAppeal() throws Exception {
        signIn("13800000001", "123456");
        // what a request's Fail does with the server's code 1000 (the parsers that pass codes through, e.g. ParseSubmitShare)
        com.sf.sfshare.util.ServiceUtil.doFail(1000, "您的账号因违规已被限制", app);
        // The dialog's text must contain the name the test checks for, which comes from the
        // signed-in user.
        Activity dialog = Robolectric.buildActivity(ComplaintDialogActivity.class, next(ComplaintDialogActivity.class)).setup().get();
        assertTrue(((TextView) dialog.findViewById(R.id.txtInfo)).getText().toString().contains("小明"));
        dialog.findViewById(R.id.btnComplaint).performClick();
        assertTrue(dialog.isFinishing());

        Activity complaint = Robolectric.buildActivity(ComplaintActivity.class, next(ComplaintActivity.class)).setup().get();
        // Submitting with no content is refused with a toast and sends no request.
        complaint.findViewById(R.id.btnComplaint).performClick();
        assertEquals("请输入申诉内容", ShadowToast.getTextOfLatestToast());
        ((EditText) complaint.findViewById(R.id.edtTxtContent)).setText("对方已收到物品");
        ((EditText) complaint.findViewById(R.id.edtTxtContact)).setText("13800000001");
        complaint.findViewById(R.id.btnComplaint).performClick();
        // The submission is asynchronous: the form finishes only after the server answers, and
        // then it starts FinishDialogActivity with the confirmation text.
        until(complaint::isFinishing);
        Intent done = next(FinishDialogActivity.class);
        Activity finish = Robolectric.buildActivity(FinishDialogActivity.class, done).setup().get();
        assertEquals("申诉已提交", ((TextView) finish.findViewById(R.id.txtInfo)).getText().toString());
        // The saved appeal keeps the typed content in its "context" field.
        JsonObject appeal = server.state().list("appeals").get(0);
        assertEquals("对方已收到物品", appeal.get("context").getAsString());

        Activity more = Robolectric.buildActivity(MoreActivty.class).setup().get();
        more.findViewById(R.id.complaintListView).performClick();
        Activity listA = Robolectric.buildActivity(RepresentListActivity.class, shadowOf(more).getNextStartedActivity()).setup().get();
        ListView list = ((PullToRefreshListView) listA.findViewById(R.id.represent_listview)).getRefreshableView();
        until(() -> rows(list) == 1);
        // The rows are not laid out, so the first data row (the position right after the headers)
        // is built through the adapter to get a view that can be clicked.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.itemview).performClick();
        Activity detail = Robolectric.buildActivity(RepresentDetailActivity.class, shadowOf(listA).getNextStartedActivity()).setup().get();
        assertEquals("对方已收到物品", ((TextView) detail.findViewById(R.id.representContent)).getText().toString());
        // A new appeal is shown in the state whose text is represent_stae1.
        assertTrue(((TextView) detail.findViewById(R.id.representState)).getText().toString()
                .contains(app.getString(R.string.represent_stae1)));
    }

    @Test
    public void waitingDialogShowsItsInfo() {
        // A TYPE_WAIT dialog shows its info extra without any request to the server.
        Intent i = new Intent(app, FinishDialogActivity.class).putExtra("type", FinishDialogActivity.TYPE_WAIT).putExtra("info", "正在提交");
        Activity wait = Robolectric.buildActivity(FinishDialogActivity.class, i).setup().get();
        assertEquals("正在提交", ((TextView) wait.findViewById(R.id.txtInfo)).getText().toString());
    }
}
