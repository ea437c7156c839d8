/*
 * Opens user 1003's page as signed-in user 1001, from a UserInfoBean parsed from JSON and passed
 * as an extra with isMyself false. After the user-centre request, tapping add-friend must store a
 * friend record for 1003 on the server and show the add-friend toast. Tapping shares must open
 * ShowGoodsActivity for 1003, which requests donations with that id and fills a list.
 */
package com.sf.sfshare.usercenter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.Gson;
import com.sf.sfshare.AppTest;
import com.sf.sfshare.R;
import com.sf.sfshare.activity.ShowGoodsActivity;
import com.sf.sfshare.bean.UserInfoBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Another user's page loads their centre, sends a friend request and opens their shares. */
public class HisUserPageTest extends AppTest {

    @Test
    public void hisPageAddFriendAndShares() throws Exception {
        signIn("13800000001", "123456");
        // Gson fills only userid and true_name; the other fields keep their defaults.
        UserInfoBean him = new Gson().fromJson("{\"userid\":\"1003\",\"true_name\":\"阿强\"}", UserInfoBean.class);
        HisUserPageActivity page = Robolectric.buildActivity(HisUserPageActivity.class,
                new Intent().putExtra("isMyself", false).putExtra("userInfo", him)).setup().get();
        until(() -> server.state().log.stream().anyMatch(l -> l.startsWith("userCenter")));
        page.findViewById(R.id.ll_add_friend).performClick();
        // Waits until the server holds a friend entry whose friendUserId is 1003.
        until(() -> server.state().friends.values().stream().anyMatch(f -> "1003".equals(f.get("friendUserId").getAsString())));
        until(() -> page.getString(R.string.add_friend_tip).equals(ShadowToast.getTextOfLatestToast()));

        page.findViewById(R.id.ll_share).performClick();
        Intent shares = shadowOf(page).getNextStartedActivity();
        assertEquals(ShowGoodsActivity.class.getName(), shares.getComponent().getClassName());
        // The shares screen gets the other user's id, not the signed-in user's.
        assertEquals("1003", shares.getStringExtra("userId"));
        ShowGoodsActivity goods = Robolectric.buildActivity(ShowGoodsActivity.class, shares).setup().get();
        until(() -> DeliveryTest.filled(goods.getWindow().getDecorView()) != null);
        // The server log is the failure message, so a miss shows every request that was made.
        assertTrue(server.state().log.toString(), server.state().log.stream().anyMatch(l -> l.startsWith("donations") && l.contains("1003")));
    }
}
