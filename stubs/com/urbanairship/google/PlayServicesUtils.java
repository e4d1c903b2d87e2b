package com.urbanairship.google;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Stand-in for the push SDK's Play services helper (the SDK is not served):
 * isGooglePlayStoreAvailable tells whether the Play Store app is installed;
 * handleAnyPlayServicesError shows the Play services error dialog when Play services is missing
 * and the user can resolve it.
 */
public class PlayServicesUtils {

    public static boolean isGooglePlayStoreAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
            return true;
        }
        catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void handleAnyPlayServicesError(Activity activity) {
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        int errorCode = availability.isGooglePlayServicesAvailable(activity);
        if (errorCode != ConnectionResult.SUCCESS && availability.isUserResolvableError(errorCode)) {
            // Shows the dialog directly, with request code 0. The SDK instead starts an activity
            // of its own that shows it.
            availability.getErrorDialog(activity, errorCode, 0).show();
        }
    }
}
