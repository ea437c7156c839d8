package com.sf.sfshare.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.sf.sfshare.R;
import com.sf.sfshare.chat.SocialTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Deleting a friend from the chat's settings page (opened from the chat with a friend). */
public class ChatSettingsTest extends SocialTestBase {
    ListView friends;
    ActivityController<ChatListActivity1> chat;

    /** Opens the chat with 小红 from the friends page and its settings page from the chat's title button. */
    private ChatSettingActivity1 openSettings() throws Exception {
        SocialMainActivity main = openMessagesTab("13800000001");
        friends = (ListView) main.findViewById(R.id.lViFriends);
        until(() -> row(friends, "小红") != null);
        row(friends, "小红").performClick();
        chat = Robolectric.buildActivity(ChatListActivity1.class, shadowOf(main).getNextStartedActivity()).setup();
        chat.get().findViewById(R.id.right3_btn).performClick();
        return Robolectric.buildActivity(ChatSettingActivity1.class, shadowOf(chat.get()).getNextStartedActivity()).setup().get();
    }

    @Test
    public void deleteFriendClosesSettingsAndChat() throws Exception {
        add("friends", "userId", 1001, "friendUserId", 1003, "state", 1); // an empty reload keeps the shown list: leave one friend
        ChatSettingActivity1 settings = openSettings();
        settings.findViewById(R.id.delete_friend).performClick();
        until(settings::isFinishing);
        assertFalse(areFriends("1001", "1002"));
        assertEquals("删除好友成功", ShadowToast.getTextOfLatestToast());
        // back in the chat: it closes and the friends page reloads without 小红
        chat.pause().resume();
        assertTrue(chat.get().isFinishing());
        runStartedServices();
        until(() -> row(friends, "小红") == null);
        assertNotNull(row(friends, "阿强"));
    }

    @Test
    public void failedDeleteKeepsFriendAndPage() throws Exception {
        ChatSettingActivity1 settings = openSettings();
        server.failNext("deleteFriend", 0, "服务繁忙");
        settings.findViewById(R.id.delete_friend).performClick();
        until(() -> "删除好友失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(settings.isFinishing());
        assertTrue(areFriends("1001", "1002"));
    }
}
