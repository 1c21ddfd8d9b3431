/*
 * Posts and removes one persistent notification whose layout buttons open the app's screens. Both
 * methods use notification id 0, so hideNotification removes what showNotification posted and a
 * second showNotification replaces the first.
 */
package calvivel.speed.cache.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import calvivel.speed.cache.R;
import calvivel.speed.cache.ui.BatterySaveActivity;
import calvivel.speed.cache.ui.TranperentActivity;
import calvivel.speed.cache.ui.CoolerButtonActivityNew;
import calvivel.speed.cache.ui.FlashActivity;
import calvivel.speed.cache.ui.MainActivity;
import calvivel.speed.cache.ui.SettingActivity;

public class NotificationUtils {
    public static boolean openFlash = true;

    public static void showNotification(Context context) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.action_notification);
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.ic_launcher_clean)
                        .setContent(remoteViews);

        // A missing "enable_toolbox" preference counts as true, so the toolbox button shows by
        // default.
        boolean enableToolBox = PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("enable_toolbox", true);

        if (enableToolBox) {
            remoteViews.setViewVisibility(R.id.toolbox, View.VISIBLE);
        } else {
            remoteViews.setViewVisibility(R.id.toolbox, View.GONE);
        }

        Intent intentMain = new Intent(context, MainActivity.class);
        Intent intentToolbox = new Intent(context, BatterySaveActivity.class);
        Intent intentFan = new Intent(context, CoolerButtonActivityNew.class);
        // The boost button opens TranperentActivity, the same screen NotificationHandler opens for
        // its memory alert.
        Intent intentBoots = new Intent(context, TranperentActivity.class);
        Intent intentFlash = new Intent(context, FlashActivity.class);
        Intent intentSetting = new Intent(context, SettingActivity.class);

        // Main and toolbox share request code 2 but target different activities, so they stay
        // separate PendingIntents. FLAG_CANCEL_CURRENT replaces any matching PendingIntent left
        // from an earlier call.
        PendingIntent pendingIntentMain = PendingIntent.getActivity(context, 2, intentMain, PendingIntent.FLAG_CANCEL_CURRENT);
        PendingIntent pendingIntentToolbox = PendingIntent.getActivity(context, 2, intentToolbox, PendingIntent.FLAG_CANCEL_CURRENT);
        PendingIntent pendingIntentFan = PendingIntent.getActivity(context, 1, intentFan, PendingIntent.FLAG_CANCEL_CURRENT);
        PendingIntent pendingIntentBoots = PendingIntent.getActivity(context, 3, intentBoots, PendingIntent.FLAG_CANCEL_CURRENT);
        PendingIntent pendingIntentSetting = PendingIntent.getActivity(context, 4, intentSetting, PendingIntent.FLAG_CANCEL_CURRENT);
        PendingIntent pendingIntentFlash = PendingIntent.getActivity(context, 5, intentFlash, PendingIntent.FLAG_CANCEL_CURRENT);

        remoteViews.setOnClickPendingIntent(R.id.flash, pendingIntentFlash);
        remoteViews.setOnClickPendingIntent(R.id.main, pendingIntentMain);
        remoteViews.setOnClickPendingIntent(R.id.toolbox, pendingIntentToolbox);
        remoteViews.setOnClickPendingIntent(R.id.fan, pendingIntentFan);
        remoteViews.setOnClickPendingIntent(R.id.boots, pendingIntentBoots);
        remoteViews.setOnClickPendingIntent(R.id.setting, pendingIntentSetting);

        // Ongoing with no auto-cancel keeps the notification in place when it is tapped or swiped.
        builder.setAutoCancel(false);
        builder.setOngoing(true);

        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = builder.build();

        // FLAG_NO_CLEAR is added to the built Notification so that clear-all does not remove it
        // either.
        notification.flags |= Notification.FLAG_NO_CLEAR;
        mNotificationManager.notify(0, notification);
    }

    /**
     * Cancels only id 0; the alerts from NotificationHandler use ids 1010 to 1013 and stay.
     */
    public static void hideNotification(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(0);
    }
}
