package com.ralvanix.rhc_free2.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.ralvanix.rhc_free2.R;
import com.ralvanix.rhc_free2.activities.main.MainActivity;

public class NotificationHelper {

    /**
     * Posting again with the same id replaces the earlier notification, and cancelNotification
     * removes it by that id. Tapping opens MainActivity with its parent stack beneath it.
     */
    public static void showNotification(Context context, String title, int id) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setContentTitle(title);
        // This call runs only on Jelly Bean and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        }
        // This call runs only on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setCategory(NotificationCompat.CATEGORY_STATUS);
        }

        // The light uses the primary_dark colour, on for 2000 ms and off for 60000 ms. Whether it
        // shows depends on the device.
        builder.setLights(context.getResources().getColor(R.color.primary_dark),
                2000, 60000);

        // Both methods use request code 0 with FLAG_UPDATE_CURRENT, so they share one
        // PendingIntent. The intent carries no extras, so every notification opens MainActivity
        // the same way.
        Intent resultIntent = new Intent(context, MainActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // Adds the back stack
        stackBuilder.addParentStack(MainActivity.class);
        // Adds the Intent to the top of the stack
        stackBuilder.addNextIntent(resultIntent);
        // Gets a PendingIntent containing the entire back stack
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(resultPendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
// The id allows the notification to be updated later on.
        notificationManager.notify(id, builder.build());
    }

    /**
     * Differs from showNotification in two ways. It adds a BigTextStyle built from message, and
     * it passes PRIORITY_HIGH to setPriority where showNotification passes PRIORITY_DEFAULT. Ids
     * share one space with showNotification, so equal ids replace each other.
     */
    public static void showBigTextNotification(Context context,String title,String message, int id) {
        NotificationCompat.Builder  builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_notification)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setContentText(message)
                .setContentTitle(title);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            builder.setPriority(Notification.PRIORITY_HIGH);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setCategory(NotificationCompat.CATEGORY_STATUS);
        }

        builder.setLights(context.getResources().getColor(R.color.primary_dark),
                2000, 60000);

        Intent resultIntent = new Intent(context, MainActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // Adds the back stack
        stackBuilder.addParentStack(MainActivity.class);
        // Adds the Intent to the top of the stack
        stackBuilder.addNextIntent(resultIntent);
        // Gets a PendingIntent containing the entire back stack
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(resultPendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
// The id allows the notification to be updated later on.
        notificationManager.notify(id, builder.build());
    }

    /**
     * Has no effect if nothing is showing under this id.
     */
    public static void cancelNotification(Context context, int id) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(id);
    }
}
