/*
 * Fakes the device side for tests. startMain registers a Play services package with the shadow
 * package manager and then runs Main through create, start and resume. setNetwork sets or clears
 * the shadow active network, so a later connectivity broadcast reads the new state.
 */
package com.quameren.wrapper;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The host's part in the tests: a device with Play services that launches Main, and its network. */
final class AppStart {

    static ActivityController<Main> startMain(Intent launch) {
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        // Main's Play services check depends on this package; MainStartTest shows that without it
        // an error dialog shows and nothing loads.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playServices);
        return Robolectric.buildActivity(Main.class, launch).setup();
    }

    static Main startMain() {
        return startMain(new Intent(Intent.ACTION_MAIN)).get();
    }

    static void setNetwork(boolean connected) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // null means no active network, which ConnectivityReceiver.isNetworkConnected reports as
        // offline.
        shadowOf(connectivityManager).setActiveNetworkInfo(connected
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : null);
    }
}
