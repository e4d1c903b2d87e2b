/*
 * Loads the app.properties asset into a shared Properties object once, in onCreate, and registers
 * ActivityTracker for activity lifecycle callbacks. It also caches whether the on-device
 * instrumentation runner is on the class path. Reading globalProperties before onCreate has run
 * throws, since it is lateinit.
 */
package com.quameren.wrapper

import android.app.Application
import com.quameren.wrapper.util.ActivityTracker
import java.util.Properties

class MainApplication : Application()
{
    companion object
    {
        // The app's settings (app.properties in the assets), loaded once at start.
        @JvmStatic
        lateinit var globalProperties: Properties
            private set

        // The support test runner is on the class path only inside an on-device instrumentation test run.
        private val instrumentationTest: Boolean by lazy {
            try {
                Class.forName("android.support.test.InstrumentationRegistry")
                true
            } catch (e: ClassNotFoundException) {
                false
            }
        }

        @JvmStatic
        fun isInstrumentationTest(): Boolean = instrumentationTest
    }

    override fun onCreate()
    {
        super.onCreate()
        val properties = Properties()
        assets.open("app.properties").use { properties.load(it) }
        // Assigned only after the whole load has succeeded, so a failed read leaves it unset
        // rather than half filled.
        globalProperties = properties
        registerActivityLifecycleCallbacks(ActivityTracker)
    }
}
