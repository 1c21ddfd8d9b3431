/*
 * Posts one fixed notification whose button opens CleanCacheActivity. getInstance must be called
 * first because it sets the shared NotificationManager. createSimpleNotification then loads the
 * three string arrays the text comes from and calls NotiFication. The notification uses id 1013,
 * the same id NotificationHandler uses for index 3, so either one replaces the other.
 */
package calvivel.speed.cache.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.widget.RemoteViews;

import calvivel.speed.cache.R;
import calvivel.speed.cache.ui.CleanCacheActivity;

public class NotificationCache {
	private static NotificationManager mNotificationManager;
	private static NotificationCache nHandler;
	String[] actionbutton1;
	String[] actionContent1;
	String[] actionContent2;

	private NotificationCache() {
	}

	/**
	 * Lazily creates the single instance; the manager is taken from the application context, not
	 * the caller's.
	 */
	public static NotificationCache getInstance(Context context) {
		if (nHandler == null) {
			nHandler = new NotificationCache();
			mNotificationManager = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
		}
		return nHandler;
	}
	public void createSimpleNotification(Context context) {
		Resources res = context.getResources();
		actionbutton1 = res.getStringArray(R.array.actionbutton1);
		actionContent1 = res.getStringArray(R.array.actionContent1);
		actionContent2 = res.getStringArray(R.array.actionContent2);
		// Index 3 selects the fourth entry of each string array, so each array needs at least four
		// entries.
		int index = 3;
		NotiFication(context, index);
	}
	public void NotiFication(Context context, int index) {
		RemoteViews mContentView = new RemoteViews(context.getPackageName(), R.layout.test_tt);
		mContentView.setImageViewResource(R.id.icon, R.drawable.icon_3);
		Intent openIntent = new Intent(context, CleanCacheActivity.class);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context).setSmallIcon(R.mipmap.notification);
		// Each array entry is parsed as HTML, so its markup is shown as styled text in the custom
		// layout.
		mContentView.setTextViewText(R.id.title1, Html.fromHtml(actionContent1[index]));
		mContentView.setTextViewText(R.id.title2, Html.fromHtml(actionContent2[index]));
		mContentView.setTextViewText(R.id.boost, Html.fromHtml(actionbutton1[index]));
		PendingIntent pOpenIntent = PendingIntent.getActivity(context, 0, openIntent, 0);
		mContentView.setOnClickPendingIntent(R.id.boost, pOpenIntent);
		mBuilder.setContent(mContentView);
		mBuilder.setAutoCancel(true);
		mNotificationManager.notify(1013, mBuilder.build());
	}
}
