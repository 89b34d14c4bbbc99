/*
 * Runs the Cordova web app from the configured start URL, then logs the display metrics. It
 * forwards each pause and resume to JPush and to the lock-pattern module before the superclass
 * handles them.
 */
package com.telderix.sales;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.telderix.lockpattern.LockPattern;

import org.apache.cordova.Config;
import org.apache.cordova.CordovaActivity;

public class SalesApp extends CordovaActivity
{
    private int exit;

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // init must run before loadUrl, so the web view exists when the start page is loaded.
        super.init();
        super.loadUrl(Config.getStartUrl());
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        Log.e("metrics.density", metrics.toString());
    }

    @Override
    protected void onPause() {
        // The JPush and LockPattern hooks run before the superclass's own pause handling.
        JPushInterface.onPause(this);
        LockPattern.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        JPushInterface.onResume(this);
        LockPattern.onResume(this);
        super.onResume();
    }
}
