/*
 * Hosts one CMWebView and swaps between a splash, the web content, an error screen and an offline
 * screen, with exactly one of them visible at a time. onCreate binds the views, registers a
 * connectivity receiver and checks Play Services. If the check passes, it installs the web clients
 * and the JavaScript interfaces, then loads either the URL from the intent extra
 * "com.quameren.url" or the home page. The web view then reports load results through the
 * CMWebViewEventHandler callbacks, which choose the visible layout. The retry buttons, back
 * navigation and alerts all build URLs from the shared globalProps "appServer" and "homeUrl"
 * values.
 */
package com.quameren.wrapper

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.util.Log
import android.view.View
import android.widget.Button
import com.quameren.wrapper.aussiecupid.R
import com.quameren.wrapper.firebase.analytics.jsinterface.FirebaseAnalyticsInterface
import com.quameren.wrapper.bridge.JsBridge
import com.quameren.wrapper.network.ConnectivityReceiver
import com.quameren.wrapper.util.ActivityTracker
import com.quameren.wrapper.util.BundleTools
import com.quameren.wrapper.util.LocaleResolver
import com.quameren.wrapper.webtools.WebViewTools
import com.quameren.wrapper.webview.CMWebView
import com.quameren.wrapper.webview.CMWebViewClient
import com.quameren.wrapper.webview.CMWebViewEventHandler
import com.quameren.wrapper.webview.FileChooserChromeClient
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.analytics.FirebaseAnalytics
import com.urbanairship.google.PlayServicesUtils
import java.util.Locale
import java.util.Properties

/**
 * Implements two listener interfaces: the connectivity callbacks only log, while the web view
 * callbacks drive which layout is shown.
 */
class Main : Activity(), ConnectivityReceiver.ConnectivityListener, CMWebViewEventHandler
{
    companion object
    {
        private val TAG = "CMWrapper-Main"
    }

    // Only logs the foreground and visible state, so a returning connection does not reload or
    // change the screen by itself.
    override fun onOnline()
    {
        Log.d(TAG, "Callback from connection becoming available")

        // Re-dump foreground and visible activity state
        Log.d(TAG, "Foreground: ${ActivityTracker.isResumed()}")
        Log.d(TAG, "Visible: ${ActivityTracker.isStarted()}")

        Log.d(TAG, "Callback from connection becoming available DONE")
    }

    override fun onOffline()
    {
        Log.d(TAG, "Callback from Connection going away")

        // Re-dump foreground and visible activity state
        Log.d(TAG, "Foreground: ${ActivityTracker.isResumed()}")
        Log.d(TAG, "Visible: ${ActivityTracker.isStarted()}")

        Log.d(TAG, "Callback from Connection going away DONE")
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        Log.d(TAG, "onCreate started")
        //@formatter:off
        FirebaseAnalytics.getInstance(this)
        // Every view is bound here, before any click listener or web client that reads these
        // fields is installed.
        mWebView        = findViewById(R.id.activity_main_webview) as CMWebView
        mSplashLayout   = findViewById(R.id.activity_main_splashlayout) as ConstraintLayout
        mOfflineLayout  = findViewById(R.id.activity_main_offlinelayout) as ConstraintLayout
        mErrorLayout    = findViewById(R.id.activity_main_errorlayout) as ConstraintLayout
        mErrorButton    = findViewById(R.id.activity_main_btn_error) as Button
        mOfflineButton  = findViewById(R.id.activity_main_btn_offline) as Button
        //@formatter:on

        // Register to see when connectivity changes
        ccr = ConnectivityReceiver(
            ConnectivityReceiver.isNetworkConnected(
                getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager),
            this)
        // Paired with unregisterReceiver in onDestroy, so the receiver lives exactly as long as
        // this activity instance.
        registerReceiver(ccr, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        Log.d(TAG, "in onCreate, receiver registered")

        // Error retry resets loadState to "ok" only when a network is present right now.
        // showSplash runs either way, so a retry without a network makes another attempt with
        // loadState left unchanged.
        mErrorButton.setOnClickListener {
            Log.d(TAG, "User is in error screen, clicked retry")
            if (ConnectivityReceiver.isNetworkConnected(getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)) {
                Log.d(TAG, "We're going back in the web view")
                mWebView.loadState = "ok"
            }
            showSplash()
        }

        // Unlike error retry, offline retry resets loadState to "ok" unconditionally before
        // reloading.
        mOfflineButton.setOnClickListener {
            Log.d(TAG, "User is in offline screen, clicked retry")
            Log.d(TAG, "We're reloading the web view")
            mWebView.loadState = "ok"
            showSplash()
        }

        mWebView.setEventHandler(this@Main)


        // The web clients and JavaScript bridges are installed only when Play Services is usable.
        // Otherwise checkPlayServices has already shown a dialog or finished the activity, and
        // nothing is loaded.
        when (checkPlayServices()) {
            true -> {
                mWebView.setWebViewClient(CMWebViewClient(this@Main, mWebView))
                mWebView.setWebChromeClient(FileChooserChromeClient(this@Main, mWebView))
                // "Android" and "Firebase" become global objects visible to the page's script.
                mWebView.addJavascriptInterface(JsBridge(this@Main), "Android")
                mWebView.addJavascriptInterface(FirebaseAnalyticsInterface(this@Main), "Firebase")

                var intent = getIntent()
                val extras = intent.getExtras()

                if (extras != null && extras.containsKey("com.quameren.url")) {
                    val url = appServerUrl(extras.getString("com.quameren.url"))
                    mWebView.loadUrl(url)
                } else onNewIntent(Intent())
            }
            false -> {}
        }

        Log.d(TAG, "onCreate finished")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?)
    {
        when (requestCode) {
            // Only request code 8500 is forwarded to the web view's file chooser; results for any
            // other code are dropped.
            8500 -> mWebView.onFileChooserResult(resultCode, intent)
        }
    }

    override fun onDestroy()
    {
        super.onDestroy()
        Log.d(TAG, "in onDestroy")
        unregisterReceiver(ccr)
    }

    override fun onPause()
    {
        Log.d(TAG, "onPause start")
        super.onPause()
        Log.d(TAG, "onPause finished")
    }

    override fun onStop()
    {
        Log.d(TAG, "onStop start")
        super.onStop()
        Log.d(TAG, "onStop finished")
    }

    override fun onRestart()
    {
        Log.d(TAG, "onRestart start")
        super.onRestart()
        Log.d(TAG, "onRestart finished")
    }

    override fun onNewIntent(intent: Intent)
    {
        super.onNewIntent(intent)
        Log.d(TAG, "in onNewIntent")
        var bundle: Bundle? = intent.getExtras()
        // Extras are dumped to the log only in debug builds.
        if (bundle != null && BuildConfig.BUILD_TYPE == "debug") {
            BundleTools.BundleUtil.dumpBundle(bundle)
        }

        // Uses the same key and URL building as onCreate, so an incoming intent either opens that
        // path or resets the web view to the home page.
        if (bundle != null && bundle.containsKey("com.quameren.url")) {
            val url = appServerUrl(bundle.getString("com.quameren.url"))
            mWebView.loadUrl(url)
        } else {
            // we will always take users to the homepage by default
            mWebView.loadHomePage()
        }

        Log.d(TAG, "onNewIntent finished")
    }

    override fun onResume()
    {
        Log.d(TAG, "onResume started")
        super.onResume()
        Log.d(TAG, "onResume finished")
    }

    override fun onStart()
    {
        Log.d(TAG, "onStart started")
        super.onStart()

        if (PlayServicesUtils.isGooglePlayStoreAvailable(this@Main)) {
            PlayServicesUtils.handleAnyPlayServicesError(this@Main)
        }

        Log.d(TAG, "On Start End .....")
    }

    override fun onBackPressed()
    {
        // The language is resolved up front, but it is used only in the single-history-entry
        // branch below.
        val lang = webLanguage.resolveLanguage(Locale.getDefault(), globalProps)

        if (BuildConfig.BUILD_TYPE == "debug") {
            WebViewTools.dumpHistory(mWebView)
        }

        // Back steps through web history unless the current URL contains homeUrl. On the home
        // page, back falls through to the checks below. For example, with history [home, /profile]
        // while viewing /profile, this goes back to home.
        if (mWebView.canGoBack() && !mWebView.url.contains(globalProps.getProperty("homeUrl"))) {
            mWebView.goBack()
            return
        }

        // No way back and a single history entry: go to the home page instead of leaving
        if (!mWebView.canGoBack() && WebViewTools.getHistorySize(mWebView) == 1) {
            mWebView.loadUrl("https://" + globalProps.getProperty("appServer") + "/" + lang + globalProps.getProperty("homeUrl"))
            return
        }

        // Reached when on the home page with history behind it, or with no way back and a history
        // size other than 1; the default behaviour then leaves the activity.
        super.onBackPressed()
    }

    private fun appServerUrl(path: String?): String
    {
        val p = path.orEmpty()
        return "https://" + globalProps.getProperty("appServer") + (if (p.startsWith("/")) p else "/$p")
    }

    private fun checkPlayServices(): Boolean
    {
        val apiAvailability = GoogleApiAvailability.getInstance()
        val resultCode = apiAvailability.isGooglePlayServicesAvailable(this)
        // Any result other than SUCCESS returns false, so onCreate skips all web setup. Resolvable
        // errors show Google's dialog with request code 9000, and the rest close the activity.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                Log.i(TAG, "This device is currently not supported, but user resolvable.")
                apiAvailability.getErrorDialog(this, resultCode, 9000).show()
            } else {
                Log.i(TAG, "This device is not supported.")
                finish()
            }
            return false
        }
        return true
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray)
    {
        when (requestCode) {
            // Only request code 9500 reaches the web view's permission handling; the permission
            // names are not passed on, only the grant results.
            9500 -> mWebView.onPermissionsResult(grantResults)
        }
    }

    // @JvmOverloads generates a Java overload taking only the message, with loadDefault as false.
    @JvmOverloads
    fun showActivityAlert(errorMessage: String, loadDefault: Boolean = false)
    {
        // Skips the dialog while the activity is finishing, since its window may already be going
        // away.
        if (isFinishing) return

        val builder: AlertDialog.Builder = AlertDialog.Builder(this@Main)

        builder.setTitle(getString(R.string.genericErrorTitle))
        builder.setMessage(errorMessage)

        builder.setNegativeButton(getString(R.string.genericOKAction), { dif, i ->
            dif.cancel()

            when (loadDefault) {
                true -> {
                    val props = MainApplication.globalProperties
                    val lang = webLanguage.resolveLanguage(Locale.getDefault(), props)
                    mWebView.loadUrl(
                        "https://${props.getProperty("appServer")}/${if (lang == "en") "" else lang}"
                    )
                }
                false -> {}
            }
        })

        builder.create().show()
    }

    // The first and the later page loads both end in the same state, showing the web view.
    override fun onFirstLoadFinished(uri: Uri, initialLoadCompleted: Boolean)
    {
        Log.d(TAG,"in onFirstLoadFinished event handler in main.kt (activity)")
        showSPA()
    }

    override fun onSPAError(uri: Uri)
    {
        Log.d(TAG,"in onSPAError event handler in main.kt (activity)")
        showError()
    }

    // This overload comes from the web view, not from the connectivity receiver, and it is the one
    // that switches to the offline layout.
    override fun onOffline(uri: Uri)
    {
        Log.d(TAG,"in onOffline event handler in main.kt (activity)")
        showOffline()
    }

    override fun onSubsequentLoadFinished(uri: Uri)
    {
        Log.d(TAG, "in onSubsequentLoadFinished event handler in main.kt (activity)")
        showSPA()
    }

    override fun onNewPage(url: String)
    {
        Log.d(TAG, "New page was loaded (in onNewPage), Url is: $url")
    }

    // Each show helper passes VISIBLE for one layout and GONE for the other three, so hidden
    // layouts take no space.
    fun setViewVisibility(splashVis: Int, spaVis: Int, errorVis: Int, offlineVis: Int)
    {
        mSplashLayout.visibility = splashVis
        mWebView.visibility      = spaVis
        mErrorLayout.visibility  = errorVis
        mOfflineLayout.visibility= offlineVis
    }

    private fun showSplash()
    {
        setViewVisibility(View.VISIBLE, View.GONE, View.GONE, View.GONE)
        Log.d(TAG, "In showSplash after setViewVisibility")

        // Once a first load has finished, retry reloads the current page. Before that, it starts
        // from the home page.
        if (mWebView.isFirstLoadFinished()) {
            mWebView.reload()
            Log.d(TAG, "In showSplash after webview go back")
        } else {
            mWebView.loadHomePage()
            Log.d(TAG, "In showSplash after webview init")
        }
    }

    private fun showOffline()
    {
        setViewVisibility(View.GONE, View.GONE, View.GONE, View.VISIBLE)
        Log.d(TAG, "In showOffline after setViewVisibility")
    }

    private fun showSPA()
    {
        setViewVisibility(View.GONE, View.VISIBLE, View.GONE, View.GONE)
        Log.d(TAG, "In showSPA after setViewVisibility")
    }

    private fun showError()
    {
        setViewVisibility(View.GONE, View.GONE, View.VISIBLE, View.GONE)
        Log.d(TAG, "In showError after setViewVisibility")
    }

    // Both fields are initialized when the activity object is constructed, before onCreate.
    // globalProps holds the same Properties object that showActivityAlert reads directly from
    // MainApplication.
    private val webLanguage = LocaleResolver()
    private val globalProps: Properties = MainApplication.globalProperties

    // Layouts
    lateinit var mSplashLayout  : ConstraintLayout
    lateinit var mErrorLayout   : ConstraintLayout
    lateinit var mOfflineLayout : ConstraintLayout

    // Buttons
    lateinit var mOfflineButton : Button
    lateinit var mErrorButton   : Button

    // Web View
    lateinit var mWebView: CMWebView

    // Created in onCreate with the connectivity state at startup and this activity as its
    // listener.
    private lateinit var ccr: ConnectivityReceiver
}
