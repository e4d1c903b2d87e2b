/*
 * Broadcast receiver that seeds its last known connectivity from the constructor and checks the
 * network again on each broadcast. It calls onOnline or onOffline only when the result differs
 * from that state.
 */
package com.quameren.wrapper.network

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager

class ConnectivityReceiver(private var connected: Boolean, private val listener: ConnectivityListener) : BroadcastReceiver()
{
    companion object
    {
        @JvmStatic
        fun isNetworkConnected(connectivityManager: ConnectivityManager): Boolean
        {
            // A null activeNetworkInfo makes the comparison false, so having no active network
            // counts as offline.
            return connectivityManager.activeNetworkInfo?.isConnected == true
        }
    }

    interface ConnectivityListener
    {
        fun onOnline()
        fun onOffline()
    }

    // The listener hears only of changes; a broadcast that leaves the state as it was is dropped.
    override fun onReceive(context: Context, intent: Intent)
    {
        val now = isNetworkConnected(context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        if (now == connected) return
        connected = now
        if (now) listener.onOnline() else listener.onOffline()
    }
}
