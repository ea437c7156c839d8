/*
 * Tests the share-bean store for user 1001, who starts with 50 beans, using LotteryTest's await,
 * next and openBeanStore. The store's rows are never laid out, so row() builds each one through
 * the adapter to find the goods by name. open() clicks that row's exchange button and returns the
 * dialog, and exchange() types a count and confirms it. The figures checked are consistent with
 * the coupon costing 10 beans a piece: 2 pieces leave 30 beans, and 50 beans buy at most 5.
 */
package com.sf.sfshare.activity;

import static com.sf.sfshare.activity.LotteryTest.await;
import static com.sf.sfshare.activity.LotteryTest.next;
import static com.sf.sfshare.activity.LotteryTest.openBeanStore;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sf.sfshare.AppTest;
import com.sf.sfshare.R;
import com.sf.sfshare.usercenter.activity.ShareBeanStoreActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class BeanStoreTest extends AppTest {

    /** The store's row for the goods named so, once the list holds it. */
    private static View row(ListView lv, String name) {
        ListAdapter a = lv.getAdapter();
        for (int k = 0; a != null && k < a.getCount(); k++) {
            // Each getView call with no view to reuse builds a fresh row, so open() looks the row
            // up again before clicking rather than keeping an older view.
            View row = a.getView(k, null, lv);
            TextView t = row == null ? null : row.findViewById(R.id.tv_goodsName);
            // Rows without a goods name view are passed over, and null comes back while the
            // adapter is missing or holds no matching row.
            if (t != null && name.equals(t.getText().toString())) return row;
        }
        return null;
    }

    /** Opens the exchange dialog of the store's row named so. */
    private static Dialog open(Activity store, String name) throws Exception {
        ListView lv = store.findViewById(R.id.showData_lv);
        await(() -> row(lv, name) != null);
        row(lv, name).findViewById(R.id.bt_exchange).performClick();
        // Idling runs the click's posted work so the exchange dialog exists before the latest
        // dialog is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Opens the exchange dialog of the store's row named so and asks for n pieces. */
    private void exchange(Activity store, String name, int n) throws Exception {
        Dialog d = open(store, name);
        ((TextView) d.findViewById(R.id.et_exchange_num)).setText(String.valueOf(n));
        // Confirming sends the exchange request with the typed count.
        d.findViewById(R.id.bt_ok).performClick();
    }

    @Test
    public void exchangeCouponsSpendsBeansAndListsThem() throws Exception {
        signIn("13800000001", "123456");
        Activity store = Robolectric.buildActivity(ShareBeanStoreActivity.class, openBeanStore(server)).setup().get();
        exchange(store, "运费券", 2);
        TextView beans = store.findViewById(R.id.shareBeanNumView);
        // Two coupons at 10 beans each take 50 down to 30, and both the screen and the server
        // record must show 30.
        await(() -> beans.getText().toString().equals(store.getString(R.string.shareBeanNum2, 30)));
        assertEquals(30, server.state().users.get("1001").get("beans").getAsInt());

        store.findViewById(R.id.right3_btn).performClick();
        Activity mine = Robolectric.buildActivity(MyExchangeActivity.class, next(store)).setup().get();
        // The wait for the list request in the server log comes before the adapter check, so that
        // check runs after the request has been made.
        await(() -> server.state().log.stream().anyMatch(l -> l.startsWith("userGoodsExchangeList")));
        com.sf.client.fmk.view.HorizontalListView goods = mine.findViewById(R.id.hlv_goods);
        await(() -> goods.getAdapter().getCount() == 1);
        mine.findViewById(R.id.iv_award).performClick();
        Activity coupons = Robolectric.buildActivity(MyCouponActivity.class, next(mine)).setup().get();
        await(() -> server.state().log.stream().anyMatch(l -> l.startsWith("coupons")));

        Activity ways = Robolectric.buildActivity(ShareBeanActivity.class).setup().get();
        // The ways-to-earn screen shows 5 as the number of beans that can be earned in its hint.
        await(() -> ((TextView) ways.findViewById(R.id.tv_invite_count_hint)).getText().toString()
                .equals(ways.getString(R.string.can_get_bean_count, "5")));
    }

    @Test
    public void dialogShowsTheCostOfTheCountTyped() throws Exception {
        signIn("13800000001", "123456");
        Activity store = Robolectric.buildActivity(ShareBeanStoreActivity.class, openBeanStore(server)).setup().get();
        Dialog d = open(store, "运费券");
        TextView num = d.findViewById(R.id.et_exchange_num), msg = d.findViewById(R.id.msgView);
        num.setText("2");
        assertEquals(store.getString(R.string.exchangeGoodsHintMsg, 20), msg.getText().toString());
        // The count is clamped to what the balance buys: 50 beans / 10 = 5 pieces, and the hint
        // shows a cost of 50.
        num.setText("10000000000"); // more than 50 beans buy: the count falls to 5
        assertEquals("5", num.getText().toString());
        assertEquals(store.getString(R.string.exchangeGoodsHintMsg, 50), msg.getText().toString());
    }

    @Test
    public void refusedExchangeKeepsBeans() throws Exception {
        signIn("13800000001", "123456");
        Activity store = Robolectric.buildActivity(ShareBeanStoreActivity.class, openBeanStore(server)).setup().get();
        // The next exchange request fails with code 0 and this message, which then appears as a
        // toast.
        server.failNext("goodsExchange", 0, "库存不足");
        exchange(store, "运费券", 1);
        await(() -> "库存不足".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal nothing is spent, so 50 beans remain both on the server and on screen.
        assertEquals(50, server.state().users.get("1001").get("beans").getAsInt());
        assertEquals(store.getString(R.string.shareBeanNum2, 50), ((TextView) store.findViewById(R.id.shareBeanNumView)).getText().toString());
    }
}
