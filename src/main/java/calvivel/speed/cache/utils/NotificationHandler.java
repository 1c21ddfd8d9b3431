/*
 * Singleton that posts custom-layout alerts when memory use is high, battery is low or battery is
 * hot. getInstance must run first, as it sets the static NotificationManager.
 * createSimpleNotification loads the three string arrays that NotiFication indexes, then calls it
 * once per exceeded threshold. Each index 0 to 3 picks an icon, a target activity and a
 * notification id from 1010 to 1013, so a new alert of one kind replaces the last one.
 */
package calvivel.speed.cache.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.BatteryManager;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.widget.RemoteViews;

import calvivel.speed.cache.R;
import calvivel.speed.cache.ui.BatterySaveActivity;
import calvivel.speed.cache.ui.CleanCacheActivity;
import calvivel.speed.cache.ui.TranperentActivity;
import calvivel.speed.cache.ui.CoolerButtonActivityNew;

public class NotificationHandler {
	/**
	 * Set once from the first caller's application context and shared by all later calls.
	 */
	private static NotificationManager mNotificationManager;
	private static NotificationHandler nHandler;
	/**
	 * Parallel arrays indexed by the NotiFication index: button text, then the first and second
	 * title lines.
	 */
	String[] actionbutton1;
	String[] actionContent1;
	String[] actionContent2;
	private double temp;

	private NotificationHandler() {
	}

	public static NotificationHandler getInstance(Context context) {
		if (nHandler == null) {
			nHandler = new NotificationHandler();
			mNotificationManager = (NotificationManager) context.getApplicationContext().getSystemService(
					Context.NOTIFICATION_SERVICE);
		}
		return nHandler;
	}

	public void createSimpleNotification(Context context) {
		Resources res = context.getResources();
		actionbutton1 = res.getStringArray(R.array.actionbutton1);
		actionContent1 = res.getStringArray(R.array.actionContent1);
		actionContent2 = res.getStringArray(R.array.actionContent2);
		long availMemory = AppUtil.getAvailMemory(context);
		long totalMemory = AppUtil.getTotalMemory(context);
		// Share of memory in use; total 4000 with 600 available gives 85, above 80, so alert 0 is
		// posted.
		double usedPercent = (((double) (totalMemory - availMemory)) / totalMemory) * 100.0;
		// A null receiver returns the last sticky battery intent without registering anything.
		Intent batteryIntent = context.getApplicationContext().registerReceiver(null,
				new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		// The float cast avoids integer division; level 25 of scale 100 gives 25, below 30, so
		// alert 1 is posted. The three checks are independent, so one call can post up to three
		// alerts.
		float batteryPercent = level / (float) scale * 100.0f;
		if (usedPercent > 80) {
			NotiFication(context, 0);
		}
		if (batteryPercent < 30) {
			NotiFication(context, 1);
		}
		// getBatteryTemperature returns degrees Celsius, so 37 is a temperature threshold.
		if (getBatteryTemperature(context) > 37) {
			NotiFication(context, 2);
		}
	}

	public void NotiFication(Context context, int index) {
		RemoteViews mContentView = new RemoteViews(context.getPackageName(), R.layout.test_tt);
		Intent openIntent = null;
		if (index == 0) {
			mContentView.setImageViewResource(R.id.icon, R.drawable.icon_0);
			openIntent = new Intent(context, TranperentActivity.class);
		} else if (index == 1) {
			mContentView.setImageViewResource(R.id.icon, R.drawable.icon_1);
			openIntent = new Intent(context, BatterySaveActivity.class);
		} else if (index == 2) {
			mContentView.setImageViewResource(R.id.icon, R.drawable.icon_2);
			openIntent = new Intent(context, CoolerButtonActivityNew.class);
		} else if (index == 3) {
			mContentView.setImageViewResource(R.id.icon, R.drawable.icon_3);
			openIntent = new Intent(context, CleanCacheActivity.class);
		}
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context).setSmallIcon(R.mipmap.notification);
		mContentView.setTextViewText(R.id.title1, Html.fromHtml(actionContent1[index]));
		mContentView.setTextViewText(R.id.title2, Html.fromHtml(actionContent2[index]));
		mContentView.setTextViewText(R.id.boost, Html.fromHtml(actionbutton1[index]));
		PendingIntent pOpenIntent = PendingIntent.getActivity(context, 0, openIntent, 0);
		// Only the button view carries the intent that opens the target activity.
		mContentView.setOnClickPendingIntent(R.id.boost, pOpenIntent);
		mBuilder.setContent(mContentView);
		mBuilder.setAutoCancel(true);
		if (index == 0) {
			mNotificationManager.notify(1010, mBuilder.build());
		} else if (index == 1) {
			mNotificationManager.notify(1011, mBuilder.build());
		} else if (index == 2) {
			mNotificationManager.notify(1012, mBuilder.build());
		} else if (index == 3) {
			mNotificationManager.notify(1013, mBuilder.build());
		}
	}

	/**
	 * EXTRA_TEMPERATURE is in tenths of a degree Celsius, so 372 gives 37.2. A null intent returns
	 * the temp stored by the previous call, or 0.0 before any.
	 */
	public double getBatteryTemperature(Context context) {
		Intent intent = context.getApplicationContext().registerReceiver(null,
				new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if (intent != null) {
			temp = (intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0)) / 10.0;
		}
		return temp;
	}
}
