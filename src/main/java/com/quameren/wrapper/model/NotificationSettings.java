package com.quameren.wrapper.model;

import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;

/**
 * How a notification alerts before Android O, where no channel decides it: the device's
 * notification sound and a short vibration.
 */
public class NotificationSettings {

    /**
     * Android's vibration pattern: a delay of 0 ms, then 300 ms on, 200 ms off and 300 ms on.
     */
    public final long[] vibrationPattern = {0, 300, 200, 300};
    public final Uri sound;

    public NotificationSettings(Context context) {
        // The sound is read once at construction, so a later change of the device sound needs a
        // new instance.
        sound = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
    }
}
