/*
 * Follows a system message for the public account from push to chat. After the messages tab shows
 * 共享小助手, a JPush broadcast of type MSG_TEXT arrives with the seed's message id and an alert, and
 * it raises the public row's count to 1. Tapping that row opens the public chat. The chat must
 * fetch the message through getSystemMsg and show its text, while the count on the main page is
 * hidden. The chat's settings page then hides the delete-friend button.
 */
package com.sf.sfshare.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.sf.sfshare.R;
import com.sf.sfshare.chat.SocialTestBase;

import cn.jpush.android.api.JPushInterface;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The public account (symbol 1 in the friends list): a pushed system message is counted on its row, fetched by getSystemMsg and shown in its chat. */
public class SystemMessagesTest extends SocialTestBase {

    @Test
    public void pushedSystemMessageIsFetchedAndShownInPublicChat() throws Exception {
        // Must match the system message in the seed so that getSystemMsg can return it.
        String msgId = "9501"; // the seed's system message
        SocialMainActivity main = openMessagesTab("13800000001");
        // The public row must be shown before the push is sent.
        until(() -> shows(main.findViewById(R.id.txtPublicName), "共享小助手"));

        JsonObject extra = new JsonObject();
        extra.addProperty("msgType", "MSG_TEXT");
        extra.addProperty("id", msgId);
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, extra.toString()).putExtra(JPushInterface.EXTRA_ALERT, "欢迎"));
        // One pushed message gives a count of 1 on the public row.
        until(() -> shows(main.findViewById(R.id.txtPublicNewMsgCount), "1"));

        // layoutBg2 is the public account's row. The click records the intent the chat is built
        // from.
        main.findViewById(R.id.layoutBg2).performClick();
        ChatListActivity1 chat = Robolectric.buildActivity(ChatListActivity1.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = (ListView) chat.findViewById(R.id.chatlist);
        until(() -> row(list, "欢迎加入共享社区") != null);
        assertTrue(server.state().log.stream().anyMatch(l -> l.startsWith("getSystemMsg") && l.contains("systemMsgId=" + msgId)));
        // After the chat opens, the count view is hidden rather than showing zero.
        assertEquals(View.GONE, main.findViewById(R.id.txtPublicNewMsgCount).getVisibility());

        // the public account can't be deleted as a friend from its chat settings
        chat.findViewById(R.id.right3_btn).performClick();
        ChatSettingActivity1 settings = Robolectric.buildActivity(ChatSettingActivity1.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        assertEquals(View.GONE, settings.findViewById(R.id.delete_friend).getVisibility());
    }
}
