/*
 * Gives page JavaScript two overloads of showActivityAlert, and each one posts its call to Main's
 * UI thread.
 */
package com.quameren.wrapper.bridge;

import android.webkit.JavascriptInterface;

import com.quameren.wrapper.Main;

/**
 * Added to the web view as "Android": lets the page show the app's alert. Page scripts call these
 * methods off the UI thread, so the alert is shown on it.
 */
public class JsBridge {

    private final Main mainActivity;

    public JsBridge(Main mainActivity) {
        this.mainActivity = mainActivity;
    }

    @JavascriptInterface
    public void showActivityAlert(final String errorMessage) {
        mainActivity.runOnUiThread(() -> mainActivity.showActivityAlert(errorMessage));
    }

    @JavascriptInterface
    public void showActivityAlert(final String errorMessage, final boolean loadDefault) {
        mainActivity.runOnUiThread(() -> mainActivity.showActivityAlert(errorMessage, loadDefault));
    }
}
