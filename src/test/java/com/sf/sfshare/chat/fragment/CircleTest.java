/*
 * Walks 13800000001 through the share circle on the mock backend. The user praises another user's
 * snapshot, comments on it, deletes an own snapshot and then reads the notices page. A snapshot of
 * the user and an atMe notice from 1002 are seeded before the tab opens. Each action is checked
 * first on the server state and then waited for in the list.
 */
package com.sf.sfshare.chat.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.sf.sfshare.R;
import com.sf.sfshare.chat.SocialTestBase;
import com.sf.sfshare.chat.activity.SocialMainActivity;


import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The share circle (praise, comment, delete one's own) and the notices page. */
public class CircleTest extends SocialTestBase {

    @Test
    public void praiseCommentDeleteAndNotices() throws Exception {
        add("snapshots", "userId", 1001, "type", "SHA", "key", "2001", "content", "九成新童车");
        add("notices", "userId", 1001, "fromId", 1002, "key", "2001", "content", "@小明 童车几岁能用", "kind", "atMe");
        SocialMainActivity main = openMessagesTab("13800000001");
        ListView circle = (ListView) main.findViewById(R.id.lViShareCircle);
        // 三本小说 must come from the base seed and 九成新童车 from the add above. Both must be shown
        // before any action.
        until(() -> row(circle, "三本小说") != null && row(circle, "九成新童车") != null);

        row(circle, "三本小说").findViewById(R.id.layoutPraise).performClick();
        // The praise record is matched on the server by key 2201 and user 1001.
        until(() -> server.state().list("praises").stream().anyMatch(p -> "2201".equals(p.get("key").getAsString()) && "1001".equals(p.get("userId").getAsString())));

        row(circle, "三本小说").findViewById(R.id.layoutComments).performClick();
        until(() -> main.findViewById(R.id.layoutSendComment).isShown());
        ((EditText) main.findViewById(R.id.edtTxtComment)).setText("我也想看");
        main.findViewById(R.id.btnSendComment).performClick();
        // The seed holds one comment, so the new one is the second record.
        until(() -> server.state().list("comments").size() == 2);
        JsonObject c = server.state().list("comments").get(1);
        assertEquals("我也想看", c.get("content").getAsString());
        assertEquals("2201", c.get("key").getAsString());
        // The new comment must also appear in the circle list once the server has it.
        until(() -> row(circle, "我也想看") != null);

        row(circle, "九成新童车").findViewById(R.id.txtDelete).performClick();
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btnDelete) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDelete).performClick();
        // After the delete, one snapshot is left on the server.
        until(() -> server.state().list("snapshots").size() == 1);
        until(() -> row(circle, "九成新童车") == null);

        ListView notices = (ListView) main.findViewById(R.id.lViShareNotice);
        // The notice from 1002 must show its text and the sender's name, 小红.
        until(() -> row(notices, "童车几岁能用") != null);
        assertNotNull(row(notices, "小红"));
    }
}
