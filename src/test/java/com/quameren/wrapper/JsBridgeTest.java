/*
 * Calls the Android bridge as page script would, runs the posted UI work, and checks the alert's
 * title, its message and what its button does. With loadDefault true the button loads the home
 * page, even though Main started on /messages. The one-argument overload leaves the current page
 * in place.
 */
package com.quameren.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.DialogInterface;
import android.os.Looper;

import com.quameren.wrapper.bridge.JsBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    @Test
    public void thePageShowsTheAppsAlertAndOkCanLoadTheHomePage() {
        Main main = AppStart.startMain(new Intent().putExtra("com.quameren.url", "/messages")).get();
        JsBridge bridge = (JsBridge) shadowOf(main.mWebView).getJavascriptInterface("Android");

        bridge.showActivityAlert("Your session has ended", true);
        // The bridge posts to the UI thread, so the alert exists only after the looper has run.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Something went wrong", shadowOf(alert).getTitle().toString());
        assertEquals("Your session has ended", shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(alert.isShowing());
        assertEquals("https://localhost/", shadowOf(main.mWebView).getLastLoadedUrl());

        bridge.showActivityAlert("Try again later");
        shadowOf(Looper.getMainLooper()).idle();
        alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Try again later", shadowOf(alert).getMessage().toString());
        // Loading /messages right before the click shows that the click starts no new load.
        main.mWebView.loadUrl("https://localhost/messages");
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("https://localhost/messages", shadowOf(main.mWebView).getLastLoadedUrl());
    }
}
