/*
 * Drives Main under Robolectric and checks which of four screens shows and what the web view
 * loads. Each test takes the WebViewClient from the shadow web view and calls it directly, so it
 * can play page events in any order. assertShowing then requires exactly one layout to be visible.
 * AppStart starts the activity and sets whether a network is reported, and restoreLocale puts back
 * any default locale that a test changed.
 */
package com.quameren.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebViewClient;

import com.quameren.wrapper.util.LocaleResolver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.util.Locale;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class PageLoadTest {

    /**
     * Every expected URL is built on this base, as in HOME + "messages" for a link extra of
     * "messages".
     */
    private static final String HOME = "https://localhost/";
    /**
     * Read when each test instance is created, before any test changes the default, so
     * restoreLocale can undo the German default set below.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    /**
     * The chosen view must be VISIBLE and the other three GONE, so INVISIBLE also fails.
     */
    private static void assertShowing(Main main, View view) {
        for (View each : new View[]{main.mSplashLayout, main.mWebView, main.mErrorLayout, main.mOfflineLayout}) {
            assertEquals(each == view ? View.VISIBLE : View.GONE, each.getVisibility());
        }
    }

    @Test
    public void pageEventsChooseTheScreenAndEachRetryLoadsAgain() {
        Main main = AppStart.startMain();
        WebViewClient client = shadowOf(main.mWebView).getWebViewClient();

        // A started page shows the splash, and a finished page swaps it for the web view.
        client.onPageStarted(main.mWebView, HOME, null);
        assertShowing(main, main.mSplashLayout);
        client.onPageFinished(main.mWebView, HOME);
        assertShowing(main, main.mWebView);

        // While a network is reported, an error shows the error layout. Its retry returns to the
        // splash, resets loadState to "ok" and calls reload once.
        client.onReceivedError(main.mWebView, -2, "failed", HOME + "a");
        assertShowing(main, main.mErrorLayout);
        main.mErrorButton.performClick();
        assertShowing(main, main.mSplashLayout);
        assertEquals("ok", main.mWebView.loadState);
        assertEquals(1, shadowOf(main.mWebView).getReloadInvocations());

        // With no network the same error picks the offline layout instead. Its button also
        // reloads, so the reload count reaches 2.
        AppStart.setNetwork(false);
        client.onReceivedError(main.mWebView, -2, "failed", HOME + "a");
        assertShowing(main, main.mOfflineLayout);
        main.mOfflineButton.performClick();
        assertShowing(main, main.mSplashLayout);
        assertEquals("ok", main.mWebView.loadState);
        assertEquals(2, shadowOf(main.mWebView).getReloadInvocations());
    }

    @Test
    public void errorRetryWithoutANetworkKeepsTheErrorStateSoAFinishedPageStaysHidden() {
        Main main = AppStart.startMain();
        WebViewClient client = shadowOf(main.mWebView).getWebViewClient();
        client.onReceivedError(main.mWebView, -2, "failed", HOME);

        AppStart.setNetwork(false);
        // Retrying while offline leaves loadState at "error", so the page that finishes afterwards
        // keeps the splash rather than revealing the web view.
        main.mErrorButton.performClick();
        client.onPageFinished(main.mWebView, HOME);

        assertEquals("error", main.mWebView.loadState);
        assertShowing(main, main.mSplashLayout);
    }

    @Test
    public void retryBeforeAnyPageFinishedLoadsTheHomePage() {
        // A link extra is given, but the error comes before any page has finished, so retry loads
        // HOME itself and reload is never called.
        Main main = AppStart.startMain(new Intent().putExtra("com.quameren.url", "/some/path")).get();
        shadowOf(main.mWebView).getWebViewClient().onReceivedError(main.mWebView, -2, "failed", HOME);

        main.mErrorButton.performClick();

        assertEquals(HOME, shadowOf(main.mWebView).getLastLoadedUrl());
        assertEquals(0, shadowOf(main.mWebView).getReloadInvocations());
    }

    @Test
    public void theLanguageIsTheLocalesWhenTheSiteHasIt() {
        Properties properties = MainApplication.getGlobalProperties();
        // With the same properties a German locale gives "de", and a Japanese one falls back to
        // "en".
        assertEquals("de", new LocaleResolver().resolveLanguage(Locale.GERMANY, properties));
        assertEquals("en", new LocaleResolver().resolveLanguage(Locale.JAPAN, properties));

        // With German as the default, startup loads HOME + "de".
        Locale.setDefault(Locale.GERMANY);
        assertEquals(HOME + "de", shadowOf(AppStart.startMain().mWebView).getLastLoadedUrl());
    }

    @Test
    public void backWalksTheHistoryExceptFromTheHomePage() {
        Main main = AppStart.startMain();
        ShadowWebView webView = shadowOf(main.mWebView);
        // The history is home and then messages, so back from messages goes back once.
        webView.pushEntryToHistory(HOME + "home");
        webView.pushEntryToHistory(HOME + "messages");

        main.onBackPressed();
        assertEquals(1, webView.getGoBackInvocations());

        // The current entry is home again, so back leaves goBack at 1 and finishes the activity
        // instead.
        webView.pushEntryToHistory(HOME + "home");
        main.onBackPressed();
        assertEquals(1, webView.getGoBackInvocations());
        assertTrue(main.isFinishing());
    }

    @Test
    public void backWithASingleEntryLoadsTheHomeUrl() {
        Main main = AppStart.startMain();
        // With a single entry there is nothing to go back to, so back loads HOME + "en/home" and
        // the activity stays open.
        shadowOf(main.mWebView).pushEntryToHistory(HOME + "messages");

        main.onBackPressed();

        assertEquals(HOME + "en/home", shadowOf(main.mWebView).getLastLoadedUrl());
        assertFalse(main.isFinishing());
    }

    @Test
    public void aNewIntentLoadsItsLinkOrElseTheHomePage() {
        // The controller is kept so that later intents reach the running activity through
        // newIntent.
        ActivityController<Main> controller = AppStart.startMain(new Intent(Intent.ACTION_MAIN));
        ShadowWebView webView = shadowOf(controller.get().mWebView);

        controller.newIntent(new Intent().putExtra("com.quameren.url", "messages"));
        assertEquals(HOME + "messages", webView.getLastLoadedUrl());
        // An intent without the link extra loads HOME.
        controller.newIntent(new Intent());
        assertEquals(HOME, webView.getLastLoadedUrl());
    }
}
