package calvivel.speed.cache.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.Telephony;

import java.util.ArrayList;
import java.util.List;

import calvivel.speed.cache.model.MySMS;

/**
 * Reads, deletes and restores messages in the SMS provider, with the same "older than N days"
 * filter as LogCallUtil. Only the default SMS app may write to the provider.
 */
public class SmsUtil {
    public static boolean isDefaultSmsApp(Context context) {
        return context.getPackageName().equals(Telephony.Sms.getDefaultSmsPackage(context));
    }

    /**
     * Returns messages dated more than `days` days ago.
     */
    public static List<MySMS> getAllSms(Context context, int days) {
        List<MySMS> list = new ArrayList<>();
        Cursor cursor = query(context, days);
        while (cursor.moveToNext()) {
            MySMS sms = new MySMS();
            sms.s_id = cursor.getLong(cursor.getColumnIndex(Telephony.Sms._ID));
            sms.sNumber = cursor.getString(cursor.getColumnIndex(Telephony.Sms.ADDRESS));
            sms.sDate = cursor.getLong(cursor.getColumnIndex(Telephony.Sms.DATE));
            sms.sBody = cursor.getString(cursor.getColumnIndex(Telephony.Sms.BODY));
            sms.type = cursor.getInt(cursor.getColumnIndex(Telephony.Sms.TYPE));
            list.add(sms);
        }
        cursor.close();
        return list;
    }

    /**
     * Same filter as getAllSms, counting only. Returns -1 when the provider gives no cursor.
     */
    public static int getCountSms(Context context, int days) {
        Cursor cursor = query(context, days);
        if (cursor == null) {
            return -1;
        }
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public static int deleteLog(Context context, long id) {
        return context.getContentResolver().delete(Telephony.Sms.CONTENT_URI, Telephony.Sms._ID + " = ?",
                new String[]{"" + id});
    }

    /**
     * Puts a restored message back: number, date, body and type.
     */
    public static void insertSms(Context context, MySMS sms) {
        ContentValues values = new ContentValues();
        values.put(Telephony.Sms.ADDRESS, sms.sNumber);
        values.put(Telephony.Sms.DATE, sms.sDate);
        values.put(Telephony.Sms.BODY, sms.sBody);
        values.put(Telephony.Sms.TYPE, sms.type);
        context.getContentResolver().insert(Telephony.Sms.CONTENT_URI, values);
    }

    private static Cursor query(Context context, int days) {
        long outTime = System.currentTimeMillis() - days * 86400L * 1000L;
        return context.getContentResolver().query(Telephony.Sms.CONTENT_URI, null, Telephony.Sms.DATE + " < ?",
                new String[]{"" + outTime}, Telephony.Sms.DEFAULT_SORT_ORDER);
    }
}
