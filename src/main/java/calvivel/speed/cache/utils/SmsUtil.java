package calvivel.speed.cache.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import calvivel.speed.cache.model.MySMS;

public class SmsUtil {
    public static boolean isDefaultSmsApp(Context context) { return false; }
    public static List<MySMS> getAllSms(Context context, int days) { return new ArrayList<>(); }
    public static int getCountSms(Context context, int days) { return 0; }
    public static int deleteLog(Context context, long id) { return 0; }
}
