/*
 * Runs one launch of Main under Robolectric and prints its visible state. It builds the launch
 * intent and adds the URL extra when the property is set. AppStart then registers Play services
 * and takes Main through setup. Finally it reads the shadow web view's last loaded URL and the
 * visibility of Main's four views.
 */
package com.quameren.wrapper;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: does the host's part under Robolectric. A device that has Play services launches
 * Main, with the extra com.quameren.url when -Durl=/some/path is given, and this prints the URL
 * that the web view loaded and which of Main's four views shows.
 * Run by the README's start command: mvn -q test -Dtest=StartApp [-Durl=/some/path]
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Intent launch = new Intent(Intent.ACTION_MAIN);
        if (System.getProperty("url") != null) {
            launch.putExtra("com.quameren.url", System.getProperty("url"));
        }
        Main main = AppStart.startMain(launch).get();

        System.out.println("Loaded: " + shadowOf(main.mWebView).getLastLoadedUrl());
        // Several names can appear together, and nothing after Showing means none of the four
        // views is visible.
        System.out.println("Showing: "
                + (main.mSplashLayout.getVisibility() == View.VISIBLE ? "splash " : "")
                + (main.mWebView.getVisibility() == View.VISIBLE ? "page " : "")
                + (main.mErrorLayout.getVisibility() == View.VISIBLE ? "error " : "")
                + (main.mOfflineLayout.getVisibility() == View.VISIBLE ? "offline" : ""));
    }
}
