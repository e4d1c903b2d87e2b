package com.urbanairship;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.urbanairship.push.PushMessage;

/**
 * Stand-in for the push SDK's receiver (the SDK is not served): turns the push broadcasts that it
 * is registered for into the callbacks below. A push's extras are the broadcast's extras; this
 * stand-in posts no notification of its own.
 */
public abstract class AirshipReceiver extends BroadcastReceiver {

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
        PushMessage message = new PushMessage(intent.getExtras());
        NotificationInfo notificationInfo = new NotificationInfo(message, intent.getIntExtra(EXTRA_NOTIFICATION_ID, -1));
        switch (String.valueOf(intent.getAction())) {
            case ACTION_PUSH_RECEIVED:
                // notificationPosted is always false here, because this class posts nothing. In
                // the SDK, it tells whether the SDK posted a notification for the push.
                onPushReceived(context, message, false);
                break;
            case ACTION_CHANNEL_CREATED:
                onChannelCreated(context, intent.getStringExtra(EXTRA_CHANNEL_ID));
                break;
            case ACTION_CHANNEL_UPDATED:
                onChannelUpdated(context, intent.getStringExtra(EXTRA_CHANNEL_ID));
                break;
            case ACTION_CHANNEL_REGISTRATION_FAILED:
                onChannelRegistrationFailed(context);
                break;
            case ACTION_NOTIFICATION_POSTED:
                onNotificationPosted(context, notificationInfo);
                break;
            case ACTION_NOTIFICATION_OPENED:
                // The returned boolean is dropped here. In the SDK, returning false lets it launch
                // the app's launcher activity.
                onNotificationOpened(context, notificationInfo);
                break;
            case ACTION_BUTTON_OPENED:
                // This boolean is dropped as well.
                onNotificationOpened(context, notificationInfo, new ActionButtonInfo(intent.getStringExtra(EXTRA_BUTTON_ID)));
                break;
            case ACTION_NOTIFICATION_DISMISSED:
                onNotificationDismissed(context, notificationInfo);
                break;
        }
    }

    protected abstract void onChannelCreated(Context context, String channelId);

    protected abstract void onChannelUpdated(Context context, String channelId);

    protected abstract void onChannelRegistrationFailed(Context context);

    protected abstract void onPushReceived(Context context, PushMessage message, boolean notificationPosted);

    protected abstract void onNotificationPosted(Context context, NotificationInfo notificationInfo);

    protected abstract boolean onNotificationOpened(Context context, NotificationInfo notificationInfo);

    protected abstract boolean onNotificationOpened(Context context, NotificationInfo notificationInfo, ActionButtonInfo actionButtonInfo);

    protected abstract void onNotificationDismissed(Context context, NotificationInfo notificationInfo);

    /** A posted notification: its push message and notification id. */
    public static class NotificationInfo {
        private final PushMessage message;
        private final int notificationId;

        public NotificationInfo(PushMessage message, int notificationId) {
            this.message = message;
            this.notificationId = notificationId;
        }

        public PushMessage getMessage() {
            return message;
        }

        public int getNotificationId() {
            return notificationId;
        }
    }

    /** A tapped action button: its button id. */
    public static class ActionButtonInfo {
        private final String buttonId;

        public ActionButtonInfo(String buttonId) {
            this.buttonId = buttonId;
        }

        public String getButtonId() {
            return buttonId;
        }
    }
}
