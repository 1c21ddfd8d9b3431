package calvivel.speed.cache.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    /**
     * Day and month for a list row, e.g. "05/03".
     */
    public static String getDateMonth(long time) {
        return new SimpleDateFormat("dd/MM", Locale.getDefault()).format(new Date(time));
    }

    /**
     * Full date and time, e.g. "05/03/2017 14:20".
     */
    public static String getDetailDate(long time) {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(new Date(time));
    }
}
