/*
 * Stand-in for Umeng analytics' MobclickAgent. Nothing is sent: it keeps the page that last resumed
 * and paused (class names), the number of resumed pages, and whether the online config was asked for.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static String lastResumed, lastPaused;
    public static int resumedCount;
    public static boolean onlineConfigRequested;

    public static void onResume(Context context) {
        lastResumed = context.getClass().getName();
        resumedCount++;
    }

    public static void onPause(Context context) {
        lastPaused = context.getClass().getName();
        resumedCount--;
    }

    public static void updateOnlineConfig(Context context) {
        onlineConfigRequested = true;
    }
}
