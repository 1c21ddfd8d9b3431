// Small working replacement for RateThisApp: counts launches and, once enough days and
// launches have passed, asks the user to rate the app on the market.
package com.kobakei.ratethisapp;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

public final class RateThisApp {
    private static final String PREFS = "RateThisApp";
    private static final String KEY_INSTALL = "install_date";
    private static final String KEY_LAUNCHES = "launch_times";
    private static final String KEY_OPT_OUT = "opt_out";
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private static Config config = new Config(7, 10);

    private RateThisApp() {
    }

    public static class Config {
        private final int installDays;
        private final int launchTimes;
        private int titleId, messageId, yesId, noId, cancelId;

        public Config(int installDays, int launchTimes) {
            this.installDays = installDays;
            this.launchTimes = launchTimes;
        }

        public void setTitle(int resId) {
            titleId = resId;
        }

        public void setMessage(int resId) {
            messageId = resId;
        }

        public void setYesButtonText(int resId) {
            yesId = resId;
        }

        public void setNoButtonText(int resId) {
            noId = resId;
        }

        public void setCancelButtonText(int resId) {
            cancelId = resId;
        }
    }

    public static void init(Config c) {
        config = c;
    }

    public static void onStart(Context context) {
        SharedPreferences p = prefs(context);
        p.edit().putLong(KEY_INSTALL, p.getLong(KEY_INSTALL, System.currentTimeMillis()))
                .putInt(KEY_LAUNCHES, p.getInt(KEY_LAUNCHES, 0) + 1).apply();
    }

    public static boolean showRateDialogIfNeeded(final Context context) {
        SharedPreferences p = prefs(context);
        if (p.getBoolean(KEY_OPT_OUT, false) || !p.contains(KEY_INSTALL)) {
            return false;
        }
        long days = (System.currentTimeMillis() - p.getLong(KEY_INSTALL, 0)) / DAY_MS;
        if (days < config.installDays || p.getInt(KEY_LAUNCHES, 0) < config.launchTimes) {
            return false;
        }
        new AlertDialog.Builder(context)
                .setTitle(text(context, config.titleId, "Rate this app"))
                .setMessage(text(context, config.messageId, "Please rate this app. Thanks!"))
                .setPositiveButton(text(context, config.yesId, "Rate now"), (d, w) -> {
                    optOut(context);
                    openMarket(context);
                })
                .setNegativeButton(text(context, config.noId, "No, thanks"), (d, w) -> optOut(context))
                .setNeutralButton(text(context, config.cancelId, "Later"), (d, w) ->
                        prefs(context).edit().putLong(KEY_INSTALL, System.currentTimeMillis())
                                .putInt(KEY_LAUNCHES, 0).apply())
                .show();
        return true;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static CharSequence text(Context context, int resId, String fallback) {
        return resId != 0 ? context.getText(resId) : fallback;
    }

    private static void optOut(Context context) {
        prefs(context).edit().putBoolean(KEY_OPT_OUT, true).apply();
    }

    private static void openMarket(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + context.getPackageName()));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            // No market app installed: nothing to open.
        }
    }
}
