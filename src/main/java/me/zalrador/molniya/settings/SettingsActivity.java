/*
 * Settings screen with a toolbar that, while it exists, listens for the local analytics broadcasts
 * sent by FontSizePreference. SettingsFragment builds the preference list from XML, sets up the
 * rate-app entry and the images switch, which reads and writes through AppSettings, and attaches a
 * shared-preference listener only while it is resumed.
 */
package me.zalrador.molniya.settings;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;

import me.zalrador.molniya.BaseActivity;
import me.zalrador.molniya.R;
import me.zalrador.molniya.screen.ScreenName;
import me.zalrador.molniya.session.AppSettings;

public class SettingsActivity extends BaseActivity {
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        f().b(true);
        f().a(true);
        f().a(R.string.settings_title);
        // Registered here and removed in onDestroy, so the receiver covers the whole life of the
        // activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(
                analyticsReceiver,
                new IntentFilter("me.zalrador.molniya.ANALYTICS")
        );
    }

    @Override
    protected void onDestroy() {
        // Must match the registration in onCreate; otherwise the app-wide local manager would keep
        // holding this activity's receiver.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(analyticsReceiver);
        super.onDestroy();
    }

    @Override
    protected ScreenName getScreen() {
        return ScreenName.settings();
    }

    public static class SettingsFragment extends PreferenceFragment {
        /**
         * Attached in onResume and detached in onPause, so it only hears changes while the
         * fragment is on screen.
         */
        SharedPreferences.OnSharedPreferenceChangeListener preferenceListener =
                new SharedPreferences.OnSharedPreferenceChangeListener() {
                    @Override
                    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                    }
                };
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preferences);

            // Entries are found by key strings from resources; findPreference gives null if the
            // XML lacks that key.
            Preference rateAppPreference = findPreference(getResources().getString(R.string.rate_app_key));
            // Title is the dialog_title format string filled in with the app name.
            rateAppPreference.setTitle(String.format(getResources().getString(R.string.dialog_title), getResources().getString(R.string.app_name)));
            rateAppPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // getActivity is null once the fragment is detached, so the click then does
                    // nothing; returning true marks the click as handled either way.
                    Activity activity = getActivity();
                    if (activity != null) {
                        org.a.a.a_2.a(activity);
                    }
                    return true;
                }
            });

            SwitchPreference showImages = (SwitchPreference) findPreference(getResources().getString(R.string.preference_images_enabled_key));
            // Set from AppSettings, so the switch shows the value the rest of the app reads.
            showImages.setChecked(AppSettings.areImagesEnabled());
            showImages.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // A switch reports its new state as a Boolean; returning true lets the switch
                    // accept and store that state too.
                    AppSettings.setImagesEnabled((Boolean) newValue);
                    return true;
                }
            });
        }

        @Override
        public void onResume() {
            super.onResume();
            getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(preferenceListener);
        }

        @Override
        public void onPause() {
            super.onPause();
            getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(preferenceListener);
        }
    }

    private BroadcastReceiver analyticsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the three extras that FontSizePreference.trackAnalytics puts on the broadcast;
            // a missing extra comes back null.
            String category = intent.getStringExtra("a_category");
            String action = intent.getStringExtra("a_action");
            String label = intent.getStringExtra("a_label");
        }
    };
}
