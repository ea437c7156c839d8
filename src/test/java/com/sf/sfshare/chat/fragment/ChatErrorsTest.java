/*
 * Drives the friends and messages pages of 13800000001 into server refusals and checks what stays
 * on screen and on the mock backend. Each test seeds records with add, opens the messages tab and
 * waits for the rows it needs. It then arms a single failure with failNext before the action and
 * waits with untilAnswered for the app's request to be answered. A refused reply must stay in the
 * conversation marked unsent. A failed conversation load must recover on a new-message broadcast.
 * Refused accept, delete and search calls must leave the shown lists and the friendships
 * unchanged.
 */
package com.sf.sfshare.chat.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.sf.sfshare.R;
import com.sf.sfshare.chat.SocialTestBase;
import com.sf.sfshare.chat.activity.AddFriendActivity1;
import com.sf.sfshare.chat.activity.FriendRequestActivity1;
import com.sf.sfshare.chat.activity.MessageDetailActivity;
import com.sf.sfshare.chat.activity.SocialMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Error paths of the friends and messages pages: the server refuses a reply, an accepted request, a deleted friend, a search. */
public class ChatErrorsTest extends SocialTestBase {

    @Test
    public void refusedReplyStaysMarkedUnsent() throws Exception {
        // A subject between 1002 and 1001 with one unread message from 1002, whose text the
        // conversation row shows.
        JsonObject sj = add("subjects", "a", 1002, "b", 1001, "title", "童车");
        add("messages", "subjectId", sj.get("id").getAsString(), "from", 1002, "to", 1001, "content", "童车还要吗", "unread", true);
        SocialMainActivity main = openMessagesTab("13800000001");
        ListView convs = (ListView) main.findViewById(R.id.lViChatRecord);
        until(() -> row(convs, "童车还要吗") != null);
        // The conversation row is found by the other user's name. The click records the intent the
        // detail page is built from.
        row(convs, "小红").performClick();
        Activity detail = Robolectric.buildActivity(MessageDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView msgs = (ListView) detail.findViewById(R.id.lViMessagesRecord);
        until(() -> row(msgs, "童车还要吗") != null);

        // Only the next send is refused, and the server's text is expected as the toast.
        server.failNext("subMsg", 0, "对方不接收私信");
        ((EditText) detail.findViewById(R.id.chatmessage_et)).setText("还要，谢谢");
        detail.findViewById(R.id.sendchatMessage_btn).performClick();
        untilAnswered("sendMessage");
        assertEquals("对方不接收私信", ShadowToast.getTextOfLatestToast());
        // The unsent reply stays in the list with its failure button visible.
        assertEquals(View.VISIBLE, row(msgs, "还要，谢谢").findViewById(R.id.btnSendFail).getVisibility());
        // The backend still holds only the seeded message, so the refused reply was not stored.
        assertEquals(1, server.state().list("messages").size());

        // a refusal for illegal characters gets the app's own message
        server.failNext("subMsg", 0, "errorCode: 1366 Incorrect string value");
        ((EditText) detail.findViewById(R.id.chatmessage_et)).setText("再问一下");
        detail.findViewById(R.id.sendchatMessage_btn).performClick();
        untilAnswered("sendMessage");
        // This toast is the app's text, not the server's.
        assertEquals("含有非法字符", ShadowToast.getTextOfLatestToast());
    }

    /** The conversation fails to load, then a new message in it is announced: it loads, the screen stays. */
    @Test
    public void newMessageAfterFailedLoadLoadsConversation() throws Exception {
        JsonObject sj = add("subjects", "a", 1002, "b", 1001, "title", "童车");
        add("messages", "subjectId", sj.get("id").getAsString(), "from", 1002, "to", 1001, "content", "童车还要吗", "unread", true);
        SocialMainActivity main = openMessagesTab("13800000001");
        ListView convs = (ListView) main.findViewById(R.id.lViChatRecord);
        until(() -> row(convs, "小红") != null); // (a reply sent by an earlier test of this class may still be its last text)
        server.failNext("getReplayMsgList", 0, "服务繁忙");
        row(convs, "小红").performClick();
        Activity detail = Robolectric.buildActivity(MessageDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Waits for the failed load so that the broadcast below arrives after the failure.
        untilAnswered("getReplayMsgList");

        // A message_new_notify broadcast carrying the subject id, sent to the app's own package.
        // The list must then fill without the screen being reopened.
        detail.sendBroadcast(new Intent("message_new_notify").setPackage(app.getPackageName()).putExtra("subjectId", sj.get("id").getAsString()));
        ListView msgs = (ListView) detail.findViewById(R.id.lViMessagesRecord);
        until(() -> row(msgs, "童车还要吗") != null);
    }

    @Test
    public void refusedAcceptDeleteAndSearchKeepWhatIsShown() throws Exception {
        // A pending request (state 0) from 1003 to 1001, shown on the requests page as 阿强.
        add("friends", "userId", 1003, "friendUserId", 1001, "state", 0);
        add("friends", "userId", 1001, "friendUserId", 1004, "state", 1); // an empty reload keeps the shown list: leave one friend
        SocialMainActivity main = openMessagesTab("13800000001");
        ListView friends = (ListView) main.findViewById(R.id.lViFriends);
        until(() -> row(friends, "小红") != null);

        main.findViewById(R.id.layoutNewFriend).performClick();
        Activity requests = Robolectric.buildActivity(FriendRequestActivity1.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView reqList = (ListView) requests.findViewById(R.id.friend_list);
        until(() -> row(reqList, "阿强") != null);
        server.failNext("passFriendCheck", 0, "服务繁忙");
        row(reqList, "阿强").findViewById(R.id.verifyBtn).performClick();
        // After the refusal, the request row is still listed and 1001 and 1003 are still not
        // friends.
        untilAnswered("passFriend");
        assertNotNull(row(reqList, "阿强"));
        assertFalse(areFriends("1001", "1003"));

        server.failNext("deleteFriend", 0, "服务繁忙");
        // The long press opens a dialog. Its delete entry opens a confirm dialog, and its
        // btnDelete is waited for before the click.
        row(friends, "小红").performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layoutDelete).performClick();
        until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btnDelete) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDelete).performClick();
        untilAnswered("deleteFriend");
        // A refused delete shows a generic retry text, not the server's message.
        assertEquals("拉取失败，请重试", ShadowToast.getTextOfLatestToast());
        assertNotNull(row(friends, "小红"));
        assertTrue(areFriends("1001", "1002"));

        // the server refuses an empty search: a message, no list and no "nobody found"
        main.findViewById(R.id.layoutAddFriend).performClick();
        Activity search = Robolectric.buildActivity(AddFriendActivity1.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Clears earlier toasts so that the assertion below sees only the search's toast.
        ShadowToast.reset();
        // The search box is left empty.
        search.findViewById(R.id.search_btn).performClick();
        untilAnswered("search_man");
        assertEquals("拉取失败，请重试", ShadowToast.getTextOfLatestToast());
        // Both the nobody-found hint and the result list stay hidden.
        assertEquals(View.GONE, search.findViewById(R.id.noone_hint).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.searchfrien_listv).getVisibility());
    }
}
