/*
 * Exercises spending beans on goods. The exchange list opens from the ways-to-earn screen. A row's
 * exchange button opens a quantity dialog, and confirming it lowers the user's beans on the server
 * and on both screens. row finds a list row by goods name, and tapExchange taps its button and
 * reports whether a new dialog appeared. Other tests check that the exchange screen opens without
 * sign-in, and that too few beans or a refused exchange leave the balance unchanged.
 */
package com.sf.sfshare.activity;

import static com.sf.sfshare.activity.LotteryTest.next;
import static com.sf.sfshare.activity.LotteryTest.openBeanStore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sf.sfshare.AppTest;
import com.sf.sfshare.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ExchangeGoodsTest extends AppTest {

    /**
     * Renders each row afresh and matches its tv_goodsName text. Positions with a negative view
     * type, which ListView's header and footer wrapper reports, are skipped. A null adapter or no
     * match returns null, so callers can keep polling.
     */
    private static View row(ListView lv, String name) {
        ListAdapter a = lv.getAdapter();
        for (int k = 0; a != null && k < a.getCount(); k++) {
            View row = a.getItemViewType(k) < 0 ? null : a.getView(k, null, lv);
            TextView t = row == null ? null : row.findViewById(R.id.tv_goodsName);
            if (t != null && name.equals(t.getText().toString())) return row;
        }
        return null;
    }

    /** The user's data loaded by the user centre, then the ways-to-earn screen. */
    private Activity openWays() throws Exception {
        openBeanStore(server);
        return Robolectric.buildActivity(ShareBeanActivity.class).setup().get();
    }

    /** Taps the row's exchange button; returns the dialog it opens, if any. */
    private Dialog tapExchange(Activity exchange, String name) throws Exception {
        ListView lv = exchange.findViewById(R.id.showData_lv);
        until(() -> row(lv, name) != null);
        // The dialog before the tap is remembered. If the latest dialog is the same object
        // afterwards, the tap opened none, and null is returned.
        Dialog before = ShadowDialog.getLatestDialog();
        row(lv, name).findViewById(R.id.bt_exchange).performClick();
        // Idling the main looper runs the work the click posted before the dialog is compared.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog() == before ? null : ShadowDialog.getLatestDialog();
    }

    @Test
    public void exchangeFromWaysScreenSpendsBeansAndOpensRules() throws Exception {
        signIn("13800000001", "123456");
        Activity ways = openWays();
        ways.findViewById(R.id.rl_exchange).performClick();
        Activity exchange = Robolectric.buildActivity(ExchangeGoodsActivity.class, next(ways)).setup().get();
        // User 1001 starts with 50 beans.
        assertEquals(exchange.getString(R.string.shareBeanNum2, 50), ((TextView) exchange.findViewById(R.id.shareBeanNumView)).getText().toString());
        Dialog d = tapExchange(exchange, "运费券");
        // Plus raises the quantity from 1 to 2. At 10 beans per freight coupon the hint shows 20,
        // and confirming leaves 50 − 20 = 30.
        d.findViewById(R.id.bt_plus).performClick();
        assertEquals(exchange.getString(R.string.exchangeGoodsHintMsg, 20), ((TextView) d.findViewById(R.id.msgView)).getText().toString());
        d.findViewById(R.id.bt_ok).performClick();
        until(() -> exchange.getString(R.string.shareBeanNum2, 30).equals(((TextView) exchange.findViewById(R.id.shareBeanNumView)).getText().toString()));
        assertEquals(30, server.state().users.get("1001").get("beans").getAsInt());
        // The ways screen shows the new balance too, not only the exchange screen.
        assertEquals(ways.getString(R.string.shareBeanNum, 30), ((TextView) ways.findViewById(R.id.shareBeanNum_view)).getText().toString());

        Spanned link = (Spanned) ((TextView) ways.findViewById(R.id.aboutShareBean_view)).getText();
        // The link is a ClickableSpan inside the text, so its onClick is called directly with the
        // TextView, as a tap on the link would.
        link.getSpans(0, link.length(), ClickableSpan.class)[0].onClick(ways.findViewById(R.id.aboutShareBean_view));
        Activity about = Robolectric.buildActivity(AboutShareBeanActivity.class, next(ways)).setup().get();
        assertEquals(about.getString(R.string.shareBeanRules), ((TextView) about.findViewById(R.id.title_tv)).getText().toString());
        // The rules page URL carries a random query value, so only its path and parameter name are
        // checked.
        assertTrue(shadowOf((android.webkit.WebView) about.findViewById(R.id.webview)).getLastLoadedUrl().contains("/wap/pointRules.html?random="));
    }

    @Test
    public void exchangeEntryOpensWithoutSignIn() throws Exception {
        // There is no sign-in here, yet the exchange entry still starts ExchangeGoodsActivity.
        Activity ways = Robolectric.buildActivity(ShareBeanActivity.class).setup().get();
        ways.findViewById(R.id.rl_exchange).performClick();
        assertEquals(ExchangeGoodsActivity.class.getName(), next(ways).getComponent().getClassName());
    }

    @Test
    public void tooFewBeansOrRefusedExchangeKeepBeans() throws Exception {
        // Adds goods costing 2 beans with a stock of 10, which user 1003 can afford once with 5
        // beans.
        com.google.gson.JsonObject g = new com.google.gson.JsonObject();
        g.addProperty("name", "贴纸"); g.addProperty("beanCount", 2); g.addProperty("count", 10);
        server.state().add("goods", g);
        signIn("13800000003", "123456");
        Activity ways = openWays();
        ways.findViewById(R.id.rl_exchange).performClick();
        Activity exchange = Robolectric.buildActivity(ExchangeGoodsActivity.class, next(ways)).setup().get();
        assertEquals(null, tapExchange(exchange, "运费券")); // 10 beans, the user has 5
        // Instead of a dialog, the tap shows a not-enough-beans toast.
        assertEquals(exchange.getString(R.string.notEnoughShareBean), ShadowToast.getTextOfLatestToast());

        // The next goodsExchange request is made to fail with this message, which the screen then
        // shows as a toast.
        server.failNext("goodsExchange", 0, "库存不足");
        Dialog d = tapExchange(exchange, "贴纸");
        // The quantity starts at 1, so the exchange would cost 2 beans.
        assertEquals("1", ((TextView) d.findViewById(R.id.et_exchange_num)).getText().toString());
        d.findViewById(R.id.bt_ok).performClick();
        until(() -> "库存不足".equals(ShadowToast.getTextOfLatestToast()));
        // After the refused exchange the balance stays at 5, both on the server and on screen.
        assertEquals(5, server.state().users.get("1003").get("beans").getAsInt());
        assertEquals(exchange.getString(R.string.shareBeanNum2, 5), ((TextView) exchange.findViewById(R.id.shareBeanNumView)).getText().toString());
    }
}
