/*
 * Turns horizontal flings into left or right callbacks on a GestureCompleteListener, which can be
 * passed to the constructor or set later. With no listener set, flings are still consumed, but
 * nothing is called.
 */
package com.sf.sfshare.util;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class MyGestureListener extends  GestureDetector.SimpleOnGestureListener {
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 150;
    private GestureCompleteListener mGestureCompleteListener;
    
    public MyGestureListener() {
		super();
	}
    
	public MyGestureListener(GestureCompleteListener gestureCompleteListener) {
		super();
		this.mGestureCompleteListener = gestureCompleteListener;
	}

	@Override    
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
        // Flings that move more vertically than horizontally are consumed without a callback.
        if (Math.abs(velocityX) < Math.abs(velocityY)) {
			return true;
		}
		if (e1 == null) {
			return true;
		}
		// A left swipe needs more than 120 pixels of leftward travel at over 150 pixels per
		// second. Starting at x=300 and ending at x=150 gives 150, which qualifies.
		if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
			if (mGestureCompleteListener != null) {
				mGestureCompleteListener.leftComplete();
			}
		}
		else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
			if (mGestureCompleteListener != null) {
				mGestureCompleteListener.rightComplete();
			}
		}
		
        // Every fling is reported as handled, whether or not a callback fired.
        return true;    
    }
	
	public interface GestureCompleteListener {
		void leftComplete();
		void rightComplete();
	}

	public void setGestureCompleteListener(GestureCompleteListener gestureCompleteListener) {
		this.mGestureCompleteListener = gestureCompleteListener;
	}
	
}
