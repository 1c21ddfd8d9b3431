package calvivel.speed.cache.model;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import calvivel.speed.cache.utils.SecurityUtils;

/**
 * Base of the app's receivers. An "action_cleaned" broadcast adds its "cleaned_calvivel" bytes to
 * the amounts cleaned today and in total; other actions change nothing here.
 */
public class BroadcastReceiver extends android.content.BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("action_cleaned".equals(intent.getAction())) {
            SecurityUtils.addCleaned(PreferenceManager.getDefaultSharedPreferences(context),
                    intent.getLongExtra("cleaned_calvivel", 0));
        }
    }
}
