/*
 * Wraps NotificationCompat to build, post and cancel notifications using the SDK's application
 * context from SdkCore. A notification is identified by its tag and id pair.
 */
package com.soldabex.safe.sdk.internal;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

public final class NotificationHelper {

    public static Notification buildNotification(int icon, String title, CharSequence message, PendingIntent pendingIntent) {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(SdkCore.getInstance().getContext());
        builder.setSmallIcon(icon);
        builder.setContentTitle(title);
        builder.setContentText(message);
        builder.setContentIntent(pendingIntent);
        // Only the default sound is applied; vibration and lights keep the builder's settings.
        builder.setDefaults(NotificationCompat.DEFAULT_SOUND);
        return builder.build();

    }

    public static void notify(String tag, int id, Notification notification) {
        // Posting again with the same tag and id replaces the notification already shown.
        NotificationManagerCompat.from(SdkCore.getInstance().getContext()).notify(tag, id, notification);
    }

    /**
     * Cancels the notification posted by notify with the same tag and id.
     */
    public static void cancelNotification(String tag, int id) {
        NotificationManagerCompat.from(SdkCore.getInstance().getContext()).cancel(tag, id);
    }
}
