/*
 * Tells whether any of the app's activities is started or resumed. It keeps two counters that the
 * paired lifecycle callbacks raise and lower.
 */
package com.quameren.wrapper.util

import android.app.Activity
import android.app.Application
import android.os.Bundle

// Counts the app's started and resumed activities, from the lifecycle callbacks that MainApplication registers.
object ActivityTracker : Application.ActivityLifecycleCallbacks
{
    // Android pairs each start with a stop and each resume with a pause, so the counters fall back
    // to 0 when no activity is visible.
    private var started = 0
    private var resumed = 0

    fun isStarted(): Boolean = started > 0

    fun isResumed(): Boolean = resumed > 0

    override fun onActivityStarted(activity: Activity) { started++ }

    override fun onActivityResumed(activity: Activity) { resumed++ }

    override fun onActivityPaused(activity: Activity) { resumed-- }

    override fun onActivityStopped(activity: Activity) { started-- }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
