/*
 * Callbacks by load stage: the first finish and later finishes, page errors and offline errors,
 * and a notice of each new URL.
 */
package com.quameren.wrapper.webview;

import android.net.Uri;

/**
 * Receives CMWebView's page load events; Main implements it to choose the screen that shows.
 */
public interface CMWebViewEventHandler {

    void onFirstLoadFinished(Uri uri, boolean initialLoadCompleted);

    void onSubsequentLoadFinished(Uri uri);

    void onSPAError(Uri uri);

    void onOffline(Uri uri);

    void onNewPage(String url);
}
