/*
 * Logs or measures a WebView's back-forward history. Both helpers accept null: dumpHistory then
 * does nothing, and getHistorySize returns 0.
 */
package com.quameren.wrapper.webtools;

import android.util.Log;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;

public class WebViewTools {

    public static void dumpHistory(WebView webView) {
        if (webView != null) {
            WebBackForwardList webBackForwardList = webView.copyBackForwardList();
            // getHistorySize takes its own copy of the list, so the size and the logged items come
            // from two separate snapshots.
            int size = getHistorySize(webView);
            Log.d("CMWrapper-WebViewTools", "Dumping History start");
            for (int i = 0; i < size; i++) {
                WebHistoryItem currentItem = webBackForwardList.getItemAtIndex(i);
                Log.d("CMWrapper-WebViewTools", "id: " + i + " [url: " + currentItem.getUrl() + ", originalurl: " + currentItem.getOriginalUrl() + ", title: " + currentItem.getTitle() + "]");
            }
            Log.d("CMWrapper-WebViewTools", "Dumping History end");
        }
    }

    public static int getHistorySize(WebView webView) {
        if (webView != null) {
            return webView.copyBackForwardList().getSize();
        }
        else {
            return 0;
        }
    }
}
