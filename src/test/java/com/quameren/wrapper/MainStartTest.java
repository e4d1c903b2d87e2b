/*
 * Checks Main's start-up wiring: the web view's client, its chrome client and its two JavaScript
 * interfaces, the first URL, and which view shows. A launch URL extra is added as a path on the
 * app server. Without Play services, Main shows an error dialog and sets nothing on the web view.
 */
package com.quameren.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.quameren.wrapper.bridge.JsBridge;
import com.quameren.wrapper.firebase.analytics.jsinterface.FirebaseAnalyticsInterface;
import com.quameren.wrapper.webview.CMWebViewClient;
import com.quameren.wrapper.webview.FileChooserChromeClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainStartTest {

    @Test
    public void startSetsUpTheWebViewAndLoadsTheHomePageBehindTheSplash() {
        Main main = AppStart.startMain();
        ShadowWebView webView = shadowOf(main.mWebView);

        assertTrue(webView.getWebViewClient() instanceof CMWebViewClient);
        assertTrue(webView.getWebChromeClient() instanceof FileChooserChromeClient);
        assertTrue(webView.getJavascriptInterface("Android") instanceof JsBridge);
        assertTrue(webView.getJavascriptInterface("Firebase") instanceof FirebaseAnalyticsInterface);
        // The home page loads while the splash stays visible and the web view stays gone.
        assertEquals("https://localhost/", webView.getLastLoadedUrl());
        assertEquals(View.VISIBLE, main.mSplashLayout.getVisibility());
        assertEquals(View.GONE, main.mWebView.getVisibility());
    }

    @Test
    public void startWithAUrlExtraLoadsThatPathOnTheAppServer() {
        Intent launch = new Intent(Intent.ACTION_MAIN).putExtra("com.quameren.url", "/some/path");
        Main main = AppStart.startMain(launch).get();

        assertEquals("https://localhost/some/path", shadowOf(main.mWebView).getLastLoadedUrl());
    }

    @Test
    public void withoutPlayServicesTheErrorDialogShowsAndNoPageLoads() {
        // Building Main directly skips AppStart, so no Play services package is registered.
        Main main = Robolectric.buildActivity(Main.class).setup().get();

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(main.mWebView).getLastLoadedUrl());
        // No web view client means Main stopped before it wired the web view.
        assertNull(shadowOf(main.mWebView).getWebViewClient());
    }
}
