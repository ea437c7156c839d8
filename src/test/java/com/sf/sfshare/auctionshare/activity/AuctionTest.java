/*
 * Seeds share 2001 as an auction ending one day ahead. As user 1002 it opens the auction detail
 * inside its host activity and picks the bid entry from the more-menu popup. Private fields are
 * read by reflection to reach the popup and, later, the owner's list adapter. The bid screen
 * rejects 30 beans and accepts 15, collects a receive address through the result path, and ends on
 * the success page. Signed in as the owner, the applicant list then shows one bid with the
 * bidder's name and amount, and the server holds an apply record.
 */
package com.sf.sfshare.auctionshare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sf.sfshare.AppTest;
import com.sf.sfshare.R;
import com.sf.sfshare.activity.AttentionListActivity;
import com.sf.sfshare.activity.ReceiveInfoActivity;
import com.sf.sfshare.bean.ConstantForCreditPointBean;
import com.sf.sfshare.bean.DetailAddressBean;
import com.sf.sfshare.bean.ReceiveAddressBean;
import com.sf.sfshare.util.ServiceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Bid on an auction share from its detail page's menu; the owner sees the bid in the applicant list. */
public class AuctionTest extends AppTest {

    /**
     * Looks the field up on the class passed in, so it can read a private field declared on a
     * superclass or on an unexported helper type.
     */
    static Object field(Class<?> c, Object o, String name) throws Exception {
        java.lang.reflect.Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void bidsOnAnAuctionAndTheOwnerSeesTheBid() throws Exception {
        synchronized (server.state()) {
            JsonObject sh = server.state().shares.get("2001");
            sh.addProperty("donationType", 9);
            sh.addProperty("auction", true);
            // The end time is now plus 86,400,000 ms, one day ahead, written as yyyyMMddHHmmssSSS,
            // so the auction is still open.
            sh.addProperty("auctionEnd", new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date(System.currentTimeMillis() + 86400000L)));
        }
        ServiceUtil.saveConstantForCreditPointBean(app, new ConstantForCreditPointBean()); // stored by the home shell at start
        signIn("13800000002", "123456");
        allowLocalActivities();
        AuctionDetailMainActivity main = Robolectric.buildActivity(AuctionDetailMainActivity.class,
                new Intent(app, AuctionDetailMainActivity.class).putExtra("shareId", "2001")).setup().get();
        // The host keeps the detail page as the local activity "one", and it is read from there.
        AuctionShareDetailActivity d = (AuctionShareDetailActivity) main.getLocalActivityManager().getActivity("one");
        // ll_more becomes clickable only after the detail has loaded.
        until(() -> d.findViewById(R.id.ll_more).isClickable());
        d.findViewById(R.id.ll_more).performClick();
        Object menu = field(AuctionShareDetailActivity.class, d, "popMenu");
        ListView items = (ListView) ((PopupWindow) field(menu.getClass(), menu, "popupWindow")).getContentView();
        int pos = -1;
        // The bid entry is found by its label rather than a fixed position; if no label matches,
        // pos stays -1.
        for (int k = 0; k < items.getCount(); k++) if ("参与竞拍".equals(items.getItemAtPosition(k))) pos = k;
        items.performItemClick(null, pos, pos);
        until(() -> true);
        Intent bid = shadowOf(d).getNextStartedActivityForResult().intent;
        assertEquals(AuctionRequestActivity.class.getName(), bid.getComponent().getClassName());
        // The bid screen is handed "20" under REQ_USERBEAN, the holding that the amounts below are
        // checked against.
        assertEquals("20", bid.getStringExtra("REQ_USERBEAN"));

        AuctionRequestActivity a = Robolectric.buildActivity(AuctionRequestActivity.class, bid).setup().get();
        assertEquals("九成新童车", ((TextView) a.findViewById(R.id.tv_goodsName)).getText().toString());
        // Drains the earlier starts so the null check below sees only what the confirm tap starts.
        while (shadowOf(a).getNextStartedActivity() != null) { } // the starts so far are checked above
        EditText beans = a.findViewById(R.id.et_auctionbean);
        beans.setText("30");
        a.findViewById(R.id.btn_comfirm).performClick();
        assertNull(shadowOf(a).getNextStartedActivity()); // more than the 20 beans held
        beans.setText("15");
        a.findViewById(R.id.btn_comfirm).performClick();
        // An amount within the holding goes on to ask for a receive address, started for a result.
        Intent askAddr = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(ReceiveInfoActivity.class.getName(), askAddr.getComponent().getClassName());
        ReceiveAddressBean addr = new ReceiveAddressBean();
        addr.setRealName("小红");
        addr.setPhone("13800000002");
        DetailAddressBean da = new DetailAddressBean();
        da.setProvinceId("440000"); da.setProvinceName("广东"); da.setCityId("440100"); da.setCityName("广州");
        da.setDistrictId("440106"); da.setDistrictName("天河区"); da.setAddress("体育西路1号");
        addr.setDetailAddress(da);
        // Returning a ReceiveAddressBean under receiveAddress lets the bid be sent, after which
        // the screen finishes.
        shadowOf(a).receiveResult(askAddr, Activity.RESULT_OK, new Intent().putExtra("receiveAddress", addr));
        until(a::isFinishing);
        Intent ok = shadowOf(a).getNextStartedActivity();
        assertEquals(AuctionReqSuccessActivity.class.getName(), ok.getComponent().getClassName());
        // The success screen is given the bid amount 15 under ACTION_BEAN.
        assertEquals("15", ok.getStringExtra("ACTION_BEAN"));
        AuctionReqSuccessActivity done = Robolectric.buildActivity(AuctionReqSuccessActivity.class, ok).setup().get();
        done.findViewById(R.id.btn_tomyfavaries).performClick();
        assertEquals(AttentionListActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());

        signIn("13800000001", "123456");
        // goodsId is passed here as an int extra.
        AuctionReqListActivity l = Robolectric.buildActivity(AuctionReqListActivity.class,
                new Intent(app, AuctionReqListActivity.class).putExtra("goodsId", 2001)).setup().get();
        BaseAdapter bids = (BaseAdapter) field(AuctionReqListActivity.class, l, "adapter");
        until(() -> bids.getCount() == 1);
        // A FrameLayout parent is supplied so the row can be inflated with layout parameters.
        View row = bids.getView(0, null, new FrameLayout(l));
        assertEquals("小红", ((TextView) row.findViewById(R.id.tv_nickName)).getText().toString());
        assertEquals("15", ((TextView) row.findViewById(R.id.tv_auctionBean)).getText().toString());
        // The apply list is read under the state lock, since the server thread writes it.
        synchronized (server.state()) { assertFalse(server.state().list("applies").isEmpty()); }
    }
}
