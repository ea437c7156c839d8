/*
 * Drives one private-message conversation end to end against the test server. A subject and an
 * unread message from user 1002 to user 1001 are seeded, the messages tab lists the conversation,
 * and opening it shows the message and sends a typed reply. Each step is checked twice: once in
 * the server's stored "messages" and "subjects" lists, and once in the rows the two ListViews
 * render. The message is then deleted through a long-press dialog, and the whole conversation
 * through the list's alert dialog. Each deletion waits for the server list to shrink before
 * waiting for the row to go.
 */
package com.sf.sfshare.chat.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.sf.sfshare.R;
import com.sf.sfshare.chat.SocialTestBase;
import com.sf.sfshare.chat.activity.MessageDetailActivity;
import com.sf.sfshare.chat.activity.SocialMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Private-message conversations: listed, opened, answered, a message and then the conversation deleted. */
public class MessagesTest extends SocialTestBase {

    @Test
    public void openAnswerAndDeleteConversation() throws Exception {
        JsonObject sj = add("subjects", "a", 1002, "b", 1001, "title", "童车");
        // The message's subjectId ties it to the subject just added. Its unread flag starts true
        // so the later check can see opening the conversation clear it.
        add("messages", "subjectId", sj.get("id").getAsString(), "from", 1002, "to", 1001, "content", "童车还要吗", "unread", true);
        SocialMainActivity main = openMessagesTab("13800000001");
        ListView convs = (ListView) main.findViewById(R.id.lViChatRecord);
        // The list fills asynchronously, so the test polls for the seeded message's row before it
        // asserts on the sender's name row.
        until(() -> row(convs, "童车还要吗") != null);
        assertNotNull(row(convs, "小红"));

        row(convs, "小红").performClick();
        // The click only records the started intent on the shadow. Building the detail from that
        // intent gives it the same extras the app passed.
        Activity detail = Robolectric.buildActivity(MessageDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView msgs = (ListView) detail.findViewById(R.id.lViMessagesRecord);
        until(() -> row(msgs, "童车还要吗") != null);
        ((EditText) detail.findViewById(R.id.chatmessage_et)).setText("还要，谢谢");
        detail.findViewById(R.id.sendchatMessage_btn).performClick();
        // A size of 2 means the reply was stored next to the seeded message. Index 1 is read as
        // the reply because it was added after the seed.
        until(() -> server.state().list("messages").size() == 2);
        JsonObject sent = server.state().list("messages").get(1);
        assertEquals("还要，谢谢", sent.get("content").getAsString());
        // The reply is addressed back to the seeded message's sender, 1002, which also shows the
        // signed-in account is 1001.
        assertEquals("1002", sent.get("to").getAsString());
        assertNotNull(row(msgs, "还要，谢谢"));
        // Opening the conversation must have set the seeded message's unread flag to false on the
        // server.
        assertEquals("false", server.state().list("messages").get(0).get("unread").getAsString());

        // a long press on a message deletes it
        row(msgs, "童车还要吗").findViewById(R.id.layoutInfoLeft).performLongClick();
        // The long press opens a custom dialog, and its delete layout is clicked directly.
        ShadowDialog.getLatestDialog().findViewById(R.id.layoutDelete).performClick();
        until(() -> server.state().list("messages").size() == 1);
        until(() -> row(msgs, "童车还要吗") == null);

        // a long press on a conversation deletes it
        row(convs, "小红").performLongClick();
        // Item 0 of the alert dialog's list is the delete action. The conversation counts as
        // deleted once the subject is gone from the server.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        until(() -> server.state().list("subjects").isEmpty());
        until(() -> row(convs, "小红") == null);
    }
}
