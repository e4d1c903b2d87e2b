/*
 * Only two codes exist here, while Play services' ConnectionResult has more, such as
 * SERVICE_DISABLED.
 */
package com.google.android.gms.common;

/**
 * Stand-in for Play services' ConnectionResult (the client library can't report Play services on a
 * Robolectric device): the codes that the GoogleApiAvailability stand-in returns.
 */
public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
}
