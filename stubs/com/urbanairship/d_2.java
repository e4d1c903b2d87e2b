package com.urbanairship;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.urbanairship.push.k;

/**
 * Stand-in for the push SDK's receiver (the SDK is not served): turns the push broadcasts that it
 * is registered for into the callbacks below. A push's extras are the broadcast's extras; this
 * stand-in posts no notification of its own.
 */
public abstract class d_2 extends BroadcastReceiver {

    public static final String ACTION_PUSH_RECEIVED = "com.urbanairship.push.RECEIVED";
    public static final String ACTION_CHANNEL_CREATED = "com.urbanairship.push.CHANNEL_CREATED";
    public static final String ACTION_CHANNEL_UPDATED = "com.urbanairship.push.CHANNEL_UPDATED";
    public static final String ACTION_CHANNEL_REGISTRATION_FAILED = "com.urbanairship.push.CHANNEL_REGISTRATION_FAILED";
    public static final String ACTION_NOTIFICATION_POSTED = "com.urbanairship.push.NOTIFICATION_POSTED";
    public static final String ACTION_NOTIFICATION_OPENED = "com.urbanairship.push.NOTIFICATION_OPENED";
    public static final String ACTION_BUTTON_OPENED = "com.urbanairship.push.ACTION_BUTTON_OPENED";
    public static final String ACTION_NOTIFICATION_DISMISSED = "com.urbanairship.push.NOTIFICATION_DISMISSED";
    public static final String EXTRA_CHANNEL_ID = "com.urbanairship.push.CHANNEL_ID";
    public static final String EXTRA_NOTIFICATION_ID = "com.urbanairship.push.NOTIFICATION_ID";
    public static final String EXTRA_BUTTON_ID = "com.urbanairship.push.BUTTON_ID";

    @Override
    public void onReceive(Context context, Intent intent) {
        k message = new k(intent.getExtras());
        b notificationInfo = new b(message, intent.getIntExtra(EXTRA_NOTIFICATION_ID, -1));
        switch (String.valueOf(intent.getAction())) {
            case ACTION_PUSH_RECEIVED:
                a(context, message, false);
                break;
            case ACTION_CHANNEL_CREATED:
                a(context, intent.getStringExtra(EXTRA_CHANNEL_ID));
                break;
            case ACTION_CHANNEL_UPDATED:
                b(context, intent.getStringExtra(EXTRA_CHANNEL_ID));
                break;
            case ACTION_CHANNEL_REGISTRATION_FAILED:
                a(context);
                break;
            case ACTION_NOTIFICATION_POSTED:
                a(context, notificationInfo);
                break;
            case ACTION_NOTIFICATION_OPENED:
                b(context, notificationInfo);
                break;
            case ACTION_BUTTON_OPENED:
                a(context, notificationInfo, new a(intent.getStringExtra(EXTRA_BUTTON_ID)));
                break;
            case ACTION_NOTIFICATION_DISMISSED:
                c(context, notificationInfo);
                break;
        }
    }

    protected abstract void a(Context context, String channelId);

    protected abstract void b(Context context, String channelId);

    protected abstract void a(Context context);

    protected abstract void a(Context context, k message, boolean notificationPosted);

    protected abstract void a(Context context, b notificationInfo);

    protected abstract boolean b(Context context, b notificationInfo);

    protected abstract boolean a(Context context, b notificationInfo, a actionInfo);

    protected abstract void c(Context context, b notificationInfo);

    /** A posted notification: a() the push message, b() the notification id. */
    public static class b {
        private final k message;
        private final int notificationId;

        public b(k message, int notificationId) {
            this.message = message;
            this.notificationId = notificationId;
        }

        public k a() {
            return message;
        }

        public int b() {
            return notificationId;
        }
    }

    /** A tapped action button: a() the button id. */
    public static class a {
        private final String buttonId;

        public a(String buttonId) {
            this.buttonId = buttonId;
        }

        public String a() {
            return buttonId;
        }
    }
}
