/*
 * Checks that Main logs each connectivity change together with its foreground and visible state.
 * It also checks that a repeat of the same state logs nothing.
 */
package com.quameren.wrapper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityTest {

    /**
     * Clears the log, sets the network and sends the broadcast, then idles the main looper so the
     * receiver runs. The returned messages come from this broadcast alone.
     */
    private static List<String> broadcastAndLog(boolean connected) {
        ShadowLog.clear();
        AppStart.setNetwork(connected);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowLog.getLogsForTag("CMWrapper-Main").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void mainLogsEachChangeOfTheConnectionWithTheAppsState() {
        AppStart.startMain();

        assertEquals(List.of("Callback from Connection going away", "Foreground: true", "Visible: true",
                "Callback from Connection going away DONE"), broadcastAndLog(false));
        assertEquals(List.of("Callback from connection becoming available", "Foreground: true", "Visible: true",
                "Callback from connection becoming available DONE"), broadcastAndLog(true));
        // Connected again while already connected is no change, so the receiver drops it and Main
        // logs nothing.
        assertEquals(List.of(), broadcastAndLog(true));
    }
}
