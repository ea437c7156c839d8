package com.sf.sfshare.usercenter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.sf.sfshare.AppTest;
import com.sf.sfshare.R;
import com.sf.sfshare.activity.ShareListActivity;
import com.sf.sfshare.wish.activity.WishListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J25: from "all" (tab 2), my wishes and my shares list what the user published. */
public class MyListsTest extends AppTest {

    @Test
    public void myWishesAndShares() throws Exception {
        signIn("13800000003", "123456");
        MyAllActivity all = Robolectric.buildActivity(MyAllActivity.class).setup().get();
        all.findViewById(R.id.ll_my_request).performClick();
        Intent toWishes = shadowOf(all).getNextStartedActivity();
        WishListActivity wishes = Robolectric.buildActivity(WishListActivity.class, toWishes).setup().get();
        View wp = wishes.findViewById(R.id.vp_wish);
        until(() -> DeliveryTest.filled(wp) != null);
        assertEquals(1, DeliveryTest.filled(wp).getAdapter().getCount());
        assertTrue(server.state().log.stream().anyMatch(l -> l.startsWith("wishesForSomeone")));

        all.findViewById(R.id.ll_my_share).performClick();
        Intent toShares = shadowOf(all).getNextStartedActivity();
        assertEquals("1003", toShares.getStringExtra("userId"));
        ShareListActivity shares = Robolectric.buildActivity(ShareListActivity.class, toShares).setup().get();
        View sp = shares.findViewById(R.id.vp_share);
        until(() -> DeliveryTest.filled(sp) != null);
        assertEquals(1, DeliveryTest.filled(sp).getAdapter().getCount());
    }
}
