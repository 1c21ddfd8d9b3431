/*
 * Reads, counts, deletes and inserts rows of the system call log through the content resolver.
 * getLog and getCountLog share one cutoff rule, so the count equals the rows getLog reads, though
 * getLog drops rows it cannot parse.
 */
package calvivel.speed.cache.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;

import java.util.ArrayList;
import java.util.List;

import calvivel.speed.cache.model.CallLogPhoneDetail;

public class LogCallUtil {
	public static List<CallLogPhoneDetail> getLog(Context context, int time) {
		List<CallLogPhoneDetail> listLog = new ArrayList<CallLogPhoneDetail>();
		// The cutoff is now minus time days in milliseconds; time 7 gives 604,800,000 ms earlier.
		// The long literals keep the product from int overflow, and DATE < cutoff selects calls
		// older than that; time 0 selects every call before now.
		long outTime = System.currentTimeMillis() - time * 86400L * 1000L;
		String selecttion = CallLog.Calls.DATE + " < ?";
		String[] args = new String[] { "" + outTime };
		Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, selecttion, args,
				CallLog.Calls.DEFAULT_SORT_ORDER);
		int number = cursor.getColumnIndex(CallLog.Calls.NUMBER);
		int id = cursor.getColumnIndex(CallLog.Calls._ID);
		int type_colume = cursor.getColumnIndex(CallLog.Calls.TYPE);
		int date = cursor.getColumnIndex(CallLog.Calls.DATE);
		int name = cursor.getColumnIndex(CallLog.Calls.CACHED_NAME);
		while (cursor.moveToNext()) {
			// A row whose date string fails Long.parseLong, or any other read error, is skipped
			// instead of ending the list.
			try {
				String phName = cursor.getString(name);
				String phNumber = cursor.getString(number);
				String callDate = cursor.getString(date);
				long _id = cursor.getLong(id);
				int type = cursor.getInt(type_colume);
				CallLogPhoneDetail logDetail = new CallLogPhoneDetail(_id, type, Long.parseLong(callDate), phNumber,
						phName);
				listLog.add(logDetail);
			} catch (Exception e) {
			}
		}
		cursor.close();
		return listLog;
	}

	public static int getCountLog(Context context, int time) {
		long outTime = System.currentTimeMillis() - time * 86400L * 1000L;
		String selecttion = CallLog.Calls.DATE + " < ?";
		String[] args = new String[] { "" + outTime };
		Cursor cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, selecttion, args,
				CallLog.Calls.DEFAULT_SORT_ORDER);
		// -1 marks a null cursor, so callers can tell a failed query from zero matches.
		int count = cursor == null ? -1 : cursor.getCount();
		if (cursor != null) {
			cursor.close();
		}
		return count;
	}

	public static int deleteLog(Context context, long _id) {
		String selecttion = CallLog.Calls._ID + " = ?";
		String[] args = new String[] { "" + _id };
		// Returns the number of rows deleted, 0 when no row has that id.
		return context.getContentResolver().delete(CallLog.Calls.CONTENT_URI, selecttion, args);
	}

	/**
	 * Only the date, type and number columns are written; no name column is set.
	 */
	public static void insertLog(Context context, CallLogPhoneDetail callLogPhoneDetail) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(CallLog.Calls.DATE, callLogPhoneDetail.cTimeLong);
		contentValues.put(CallLog.Calls.TYPE, callLogPhoneDetail.type);
		contentValues.put(CallLog.Calls.NUMBER, callLogPhoneDetail.cNumber);
		context.getContentResolver().insert(CallLog.Calls.CONTENT_URI, contentValues);
	}
}
