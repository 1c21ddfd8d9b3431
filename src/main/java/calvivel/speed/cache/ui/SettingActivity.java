package calvivel.speed.cache.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Spinner;

import java.util.Locale;

import calvivel.speed.cache.R;
import calvivel.speed.cache.service.FloatingButtonClean;
import calvivel.speed.cache.utils.LanguageUtil;
import calvivel.speed.cache.utils.NotificationUtils;

/**
 * Switches for the floating button, the clean sound, the notification toolbar and its toolbox
 * button, and the app language. A new language restarts MainActivity, which opens this screen
 * again.
 */
public class SettingActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {
    private SharedPreferences sharedPreferences;
    private String[] mCodes;
    private String mLanguage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        getSupportActionBar().setTitle(R.string.setting_calvivel);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Every key defaults to true, as its readers do.
        bindSwitch(R.id.swWidget, "enable_widget");
        bindSwitch(R.id.swSound, "enable_sound");
        bindSwitch(R.id.swQuickAction, "enable_quick_action");
        bindSwitch(R.id.swToolbox, "enable_toolbox");

        // Field 0 of each R.array.country row is a language code, shown by its own name.
        String[] rows = getResources().getStringArray(R.array.country);
        mCodes = new String[rows.length];
        String[] names = new String[rows.length];
        mLanguage = LanguageUtil.getCurrentLanguage(this);
        int selected = 0;
        for (int i = 0; i < rows.length; i++) {
            mCodes[i] = rows[i].split(",")[0];
            Locale locale = new Locale(mCodes[i]);
            names[i] = locale.getDisplayLanguage(locale);
            if (mCodes[i].equals(mLanguage)) {
                selected = i;
            }
        }
        mLanguage = mCodes[selected];
        Spinner spLanguage = (Spinner) findViewById(R.id.spLanguage);
        spLanguage.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names));
        spLanguage.setSelection(selected);
        spLanguage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner also reports its first selection, which is the current language.
                if (mCodes[position].equals(mLanguage)) {
                    return;
                }
                sharedPreferences.edit().putString("language_calvivel", mCodes[position]).commit();
                LanguageUtil.setCurrentLanguage(getApplicationContext());
                Intent intent = new Intent(SettingActivity.this, MainActivity.class);
                intent.putExtra("language_calvivel", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void bindSwitch(int id, String key) {
        SwitchCompat sw = (SwitchCompat) findViewById(id);
        sw.setChecked(sharedPreferences.getBoolean(key, true));
        sw.setTag(key);
        sw.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        sharedPreferences.edit().putBoolean((String) buttonView.getTag(), isChecked).commit();
        switch (buttonView.getId()) {
            case R.id.swWidget:
                // FloatingButtonClean stops itself on start when "enable_widget" is false.
                startService(new Intent(this, FloatingButtonClean.class));
                break;
            case R.id.swQuickAction:
            case R.id.swToolbox:
                if (sharedPreferences.getBoolean("enable_quick_action", true)) {
                    NotificationUtils.showNotification(this);
                } else {
                    NotificationUtils.hideNotification(this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
