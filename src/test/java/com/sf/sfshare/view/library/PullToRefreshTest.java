/*
 * Drives PullToRefreshListView with synthetic touches inside a plain activity. A 20 px pull does
 * not refresh, while a 400 px pull calls the listener once and shows the header. A second pull
 * during the refresh adds no call, and onRefreshComplete then ends the refresh and hides the
 * header.
 */
package com.sf.sfshare.view.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Pull-to-refresh: a long pull down and release calls the listener; completion hides the header again. */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshTest {

    @Test
    public void pullCallsListenerAndCompletionHidesHeader() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshListView ptr = new PullToRefreshListView(a);
        // The view is given an exact 480 by 800 size and laid out by hand, so the touch distances
        // act on real bounds.
        a.setContentView(ptr, new ViewGroup.LayoutParams(480, 800));
        ptr.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        ptr.layout(0, 0, 480, 800);
        List<PullToRefreshBase<?>> calls = new ArrayList<>();
        ptr.setOnRefreshListener(calls::add);
        // The header is the first child of the pull-to-refresh view.
        View header = ptr.getChildAt(0);

        pull(ptr, 20); // too short: no refresh
        assertTrue(calls.isEmpty());
        pull(ptr, 400);
        assertEquals(1, calls.size());
        assertTrue(ptr.isRefreshing());
        assertEquals(View.VISIBLE, header.getVisibility());
        pull(ptr, 400); // no second refresh while one runs
        assertEquals(1, calls.size());

        ptr.onRefreshComplete();
        assertFalse(ptr.isRefreshing());
        assertEquals(View.GONE, header.getVisibility());
    }

    /** A drag of dy from y 10 (down for dy > 0, up for dy < 0), released. */
    public static void pull(View v, int dy) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // The move passes through the midpoint first; for dy 400, the moves land at y 210 and 410
        // and the release at 410.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 10 + dy / 2f, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 10 + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 10 + dy, 0));
    }
}
