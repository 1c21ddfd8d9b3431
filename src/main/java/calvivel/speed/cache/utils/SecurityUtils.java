package calvivel.speed.cache.utils;

import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Bytes cleaned today and in total, kept in the default preferences. Today's amount belongs to
 * the date stored beside it, so it reads as 0 on a later day.
 */
public class SecurityUtils {
    private static final String TODAY = "cleaned_today";
    private static final String TODAY_DATE = "cleaned_today_date";
    private static final String TOTAL = "cleaned_total";

    public static long getTodayLong(SharedPreferences preferences) {
        if (!today().equals(preferences.getString(TODAY_DATE, null))) {
            return 0;
        }
        return preferences.getLong(TODAY, 0);
    }

    public static long getTotalLong(SharedPreferences preferences) {
        return preferences.getLong(TOTAL, 0);
    }

    public static void addCleaned(SharedPreferences preferences, long cleaned) {
        preferences.edit()
                .putLong(TODAY, getTodayLong(preferences) + cleaned)
                .putString(TODAY_DATE, today())
                .putLong(TOTAL, getTotalLong(preferences) + cleaned)
                .commit();
    }

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
