package com.urbanairship.push;

import android.os.Bundle;

/**
 * Stand-in for the push SDK's push message (the SDK is not served): getAlert() is the alert,
 * getPushBundle() the message's extras.
 */
public class PushMessage {

    public static final String EXTRA_ALERT = "com.urbanairship.push.ALERT";

    private final Bundle extras;

    public PushMessage(Bundle extras) {
        this.extras = extras;
    }

    /**
     * Only the alert and the raw extras are readable here, while the SDK's message also parses
     * title and actions.
     */
    public String getAlert() {
        return extras == null ? null : extras.getString(EXTRA_ALERT);
    }

    public Bundle getPushBundle() {
        return extras;
    }
}
