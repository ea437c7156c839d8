package com.sf.sfshare.util;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** SideBar: the letter under the finger is reported by its position in A–Z, once per letter entered. */
@RunWith(RobolectricTestRunner.class)
public class SideBarTest {

    @Test
    public void mapsLetterToPosition() {
        SideBar bar = new SideBar(RuntimeEnvironment.getApplication());
        bar.layout(0, 0, 30, 520); // 20 px a letter
        List<Integer> got = new ArrayList<>();
        bar.setOnTouchingLetterChangedListener(got::add);
        long t = SystemClock.uptimeMillis();
        bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 5, 0));     // A
        bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 15, 0));    // still A
        bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 45, 0));    // C
        bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 515, 0));   // Z
        bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 900, 0));   // below the bar: Z
        assertEquals(java.util.Arrays.asList(0, 2, 25), got);
    }
}
