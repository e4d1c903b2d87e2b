package com.quameren.wrapper.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.quameren.wrapper.BuildConfig;
import com.quameren.wrapper.Main;
import com.quameren.wrapper.aussiecupid.R;
import com.quameren.wrapper.model.NotificationSettings;
import com.quameren.wrapper.util.BundleTools;
import com.urbanairship.AirshipReceiver;
import com.urbanairship.push.PushMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UrbanAirshipPushReceiver extends AirshipReceiver {

    /**
     * Called when a channel has been created.
     *
     * @param context The application context.
     * @param channelId The channel ID.
     */
    @Override
    protected void onChannelCreated(Context context, String channelId) {
        Log.i("CMWrapper-UAPR", "Channel created. Channel Id:" + channelId + ".");
    }

    /**
     * Called when a channel has been updated.
     *
     * @param context The application context.
     * @param channelId The channel ID.
     */
    @Override
    protected void onChannelUpdated(Context context, String channelId) {
        Log.i("CMWrapper-UAPR", "Channel updated. Channel Id:" + channelId + ".");
    }

    /**
     * Called when the channel registration failed.
     *
     * @param context The application context.
     */
    @Override
    protected void onChannelRegistrationFailed(Context context) {
        Log.w("CMWrapper-UAPR", "Channel registration failed.");
    }

    /**
     * Called when a push notification is received.
     *
     * @param context The application context.
     * @param message A {@link PushMessage} object containing the message
     *      details.
     * @param notificationPosted <code>true</code> if a notification
     * was posted, otherwise <code>false</code>.
     */
    @Override
    protected void onPushReceived(Context context, PushMessage message, boolean notificationPosted) {
        Log.d("CMWrapper-UAPR", "Received push notification. Alert: "+ message.getAlert()+". posted notification: "+ notificationPosted);

        // Without extras there is nothing to build a notification from, so the push is dropped
        // here.
        Bundle extras = message.getPushBundle();

        if (extras == null) {
            return;
        }

        if (BuildConfig.BUILD_TYPE.equals("debug")) {
            BundleTools.dumpBundle(extras);
        }

        // Only bundles that pass isValidBundle get a custom notification. The thumbnail fetch runs
        // on a background thread.
        if (BundleTools.isValidBundle(extras)) {
            new NotificationTask(context, extras).execute(new String[0]);
        }
    }

    /**
     * Called when a notification is posted.
     *
     * @param context The application context.
     * @param notificationInfo Holds the original push message and notification ID.
     */
    @Override
    protected void onNotificationPosted(Context context, NotificationInfo notificationInfo) {
        Log.d("CMWrapper-UAPR", "Notification posted. Alert: "+notificationInfo.getMessage().getAlert()+". NotificationId: "+ notificationInfo.getNotificationId());
    }

    /**
     * Called when a notification is opened.
     *
     * @param context The application context.
     * @param notificationInfo Holds the original push message and notification ID.
     */
    @Override
    protected boolean onNotificationOpened(Context context, NotificationInfo notificationInfo) {
        Log.d("CMWrapper-UAPR", "Notification opened. Alert: "+notificationInfo.getMessage().getAlert()+". NotificationId: "+ notificationInfo.getNotificationId());
        return false;
    }

    /**
     * Called when a notification action button is opened.
     *
     * @param context The application context.
     * @param notificationInfo Holds the original push message and notification ID.
     * @param actionButtonInfo Holds the ID of the tapped button.
     */
    @Override
    protected boolean onNotificationOpened(Context context, NotificationInfo notificationInfo, ActionButtonInfo actionButtonInfo) {
        Log.d("CMWrapper-UAPR", "Notification action button opened. Button ID: "+ actionButtonInfo.getButtonId()+". NotificationId: "+ notificationInfo.getNotificationId());
        return false;
    }

    /**
     * Called when a notification is dismissed.
     *
     * @param context The application context.
     * @param notificationInfo Holds the original push message and notification ID.
     */
    @Override
    protected void onNotificationDismissed(Context context, NotificationInfo notificationInfo) {
        Log.d("CMWrapper-UAPR", "Notification dismissed. Alert: "+notificationInfo.getMessage().getAlert()+". Notification ID: "+ notificationInfo.getNotificationId());
    }


    /**
     * Downloads the thumbnail off the main thread, then posts the notification from onPostExecute
     * on the main thread.
     */
    private class NotificationTask extends AsyncTask {
        final Context context;
        final Bundle extras;
        Bitmap thumbnail;

        NotificationTask(Context context, Bundle extras) {
            this.context = context;
            this.extras = extras;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadThumbnail((String[]) params);
        }

        /**
         * The decoded bitmap is handed over through the thumbnail field, and the return value is
         * always null. memberThumbLink wins over fallbackThumbLink when both are present.
         */
        protected Bitmap loadThumbnail(String... args) {
            String fallbackThumb = (String) extras.get("fallbackThumbLink");
            String thumbUrl = extras.containsKey("memberThumbLink") ? (String) extras.get("memberThumbLink") : fallbackThumb;

            try {
                HttpURLConnection connection =
                        (HttpURLConnection) new URL(thumbUrl).openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                // decodeStream yields null for data it cannot decode, which leaves the placeholder
                // path below to fill in the icon.
                thumbnail = BitmapFactory.decodeStream(input);
                return null;
            }
            catch (IOException e) {
                // A failed download is not fatal; the notification still shows, with a placeholder
                // image.
                Log.e("CMWrapper-UAPR", "IOException, notification photo thumbnail can't be loaded at all.");
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object bitmap) {
            showNotification((Bitmap)bitmap);
        }

        /**
         * Any exception here, such as a missing or non-numeric mId, is caught and no notification
         * is posted.
         */
        protected void showNotification(Bitmap largeNotificationIcon) {
            super.onPostExecute(largeNotificationIcon);
            try {
                String heading = extras.getString("heading");
                String alert = extras.getString("com.urbanairship.push.ALERT");
                if (thumbnail == null) {
                    // Any gender other than "male", including a missing one, gets the female
                    // placeholder.
                    String placeholder = extras.getString("gender", "female");
                    thumbnail = BitmapFactory.decodeResource(
                            context.getResources(),
                            placeholder.equals("male") ? R.drawable.nophoto_male : R.drawable.nophoto_female
                    );
                }
                NotificationManager mNotificationManager =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                String mType = extras.getString("mType");
                String mId = extras.getString("mId");

                NotificationCompat.Builder notification;

                // From Android O the channel named by mType governs alerting, so
                // NotificationSettings is read only on older versions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    notification = new NotificationCompat.Builder(context, mType)
                            .setSmallIcon(R.drawable.ic_notification_transparent)
                            .setContentTitle(heading)
                            .setContentText(alert)
                            .setLargeIcon(thumbnail)
                            .setAutoCancel(true);
                }
                else {
                    NotificationSettings settings = new NotificationSettings(context);
                    notification = new NotificationCompat.Builder(context, mType)
                            .setSmallIcon(R.drawable.ic_notification_transparent)
                            .setContentTitle(heading)
                            .setContentText(alert)
                            .setLargeIcon(thumbnail)
                            .setAutoCancel(true)
                            .setVibrate(settings.vibrationPattern)
                            .setSound(settings.sound)
                            .setPriority(Notification.PRIORITY_DEFAULT);
                }

                // intent triggered, the notification is tapped
                Intent notificationIntent = new Intent(context, Main.class);

                if (extras.containsKey("notificationLink")) {
                    String url = (String) extras.get("notificationLink");
                    notificationIntent.putExtra("com.quameren.url", url);
                }

                // With FLAG_UPDATE_CURRENT, pending intents that share a request code are updated
                // in place, so the code joins mId to the type's code: each notification (tag mType,
                // id mId) keeps its own link. Types other than these two have type code 0.
                int requestId = 0;

                // Mail and interest notifications have their own type codes
                if (mType != null && mType.equals("MAIL.SENT")) {
                    requestId = 1;
                }
                else if (mType != null && mType.equals("INTEREST.SENT")) {
                    requestId = 2;
                }

                PendingIntent intent = PendingIntent.getActivity(context, 3 * Integer.parseInt(mId) + requestId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                notification.setContentIntent(intent);

                if (mNotificationManager != null) {
                    // The tag is mType and the id is the numeric mId. A later push with the same
                    // pair replaces the earlier notification.
                    mNotificationManager.notify(mType, Integer.parseInt(mId), notification.build());
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
