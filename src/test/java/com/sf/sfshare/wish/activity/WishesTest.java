package com.sf.sfshare.wish.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.sf.sfshare.AppTest;
import com.sf.sfshare.R;
import com.sf.sfshare.activity.ReceiveInfoActivity;
import com.sf.sfshare.bean.DetailAddressBean;
import com.sf.sfshare.view.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Browsing, posting and searching wishes. */
public class WishesTest extends AppTest {

    static ListView list(Activity a, int id) {
        return (ListView) a.findViewById(id);
    }

    /** until(), telling the stand-in's requests and the latest toast when it times out. */
    void waitFor(java.util.concurrent.Callable<Boolean> c) throws Exception {
        try {
            until(c);
        } catch (AssertionError e) {
            // until reports a timeout as an AssertionError, so catching it and throwing a new one
            // shows whether the app refused the input with a toast or never sent the request.
            throw new AssertionError("timed out; toast=" + ShadowToast.getTextOfLatestToast() + " log=" + server.state().log);
        }
    }

    /** until(c), then the looper runs a little longer so the answer is handled. */
    void settle(java.util.concurrent.Callable<Boolean> c) throws Exception {
        until(c);
        // The deadline is fixed before the second wait, so the looper keeps running for 400 ms
        // after c first holds and the response is handled as well as sent.
        long t = System.currentTimeMillis() + 400;
        until(() -> System.currentTimeMillis() > t);
    }

    @Test
    public void browsePostAndSearchWishes() throws Exception {
        signIn("13800000001", "123456");
        // the bean count the reward is checked against is what the user centre (tab 2) last saved
        org.robolectric.android.controller.ActivityController<com.sf.sfshare.usercenter.activity.UserCenterActivity> uc =
                Robolectric.buildActivity(com.sf.sfshare.usercenter.activity.UserCenterActivity.class,
                        new Intent().putExtra("isMyself", true)).setup();
        // settle rather than until, so the userCenter answer is handled and saved before the
        // screen is paused.
        settle(() -> server.state().log.stream().anyMatch(l -> l.startsWith("userCenter")));
        uc.pause();
        WishMainActivity main = Robolectric.buildActivity(WishMainActivity.class).setup().get();
        ListView all = (ListView) main.findViewById(R.id.vp_wish).findViewById(R.id.lv_list);
        until(() -> all.getAdapter() != null && all.getAdapter().getCount() >= 2);

        main.findViewById(R.id.right_layout2).performClick();
        // The wish-adding screen is not launched by the click, so it is built from the intent the
        // click recorded.
        Intent next = shadowOf(main).getNextStartedActivity();
        AddWishActivity add = Robolectric.buildActivity(AddWishActivity.class, next).setup().get();
        add.findViewById(R.id.right3_btn).performClick();
        // With empty content the submit click only shows this toast and starts nothing.
        assertEquals("请输入您的心愿内容", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_wish_content)).setText("想要一辆自行车");
        ((EditText) add.findViewById(R.id.et_reward)).setText("3");
        add.findViewById(R.id.right3_btn).performClick();
        // With content and a reward, submit first asks for the receiver's details for a result
        // instead of posting.
        Intent toRecv = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(ReceiveInfoActivity.class.getName(), toRecv.getComponent().getClassName());
        ReceiveInfoActivity recv = Robolectric.buildActivity(ReceiveInfoActivity.class, toRecv).setup().get();
        ((EditText) recv.findViewById(R.id.recipName_et)).setText("小明");
        ((EditText) recv.findViewById(R.id.recipPhone_et)).setText("13800000001");
        recv.findViewById(R.id.chooseOtherAddr_tv).performClick();
        // The address picker is never built; the test answers its request with a DetailAddressBean
        // under "addrInfo" and RESULT_OK.
        Intent choose = shadowOf(recv).getNextStartedActivityForResult().intent;
        DetailAddressBean addr = new DetailAddressBean();
        addr.setProvinceId("440000");
        addr.setProvinceName("广东");
        addr.setDistrictId("440305");
        addr.setCityId("440300");
        addr.setCityName("深圳");
        addr.setDistrictName("南山区");
        addr.setAddress("科技园1号");
        shadowOf(recv).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("addrInfo", addr));
        recv.findViewById(R.id.right3_btn).performClick();
        // Confirming sets the receiver screen's result, which is handed back under the original
        // request intent; this triggers the post, which is asynchronous, hence waitFor.
        shadowOf(add).receiveResult(toRecv, shadowOf(recv).getResultCode(), shadowOf(recv).getResultIntent());
        waitFor(() -> server.state().wishes.size() == 3);
        JsonObject w = null;
        // Wishes are matched by their story text; if none matches, w stays null and the next
        // assertion fails with a NullPointerException.
        for (JsonObject o : server.state().wishes.values()) if ("想要一辆自行车".equals(o.get("story").getAsString())) w = o;
        assertEquals("1001", w.get("userId").getAsString());
        assertEquals(3, w.get("rewardBean").getAsInt());
        assertEquals("科技园1号", w.get("address").getAsString());
        // The 3-bean reward must leave user 1001 with 47 beans.
        assertEquals(47, server.state().users.get("1001").get("beans").getAsInt());

        SearchWishTabActivity search = Robolectric.buildActivity(SearchWishTabActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.et_search)).setText("书包");
        search.findViewById(R.id.bt_search).performClick();
        ListView found = ((PullToRefreshListView) search.findViewById(R.id.vp_search)
                .findViewById(R.id.prlv_result)).getRefreshableView();
        // Searching 书包 must return exactly one wish.
        until(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
        assertTrue(server.state().log.stream().anyMatch(l -> l.startsWith("searchWish")));
    }

    @Test
    public void newWishQueryIsSearchedAndKeptAcrossPersonSearch() throws Exception {
        signIn("13800000001", "123456");
        SearchWishTabActivity search = Robolectric.buildActivity(SearchWishTabActivity.class).setup().get();
        EditText input = search.findViewById(R.id.et_search);
        input.setText("书包");
        search.findViewById(R.id.bt_search).performClick();
        until(() -> server.state().log.stream().anyMatch(l -> l.startsWith("searchWish") && l.contains("query=书包")));
        input.setText(""); // the button reads 搜索 again
        input.setText("冬衣");
        search.findViewById(R.id.bt_search).performClick();
        until(() -> server.state().log.stream().anyMatch(l -> l.startsWith("searchWish") && l.contains("query=冬衣")));
        // The input must still hold 冬衣 after that search.
        assertEquals("冬衣", input.getText().toString());

        // The wish query 冬衣 must survive a person search for 小.
        search.findViewById(R.id.rb_search_person).performClick();
        input.setText("小");
        search.findViewById(R.id.bt_search).performClick();
        until(() -> server.state().log.stream().anyMatch(l -> l.startsWith("searchUser")));
        search.findViewById(R.id.rb_search_wish).performClick();
        com.sf.sfshare.view.library.PullToRefreshTest.pull(search.findViewById(R.id.vp_search).findViewById(R.id.prlv_result), 400);
        // The third searchWish request comes from the pull to refresh (after 书包 and 冬衣), and none
        // of them may carry the person query.
        until(() -> server.state().log.stream().filter(l -> l.startsWith("searchWish")).count() == 3);
        assertTrue(server.state().log.stream().noneMatch(l -> l.startsWith("searchWish") && l.contains("query=小")));
    }

    /** A wish changed once reloads the lists on return; the pages loaded after that stay when the user comes back again. */
    @Test
    public void returningAgainKeepsLoadedPages() throws Exception {
        for (int i = 0; i < 10; i++) add("wishes", "userId", "1003", "story", "心愿" + i, "rewardBean", 1, "state", 1, "type", 3);
        signIn("13800000003", "123456");
        org.robolectric.android.controller.ActivityController<WishMainActivity> c = Robolectric.buildActivity(WishMainActivity.class).setup();
        WishMainActivity main = c.get();
        // The adapter is a private field, so it is read by reflection.
        android.widget.BaseAdapter all = org.robolectric.util.ReflectionHelpers.getField(main, "wishAllListAdapter");
        ListView lv = (ListView) main.findViewById(R.id.vp_wish).findViewById(R.id.lv_list);
        until(() -> all.getCount() == 10);
        lv.performItemClick(null, 0, 0);
        // Pausing the list before the detail screen opens makes the later resume a real return.
        c.pause();
        WishDetailActivity d = Robolectric.buildActivity(WishDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        until(() -> d.findViewById(R.id.ll_content).getVisibility() == android.view.View.VISIBLE);
        d.findViewById(R.id.bt_cancel).performClick();
        // Confirms the cancel dialog; the button text 已取消 then shows that the change reached the
        // server.
        WishDetailTest.yes();
        until(() -> "已取消".equals(WishDetailTest.text(d, R.id.bt_cancel)));
        long sent = server.state().log.stream().filter(l -> l.startsWith("wishesForAll")).count();
        c.resume();
        // Returning after a change must send two more wishesForAll requests; settle also lets
        // their answers reach the list.
        settle(() -> server.state().log.stream().filter(l -> l.startsWith("wishesForAll")).count() == sent + 2);
        ((android.view.View) org.robolectric.util.ReflectionHelpers.getField(main, "wishAllMoreView")).performClick();
        // The second page makes 12.
        until(() -> all.getCount() == 12);
        lv.performItemClick(null, 1, 1);
        // Opening a wish without changing it and returning must not reload, so the 12 loaded rows
        // stay.
        c.pause().resume();
        settle(() -> true);
        assertEquals(12, all.getCount());
    }
}
