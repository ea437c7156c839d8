/*
 * Debounces taps: isFastClick returns true for any call within 500 ms of the last call it
 * accepted.
 */
package com.sf.sfshare.index.model;

public class Utils {
	private static long lastClickTime ;
    public synchronized static boolean isFastClick() {
        long time = System.currentTimeMillis();   
        if ( time - lastClickTime < 500) {   
            return true;   
        }   
        lastClickTime = time;   
        return false;   
    }
}
