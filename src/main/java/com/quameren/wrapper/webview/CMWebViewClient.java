/*
 * Passes WebView callbacks to Main and CMWebView. Every page start reports its URL to Main, but
 * only later starts go on to CMWebView. Finishes are passed only while CMWebView's loadState is
 * "ok". Main-frame errors are sorted into page errors or offline errors by the connectivity at the
 * moment of failure.
 */
package com.quameren.wrapper.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quameren.wrapper.Main;
import com.quameren.wrapper.network.ConnectivityReceiver;

/**
 * Hands the web view's load events to CMWebView, which passes them on to Main.
 */
public class CMWebViewClient extends WebViewClient {

    private final Main mainActivity;
    private final CMWebView webView;

    public CMWebViewClient(Main mainActivity, CMWebView webView) {
        this.mainActivity = mainActivity;
        this.webView = webView;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Main hears of every page, the first one included, because this call comes before the
        // first-load check.
        mainActivity.onNewPage(url);
        // The splash stays up until the first page has finished; only later pages show on start.
        if (webView.isFirstLoadFinished()) {
            webView.onPageStarted(Uri.parse(url));
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // After an error the error or offline screen stays up until its retry button resets the state.
        if ("ok".equals(webView.loadState)) {
            webView.onPageFinished(Uri.parse(url));
        }
    }

    // WebViewClient calls this for errors of the main frame only.
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // With an active, connected network the failure counts as a page error; otherwise it is
        // treated as offline.
        ConnectivityManager connectivityManager =
                (ConnectivityManager) mainActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (ConnectivityReceiver.isNetworkConnected(connectivityManager)) {
            webView.onPageError(Uri.parse(failingUrl));
        }
        else {
            webView.onOfflineError(Uri.parse(failingUrl));
        }
    }
}
