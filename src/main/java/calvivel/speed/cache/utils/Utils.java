package calvivel.speed.cache.utils;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.accessibility.AccessibilityManager;

import calvivel.speed.cache.service.AccessibilityService;

public class Utils {
    private static final String TAG = "Utils";

    public static boolean isLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * True when accessibility is on and this app's AccessibilityService is among the enabled
     * services, which Settings keeps as one ':'-separated string of "package/class" names.
     */
    public static boolean isAccessibilitySettingsOn(Context context) {
        String service = context.getPackageName() + "/" + AccessibilityService.class.getName();
        if (Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 0) != 1) {
            return false;
        }
        String enabled = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (enabled == null) {
            return false;
        }
        TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
        splitter.setString(enabled);
        while (splitter.hasNext()) {
            if (splitter.next().equalsIgnoreCase(service)) {
                return true;
            }
        }
        return false;
    }

    public static void logInstalledAccessiblityServices(Context context) {
        AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        for (AccessibilityServiceInfo info : am.getInstalledAccessibilityServiceList()) {
            Log.d(TAG, "Accessibility service: " + info.getId());
        }
    }

    public static void gotoMarket(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void shareClick(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, url);
        context.startActivity(Intent.createChooser(intent, null));
    }

    public static Typeface getTypefaceRobotoRegular(Context context) {
        return Typeface.create("sans-serif", Typeface.NORMAL);
    }

    public static Typeface getTypefaceTerrancond(Context context) {
        return Typeface.create("sans-serif-condensed", Typeface.NORMAL);
    }

    /**
     * Whether the last status request answered that the event is running.
     */
    public static boolean eventInVNRunning(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("status_event", false);
    }
}
