package com.urbanairship.push;

import android.os.Bundle;

/**
 * Stand-in for the push SDK's push message (the SDK is not served): h() is the alert, k() the
 * message's extras.
 */
public class k {

    public static final String EXTRA_ALERT = "com.urbanairship.push.ALERT";

    private final Bundle extras;

    public k(Bundle extras) {
        this.extras = extras;
    }

    public String h() {
        return extras == null ? null : extras.getString(EXTRA_ALERT);
    }

    public Bundle k() {
        return extras;
    }
}
