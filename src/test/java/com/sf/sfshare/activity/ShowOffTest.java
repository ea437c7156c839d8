/*
 * Drives the show-off feed end to end against the in-process test server. Comments are seeded into
 * server state before sign-in. The activity is then built from the intent that a channel banner
 * tap yields. The test waits on the list adapter, sends a comment, starts a reply to one commenter
 * and opens the poster's page. Each step reads either rendered views or server.state(), so seeding
 * has to come before the activity's first load.
 */
package com.sf.sfshare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sf.sfshare.AppTest;
import com.sf.sfshare.R;
import com.sf.sfshare.bean.UserInfoBean;
import com.sf.sfshare.channel.activity.ChannelFeedTest;
import com.sf.sfshare.controls.CommentsControl;
import com.sf.sfshare.usercenter.activity.HisUserPageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The show-off (晒单) feed, from its banner: a post, commenting on it, replying to a comment, and opening its poster. */
public class ShowOffTest extends AppTest {

    @Test
    public void listsCommentsAndOpensPoster() throws Exception {
        String id = "2601";
        // Two SAI-typed comments keyed to post 2601 give the first row known user ids and texts to
        // find; the JSON is built by concatenation, so the texts must not contain quotes.
        for (String[] c : new String[][] {{"1003", "真好"}, {"1001", "羡慕"}})
            server.state().add("comments", com.google.gson.JsonParser.parseString("{\"type\":\"SAI\",\"key\":\"" + id + "\",\"userId\":\"" + c[0] + "\",\"content\":\"" + c[1] + "\"}").getAsJsonObject());
        signIn("13800000001", "123456");
        DisplaySunShareActivity a = Robolectric.buildActivity(DisplaySunShareActivity.class,
                ChannelFeedTest.tapBanner(ChannelFeedTest.open(ChannelFeedTest.channel("3", "DIGITAL", "数码")), DisplaySunShareActivity.class)).setup().get();
        ListView list = a.findViewById(R.id.lViSunShare);
        // The feed loads asynchronously, so rows are read only after polling shows the adapter has
        // been set and filled.
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        ListAdapter ad = list.getAdapter();
        // Header views take the leading adapter positions, so position getHeaderViewsCount() is
        // the first data row.
        View row = ad.getView(list.getHeaderViewsCount(), null, list);
        assertEquals("收到了，谢谢", ((TextView) row.findViewById(R.id.txtContent)).getText().toString());
        java.util.List<String> comments = new java.util.ArrayList<>();
        DormantScreensTest.texts(row.findViewById(R.id.commentsListLayout), comments);
        // The commenters' display names are rendered next to the texts; containsAll ignores order
        // and extra texts, and the gathered list is the failure message.
        assertTrue(comments.toString(), comments.containsAll(java.util.Arrays.asList("阿强", "真好", "小明", "羡慕")));

        row.findViewById(R.id.btnComments).performClick();
        until(() -> a.findViewById(R.id.layoutSendComment).getVisibility() == View.VISIBLE);
        ((EditText) a.findViewById(R.id.edtTxtComment)).setText("恭喜");
        a.findViewById(R.id.btnSendComment).performClick();
        // Sending is confirmed on the server side, by a stored comment with this post's key, the
        // typed text and type SAI.
        until(() -> server.state().comments.values().stream().anyMatch(c -> id.equals(c.get("key").getAsString())
                && "恭喜".equals(c.get("content").getAsString()) && "SAI".equals(c.get("type").getAsString())));

        // drawn again, as the list does: the comment just sent now heads the rows
        android.view.ViewGroup commentRows = ad.getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.commentsControl);
        // The cast and the vertical check back up the loop below, which treats each child of the
        // control as one comment row.
        assertEquals("rows stack", android.widget.LinearLayout.VERTICAL, ((android.widget.LinearLayout) commentRows).getOrientation());
        for (int k = 0; k < commentRows.getChildCount(); k++) {
            TextView name = commentRows.getChildAt(k).findViewById(R.id.txtUserName);
            // The click goes to the parent of the name view, the whole comment row, and it goes to
            // every row whose name matches.
            if (name != null && "阿强".equals(name.getText().toString())) ((View) name.getParent()).performClick();
        }
        until(() -> a.findViewById(R.id.layoutSendComment).getVisibility() == View.VISIBLE);
        // Tapping a comment row opens the composer with a reply prefix naming that commenter,
        // before anything is typed.
        assertEquals("回复【 阿强 】:", ((EditText) a.findViewById(R.id.edtTxtComment)).getText().toString());
        // given no comment list, a control shows the praise header alone, whether new or reused from a row
        for (CommentsControl c : new CommentsControl[] {new CommentsControl(a), (CommentsControl) commentRows}) {
            c.createView(0, null, null, null);
            c.updateControl();
            // One child is left for both controls, so for the reused control the comment rows it
            // drew above are removed, not only hidden.
            assertEquals(1, c.getChildCount());
        }

        row.findViewById(R.id.imgViewUserHead).performClick();
        // The head image of the first row starts the poster's page, carrying a UserInfoBean for
        // user 1003.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(HisUserPageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1003", ((UserInfoBean) next.getSerializableExtra("userInfo")).getUserId());
    }
}
