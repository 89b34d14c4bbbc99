/*
 * Checks that starting SalesApp reads its Cordova config, with log level DEBUG, and loads the
 * configured start page into the web view with id 100; ShadowLog.stream sends Robolectric log
 * output to standard out.
 */
package com.telderix.sales;

import static org.junit.Assert.assertEquals;

import android.webkit.WebView;

import org.apache.cordova.Config;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SalesAppTest {

    @Test
    public void startLoadsTheStartPageThatConfigNames() {
        ShadowLog.stream = System.out;
        SalesApp app = Robolectric.buildActivity(SalesApp.class).setup().get();

        assertEquals("DEBUG", Config.getPreferences().getString("loglevel", null));
        assertEquals("file:///android_asset/www/index.html", ((WebView) app.findViewById(100)).getUrl());
    }
}
