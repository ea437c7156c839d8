/*
 * Drives the 全部 screen's entries as user 1003. The wishes and shares entries each open their list
 * activity, which loads one published item, and the shares intent carries the signed-in user's id.
 * The applications screen is then checked state by state. A fresh application in the in-progress
 * list is cancelled in edit mode and reappears under failed, and a chosen one under success is
 * deleted, which removes its server record. A second test cancels a wish from its detail while the
 * wish list is paused and, after resume, expects the waiting tab to be empty.
 */
package com.sf.sfshare.usercenter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;

import com.sf.sfshare.AppTest;
import com.sf.sfshare.R;
import com.sf.sfshare.activity.ApplyListActivity;
import com.sf.sfshare.activity.ShareListActivity;
import com.sf.sfshare.view.library.PullToRefreshListView;
import com.sf.sfshare.wish.activity.WishDetailActivity;
import com.sf.sfshare.wish.activity.WishListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** From "all" (tab 2), my wishes and my shares list what the user published; my applications by state. */
public class MyListsTest extends AppTest {

    @Test
    public void myWishesAndShares() throws Exception {
        signIn("13800000003", "123456");
        MyAllActivity all = Robolectric.buildActivity(MyAllActivity.class).setup().get();
        // The ll_my_request entry is the one that opens the wish list.
        all.findViewById(R.id.ll_my_request).performClick();
        Intent toWishes = shadowOf(all).getNextStartedActivity();
        WishListActivity wishes = Robolectric.buildActivity(WishListActivity.class, toWishes).setup().get();
        View wp = wishes.findViewById(R.id.vp_wish);
        // Waits until DeliveryTest.filled finds a loaded list in the pager, then expects one row
        // for this user's wish.
        until(() -> DeliveryTest.filled(wp) != null);
        assertEquals(1, DeliveryTest.filled(wp).getAdapter().getCount());
        // The log entry shows that the wish list asked the server for one user's wishes.
        assertTrue(server.state().log.stream().anyMatch(l -> l.startsWith("wishesForSomeone")));

        all.findViewById(R.id.ll_my_share).performClick();
        Intent toShares = shadowOf(all).getNextStartedActivity();
        // 1003 is the id of the user signed in above.
        assertEquals("1003", toShares.getStringExtra("userId"));
        ShareListActivity shares = Robolectric.buildActivity(ShareListActivity.class, toShares).setup().get();
        View sp = shares.findViewById(R.id.vp_share);
        until(() -> DeliveryTest.filled(sp) != null);
        assertEquals(1, DeliveryTest.filled(sp).getAdapter().getCount());

        // an application just made is 申请中; cancelled there, it is 申请失败
        addApply("1003", "2002", 0);
        JsonObject chosen = addApply("1003", "2001", 1); // and one the donor chose is 申请成功
        all.findViewById(R.id.ll_my_application).performClick();
        ApplyListActivity apps = Robolectric.buildActivity(ApplyListActivity.class, shadowOf(all).getNextStartedActivity()).setup().get();
        BaseAdapter doing = (BaseAdapter) MySharesTest.field(apps, "applyDoingListAdapter");
        // Only the state-0 application counts here; the chosen one belongs to the success tab.
        until(() -> doing.getCount() == 1);
        // right3_btn is the 编辑 button, and a row's bt_function is clicked only after it.
        apps.findViewById(R.id.right3_btn).performClick();
        View row = doing.getView(0, null, new FrameLayout(apps));
        assertEquals("0分钟前", ((TextView) row.findViewById(R.id.tv_createTm)).getText().toString()); // the stand-in's clock is not ahead
        row.findViewById(R.id.bt_function).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        ((RadioButton) apps.findViewById(R.id.rb_apply_failed)).setChecked(true);
        BaseAdapter failed = (BaseAdapter) MySharesTest.field(apps, "applyFailedListAdapter");
        // The cancelled application now shows in the failed tab.
        until(() -> failed.getCount() == 1);

        // 申请成功 → 编辑 → 删除 → 确定 deletes the application to that share
        ((RadioButton) apps.findViewById(R.id.rb_apply_success)).setChecked(true);
        BaseAdapter success = (BaseAdapter) MySharesTest.field(apps, "applySuccessListAdapter");
        until(() -> success.getCount() == 1);
        apps.findViewById(R.id.right3_btn).performClick();
        success.getView(0, null, new FrameLayout(apps)).findViewById(R.id.bt_function).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // The adapter drops the row at once, and the server no longer holds the application.
        assertEquals(0, success.getCount());
        assertTrue(!server.state().applies.containsKey(chosen.get("id").getAsString()));
    }

    /** A wish cancelled from its detail, opened from 全部: back on my wishes, 待认领 no longer lists it. */
    @Test
    public void cancelledWishLeavesWaitingTab() throws Exception {
        signIn("13800000003", "123456");
        // The controller is kept so the list can be paused while the detail is open and resumed
        // afterwards, as when the user returns to it.
        org.robolectric.android.controller.ActivityController<WishListActivity> c = Robolectric.buildActivity(WishListActivity.class).setup();
        WishListActivity wishes = c.get();
        BaseAdapter waiting = (BaseAdapter) MySharesTest.field(wishes, "wishWaittingListAdapter");
        ((RadioButton) wishes.findViewById(R.id.rb_wish_waitting)).setChecked(true);
        // User 1003's seeded wish is waiting, so the tab lists exactly one.
        until(() -> waiting.getCount() == 1);
        ((RadioButton) wishes.findViewById(R.id.rb_wish_all)).setChecked(true);
        ListView all = ((PullToRefreshListView) MySharesTest.field(wishes, "prlv_wish_all")).getRefreshableView();
        // The pull-to-refresh list puts its header views before its rows, so the first wish sits
        // at position getHeaderViewsCount() rather than 0.
        all.performItemClick(null, all.getHeaderViewsCount(), 0);
        c.pause();
        WishDetailActivity d = Robolectric.buildActivity(WishDetailActivity.class, shadowOf(wishes).getNextStartedActivity()).setup().get();
        until(() -> d.findViewById(R.id.ll_content).getVisibility() == View.VISIBLE);
        d.findViewById(R.id.bt_cancel).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button reading 已取消 shows that the server accepted the cancel.
        until(() -> "已取消".equals(((TextView) d.findViewById(R.id.bt_cancel)).getText().toString()));
        c.resume();
        ((RadioButton) wishes.findViewById(R.id.rb_wish_waitting)).setChecked(true);
        // After resume, the 待认领 tab must reach zero rows once it reflects the cancelled wish.
        until(() -> waiting.getCount() == 0);
    }
}
