/*
 * Decides, from the activity's resume and pause calls, whether the app was left, and on the next
 * resume starts the unlock screen if a pattern is saved.
 */
package com.telderix.lockpattern;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the lock screen when the app comes to the front with a pattern saved.
 */
public class LockPattern {
    static boolean sLeft = true;
    private static boolean sLockShown = false;

    public static void onResume(Activity activity) {
        if (sLeft && LockPatternUtils.loadFromPreferences(activity) != null) {
            // Read by the next onPause, which then counts that pause as the lock screen covering
            // the app.
            sLockShown = true;
            Intent intent = new Intent(activity, LockPatternActivity.class);
            intent.putExtra("mode", LockPatternActivity.MODE_UNLOCK);
            activity.startActivity(intent);
        }
        sLeft = false;
    }

    public static void onPause(Activity activity) {
        // the lock screen covering the app is no leaving
        sLeft = !sLockShown;
        sLockShown = false;
    }
}
