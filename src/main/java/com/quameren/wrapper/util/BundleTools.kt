/*
 * Debugging and checking helpers for Bundles, exposed as static methods through the companion
 * object. dumpBundle logs every entry, and isValidBundle checks that a bundle has a fixed set of
 * keys and that two of them hold parsable URLs.
 */
package com.quameren.wrapper.util

import android.os.Bundle
import android.util.Log
import java.net.MalformedURLException
import java.net.URL

class BundleTools {

    companion object BundleUtil {

        private val TAG = "CMWrapper-BundleTools"

        @JvmStatic
        fun dumpBundle(bundle: Bundle) {
            // Logs each key and its value at debug level between start and end markers.
            val iterator = bundle.keySet().iterator()
            Log.d(TAG, "Dumping Bundle start")
            while (iterator.hasNext()) {
                val key = iterator.next()
                Log.d(TAG, "[" + key + "=" + bundle.get(key) + "]")
            }
            Log.d(TAG, "Dumping Bundle end")
        }

        @JvmStatic
        fun isValidBundle(bundle: Bundle): Boolean {
            // Each key must be present, but containsKey also accepts a key whose value is null.
            val keys = arrayOf("gender", "notificationLinkText", "mId", "mType", "memberThumbLink",
                    "heading", "notificationLink", "fallbackThumbLink")
            val urlKeys = arrayOf("memberThumbLink", "fallbackThumbLink")
            for (key in keys) {
                if (!bundle.containsKey(key)) {
                    return false
                }
            }
            // Only the two thumbnail links are parsed as URLs; a null or non-text value, or one without
            // a known protocol, such as "thumb.jpg", fails the bundle.
            for (key in urlKeys) {
                try {
                    URL(bundle.get(key) as? String ?: return false)
                } catch (e: MalformedURLException) {
                  return false
                }
            }
            return true
        }
    }
}
