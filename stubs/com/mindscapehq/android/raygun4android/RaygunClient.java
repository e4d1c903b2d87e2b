package com.mindscapehq.android.raygun4android;

import android.util.Log;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for Raygun's crash reporting client (not served, and its service can't be reached):
 * logs the report that it would send under the tag Raygun.
 */
public class RaygunClient {

    /**
     * Works here without any prior init, which Raygun's client needs.
     */
    public static void send(Throwable throwable, List<String> tags, Map<String, String> userCustomData) {
        Log.w("Raygun", "send " + throwable + " tags " + tags + " data " + userCustomData);
    }
}
