/*
 * Exercises the friends page of the messages tab against the mock backend. One test accepts a
 * pending request, searches users and opens one, then deletes a friend by long press. Another
 * fills more than a page of requests and loads the next page. The last pushes requests to a user
 * with no friends and checks both counters. Rows are found by their text, and each activity is
 * built from the intent the previous click recorded.
 */
package com.sf.sfshare.chat.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.sf.sfshare.R;
import com.sf.sfshare.bean.FriendinfoBean;
import com.sf.sfshare.bean.UserInfoBean;
import com.sf.sfshare.chat.SocialTestBase;
import com.sf.sfshare.chat.activity.AddFriendActivity1;
import com.sf.sfshare.chat.activity.FriendRequestActivity1;
import com.sf.sfshare.chat.activity.SocialMainActivity;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The friends page: a friend request accepted, a user found and their page opened, a friend deleted. */
public class FriendsTest extends SocialTestBase {

    @Test
    public void acceptRequestSearchAndDeleteFriend() throws Exception {
        // State 0 is a request from 1003 to 1001 awaiting acceptance, so the new-friend counter
        // reads 1.
        add("friends", "userId", 1003, "friendUserId", 1001, "state", 0);
        SocialMainActivity main = openMessagesTab("13800000001");
        ListView friends = (ListView) main.findViewById(R.id.lViFriends);
        until(() -> shows(main.findViewById(R.id.txtFriendCount), "1"));

        main.findViewById(R.id.layoutNewFriend).performClick();
        ActivityController<FriendRequestActivity1> requests = Robolectric.buildActivity(FriendRequestActivity1.class, shadowOf(main).getNextStartedActivity()).setup();
        ListView reqList = (ListView) requests.get().findViewById(R.id.friend_list);
        until(() -> row(reqList, "阿强") != null);
        row(reqList, "阿强").findViewById(R.id.verifyBtn).performClick();
        until(() -> areFriends("1001", "1003"));
        until(() -> row(reqList, "阿强") == null);
        // The requests page is closed through its lifecycle before the friends list is checked for
        // the new friend.
        requests.pause().stop().destroy();
        until(() -> row(friends, "阿强") != null);

        main.findViewById(R.id.layoutAddFriend).performClick();
        Activity search = Robolectric.buildActivity(AddFriendActivity1.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.edit_name)).setText("小");
        search.findViewById(R.id.search_btn).performClick();
        ListView found = (ListView) search.findViewById(R.id.searchfrien_listv);
        // The query 小 must return at least 希望小学 and 小红.
        until(() -> row(found, "希望小学") != null && row(found, "小红") != null);
        // List positions count header views, so the second result sits at the header count + 1;
        // with one header that is position 2.
        int second = found.getHeaderViewsCount() + 1; // a tap on the second result opens that user's page
        found.performItemClick(null, second, second);
        // The tapped item's user id must equal the one in the userInfo extra of the page it
        // started.
        assertEquals(((FriendinfoBean) found.getItemAtPosition(second)).getUserid(),
                ((UserInfoBean) shadowOf(search).getNextStartedActivity().getSerializableExtra("userInfo")).getUserId());
        ((EditText) search.findViewById(R.id.edit_name)).setText("nobody");
        search.findViewById(R.id.search_btn).performClick();
        // A query with no match shows the nobody-found hint.
        until(() -> search.findViewById(R.id.noone_hint).getVisibility() == View.VISIBLE);

        // a long press on a friend offers to delete it
        row(friends, "阿强").performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.layoutDelete).performClick();
        until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btnDelete) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDelete).performClick();
        // Deletion is checked on the server first and then in the list, where 小红 must remain.
        until(() -> !areFriends("1001", "1003"));
        until(() -> row(friends, "阿强") == null);
        assertNotNull(row(friends, "小红"));
    }

    /** More than a page of requests: the next page, asked for at the list's end, comes below the first. */
    @Test
    public void nextPageOfRequestsIsAppended() throws Exception {
        // Eleven users, 申请A to 申请K with ids 2001 to 2011, each with a pending request to 1001.
        for (int i = 1; i <= 11; i++) {
            add("users", "id", 2000 + i, "nick", "申请" + (char) ('A' + i - 1), "username", "req" + i);
            add("friends", "userId", 2000 + i, "friendUserId", 1001, "state", 0);
        }
        SocialMainActivity main = openMessagesTab("13800000001");
        main.findViewById(R.id.layoutNewFriend).performClick();
        Activity requests = Robolectric.buildActivity(FriendRequestActivity1.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView reqList = (ListView) requests.findViewById(R.id.friend_list);
        // The first page shows 申请K, while 申请A appears only after the next page is loaded.
        until(() -> row(reqList, "申请K") != null);
        // The last adapter position is the load-more footer. Its view is built from the adapter
        // and clicked directly.
        reqList.getAdapter().getView(reqList.getCount() - 1, null, reqList).performClick(); // the load-more footer
        until(() -> row(reqList, "申请A") != null);
        assertNotNull(row(reqList, "申请K"));
    }

    /** A user with no friends yet (on a backend with no public account) gets two requests while the page is open: the 新的朋友 row shows them as the tab does. */
    @Test
    public void requestsPushedToUserWithNoFriends() throws Exception {
        // Removes the public flag from user 1005 on the mock, under the state's lock.
        synchronized (server.state()) { server.state().users.get("1005").remove("public"); }
        SocialMainActivity main = openMessagesTab("ngo01");
        // Waits for the first friend-list request, so the two requests added below are not in that
        // answer.
        untilAnswered("fridenListRequest");
        add("friends", "userId", 1002, "friendUserId", 1004, "state", 0);
        add("friends", "userId", 1003, "friendUserId", 1004, "state", 0);
        // The push names only one requester, yet both counters must read 2, the number of pending
        // requests on the server.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"msgType\":\"AND_FRIEND\",\"id\":\"1003\",\"title\":\"阿强请求加你为好友\"}"));
        until(() -> shows(main.findViewById(R.id.txtFriendCount), "2"));
        assertTrue(shows(main.findViewById(R.id.txtNewFriendCount), "2"));
    }
}
