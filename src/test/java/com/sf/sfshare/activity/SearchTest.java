/*
 * Covers four search paths against the test server. A channel label from
 * KeywordOrSectionSearchActivity opens SearchTabActivity, whose goods results lead to
 * DetailMainActivity; a person search from the same screen leads to HisUserPageActivity, and both
 * queries land in cache_search_tab_history. Two further tests check that a query typed over
 * results is sent, and that a goods pull after a person search keeps the goods keyword. The last
 * test goes from a recommended label to SearchResultActivity and ShareDetailActivity and checks
 * cache_search_history. Private adapters are read by reflection to count results.
 */
package com.sf.sfshare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sf.sfshare.AppTest;
import com.sf.sfshare.R;
import com.sf.sfshare.bean.UserInfoBean;
import com.sf.sfshare.channel.activity.DetailMainActivity;
import com.sf.sfshare.usercenter.activity.HisUserPageActivity;
import com.sf.sfshare.util.MySQLiteHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Search a channel's shares by one of its labels, then users, with the search history kept. */
public class SearchTest extends AppTest {


    @Test
    public void searchesByLabelThenUsers() throws Exception {
        signIn("13800000002", "123456");
        Intent in = new Intent(app, KeywordOrSectionSearchActivity.class).putExtra("channelId", "1");
        KeywordOrSectionSearchActivity k = Robolectric.buildActivity(KeywordOrSectionSearchActivity.class, in).setup().get();
        GridView tags = k.findViewById(R.id.gv_tag_item);
        // Channel 1's labels load asynchronously; the test waits for its three before tapping the
        // second (position 1), which is "玩具".
        until(() -> tags.getAdapter().getCount() == 3);
        tags.performItemClick(null, 1, 1);
        Intent next = shadowOf(k).getNextStartedActivity();
        assertEquals("玩具", next.getStringExtra("searchContent"));

        SearchTabActivity s = Robolectric.buildActivity(SearchTabActivity.class, next).setup().get();
        // The goods result adapter is a private field, read by reflection so its count and rows
        // can be checked directly.
        java.lang.reflect.Field f = SearchTabActivity.class.getDeclaredField("searchShareBySectionAdapter");
        f.setAccessible(true);
        android.widget.BaseAdapter a = (android.widget.BaseAdapter) f.get(s);
        until(() -> a.getCount() == 1);
        // A null parent is enough here, since only the row's text and click handler are used.
        View row = a.getView(0, null, null);
        assertEquals("九成新童车", ((TextView) row.findViewById(R.id.txtTitle)).getText().toString());
        row.findViewById(R.id.commonShareLayoutBg).performClick();
        until(() -> true);
        Intent detail = shadowOf(s).getNextStartedActivity();
        assertEquals(DetailMainActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2001", detail.getStringExtra("shareId"));
        // The server log shows the goods search sent with channelId=1 and keyWord=玩具.
        assertTrue(server.state().log.stream().anyMatch(l -> l.startsWith("searchSHA") && l.contains("channelId=1") && l.contains("keyWord=玩具")));

        // Switching to the person tab makes the same input and button search users.
        s.findViewById(R.id.rb_search_person).performClick();
        ((EditText) s.findViewById(R.id.et_search)).setText("小");
        s.findViewById(R.id.bt_search).performClick();
        f = SearchTabActivity.class.getDeclaredField("searchPersonResultAdapter");
        f.setAccessible(true);
        android.widget.BaseAdapter p = (android.widget.BaseAdapter) f.get(s);
        until(() -> p.getCount() == 3); // newest first: the public account 共享小助手, 希望小学 and 小明, not oneself
        // Position 1 of the three results is user 1004, as the userInfo extra of the started
        // intent shows.
        p.getView(1, null, null).performClick();
        until(() -> true);
        Intent user = shadowOf(s).getNextStartedActivity();
        assertEquals(HisUserPageActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("1004", ((UserInfoBean) user.getSerializableExtra("userInfo")).getUserId());

        // Sorting by type puts the goods query "玩具" before the person query "小", which shows each
        // kind is stored with its own type.
        Cursor c = MySQLiteHelper.getInstance(app).getReadableDatabase()
                .rawQuery("select content, type from cache_search_tab_history order by type", null);
        assertTrue(c.moveToFirst());
        assertEquals("玩具", c.getString(0));
        assertTrue(c.moveToNext());
        assertEquals("小", c.getString(0));
        c.close();
    }

    @Test
    public void newQueryTypedOverResultsIsSearched() throws Exception {
        signIn("13800000002", "123456");
        SearchTabActivity s = Robolectric.buildActivity(SearchTabActivity.class, new Intent(app, SearchTabActivity.class)
                .putExtra("channelId", "1").putExtra("searchContent", "玩具")).setup().get();
        until(() -> server.state().log.stream().anyMatch(l -> l.startsWith("searchSHA") && l.contains("keyWord=玩具")));
        EditText input = s.findViewById(R.id.et_search);
        // Clearing the field first puts the button back to 搜索, so the click after typing 童车 runs a
        // search.
        input.setText(""); // the button reads 搜索 again
        input.setText("童车");
        s.findViewById(R.id.bt_search).performClick();
        until(() -> server.state().log.stream().anyMatch(l -> l.startsWith("searchSHA") && l.contains("keyWord=童车")));
        // The input still holds 童车 after the search.
        assertEquals("童车", input.getText().toString());
    }

    @Test
    public void goodsPullAfterPersonSearchKeepsGoodsQuery() throws Exception {
        signIn("13800000002", "123456");
        SearchTabActivity s = Robolectric.buildActivity(SearchTabActivity.class, new Intent(app, SearchTabActivity.class)
                .putExtra("channelId", "1").putExtra("searchContent", "玩具")).setup().get();
        until(() -> server.state().log.stream().anyMatch(l -> l.startsWith("searchSHA")));
        s.findViewById(R.id.rb_search_person).performClick();
        ((EditText) s.findViewById(R.id.et_search)).setText("小");
        s.findViewById(R.id.bt_search).performClick();
        until(() -> server.state().log.stream().anyMatch(l -> l.startsWith("searchUser")));
        s.findViewById(R.id.rb_search_goods).performClick();
        // A pull-down on the goods list in the vp_search pager refreshes the goods results after
        // the person search.
        com.sf.sfshare.view.library.PullToRefreshTest.pull(s.findViewById(R.id.vp_search).findViewById(R.id.prlv_result), 400);
        // Exactly two searchSHA calls, the first load and the refresh; none may carry the person
        // keyword 小.
        until(() -> server.state().log.stream().filter(l -> l.startsWith("searchSHA")).count() == 2);
        assertTrue(server.state().log.stream().noneMatch(l -> l.startsWith("searchSHA") && l.contains("keyWord=小")));
    }

    @Test
    public void searchesByRecommendedLabel() throws Exception {
        signIn("13800000001", "123456");
        // Built with no extras, the label search shows recommended labels; the third of the four
        // (position 2) is "小说".
        KeywordOrLabelSearchActivity k = Robolectric.buildActivity(KeywordOrLabelSearchActivity.class).setup().get();
        GridView tags = k.findViewById(R.id.gv_tag_item);
        until(() -> tags.getAdapter().getCount() == 4);
        tags.performItemClick(null, 2, 2);
        Intent next = shadowOf(k).getNextStartedActivity();
        assertEquals("小说", next.getStringExtra("content"));

        SearchResultActivity r = Robolectric.buildActivity(SearchResultActivity.class, next).setup().get();
        android.widget.BaseAdapter a = org.robolectric.util.ReflectionHelpers.getField(r, "searchResultAdapter");
        until(() -> a.getCount() == 2);
        a.getView(0, null, null).performClick();
        until(() -> true);
        Intent detail = shadowOf(r).getNextStartedActivity();
        assertEquals(com.sf.sfshare.channel.activity.ShareDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Either of the two results may come first, so the opened share may be 2002 or 2005.
        assertTrue(detail.getStringExtra("shareId").matches("2002|2005"));
        // This screen records its queries in cache_search_history, not in the tab history table.
        Cursor c = MySQLiteHelper.getInstance(app).getReadableDatabase().rawQuery("select content from cache_search_history", null);
        assertTrue(c.moveToFirst());
        assertEquals("小说", c.getString(0));
        c.close();
    }
}
