/*
 * Reads the language of the current resource configuration and applies a language code saved in
 * default shared preferences under "language_calvivel". setCurrentLanguage compares the saved code
 * with getCurrentLanguage and updates the resources in place only when they differ.
 */
package calvivel.speed.cache.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import java.util.Locale;

public class LanguageUtil {
	/**
	 * Language name of the configuration locale as shown in the default locale, or "" on any
	 * exception.
	 */
	public static String getLanguageFromLocale(Context context) {
		String result = "";
		try {
			Resources mResources = context.getResources();
			Configuration mConfiguration = mResources.getConfiguration();
			result = mConfiguration.locale.getDisplayLanguage();
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Language code such as "en", or "" on any exception.
	 */
	public static String getCurrentLanguage(Context context) {
		String result = "";
		try {
			Resources mResources = context.getResources();
			Configuration mConfiguration = mResources.getConfiguration();
			result = mConfiguration.locale.getLanguage();
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Returns null when the saved code matches the current one, when none is saved, or on any
	 * exception; otherwise returns the updated configuration. For example, saved "vi" with current
	 * "en" sets new Locale("vi") and returns that configuration.
	 */
	@SuppressLint("NewApi")
	public static Configuration setCurrentLanguage(Context context) {
		Configuration mConfiguration = null;
		try {
			Resources mResources = context.getResources();
			DisplayMetrics displayMetrics = mResources.getDisplayMetrics();
			mConfiguration = mResources.getConfiguration();

			String language_code = PreferenceManager.getDefaultSharedPreferences(context).getString(
					"language_calvivel", null);

			String current_Language_Code = getCurrentLanguage(context);
			if (current_Language_Code.equals(language_code)) {
				return null;
			}

			if (language_code != null) {
				// setLocale exists from JELLY_BEAN_MR1; older versions get the public locale field
				// assigned instead.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					mConfiguration.setLocale(new Locale(language_code));
				} else {
					mConfiguration.locale = new Locale(language_code);
				}
				mResources.updateConfiguration(mConfiguration, displayMetrics);
			} else {
				mConfiguration = null;
			}
		} catch (Exception e) {
			mConfiguration = null;
		}
		return mConfiguration;
	}

	public enum Tracker_Name {
		APP_TRACKER,
		GLOBAL_TRACKER,
		ECOMMERCE_TRACKER,
	}
}
