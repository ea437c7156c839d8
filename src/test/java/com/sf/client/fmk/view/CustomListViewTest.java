/*
 * Tests CustomListView's load-more rule by calling its scroll callbacks directly, without any real
 * scrolling: an idle state change fires a load only after onScroll has reported the last item
 * visible, stays quiet while that load is pending, and fires again after onLoadComplete.
 */
package com.sf.client.fmk.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** CustomListView's load-more: once when the end is reached, not again while loading, again after completion. */
@RunWith(RobolectricTestRunner.class)
public class CustomListViewTest {

    @Test
    public void loadMoreFiresOnceAtTheEnd() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        CustomListView list = new CustomListView(a);
        list.setAdapter(new ArrayAdapter<>(a, android.R.layout.simple_list_item_1, new String[] {"1", "2", "3", "4", "5"}));
        AtomicInteger loads = new AtomicInteger();
        list.setonLoadListener(loads::incrementAndGet);
        // The total counts the header and footer rows too, so with 7 entries, onScroll(total - 4,
        // 4) shows indices 3 to 6, which includes the last one.
        int total = list.getCount(); // header + 5 rows + footer

        list.onScroll(list, 0, 4, total); // end not reached
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(0, loads.get());
        list.onScroll(list, total - 4, 4, total); // the end shows
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(1, loads.get());
        // A touch scroll followed by idle while the first load is unfinished must not start a
        // second load.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        list.onScroll(list, total - 4, 4, total);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(1, loads.get()); // still loading
        list.onLoadComplete();
        // No new onScroll call is made here, so the end position reported earlier is what makes
        // this idle state fire the second load.
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(2, loads.get());
    }
}
