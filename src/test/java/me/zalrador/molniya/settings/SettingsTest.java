/*
 * Robolectric tests that click preferences in SettingsActivity's preference fragment and check
 * where each choice lands: AppSettings, the default shared preferences, the alarm manager, a newly
 * built news list or a started intent. open() builds the activity and finds the fragment on first
 * use, then clicks the preference with the given key. choose() clicks a button in the dialog that
 * the last click opened. newsList() seeds one feed and one news with an image url and builds a
 * NewsListActivity, and firstRow() builds that list's first row through its adapter.
 */
package me.zalrador.molniya.settings;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import me.zalrador.molniya.App;
import me.zalrador.molniya.AppTest;
import me.zalrador.molniya.R;
import me.zalrador.molniya.data.News;
import me.zalrador.molniya.news.list.NewsListActivity;
import me.zalrador.molniya.rss.NewsPullService;
import me.zalrador.molniya.session.AppSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTest {
    private SettingsActivity activity;
    private PreferenceFragment fragment;

    private Preference open(String key) {
        // The activity and fragment are built once per test and then reused, so a second open(),
        // as in the refresh-period test, clicks in the same screen.
        if (activity == null) {
            activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
            fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.settings_fragment);
        }
        Preference preference = fragment.findPreference(key);
        // performClick takes the preference screen as its parent; it toggles a checkbox preference
        // or opens a dialog preference.
        preference.performClick(fragment.getPreferenceScreen());
        idle();
        return preference;
    }

    private static void choose(int buttonId) {
        // Only the latest dialog is searched, so choose() must follow the open() that showed the
        // wanted dialog.
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
        idle();
    }

    /**
     * The news list with one news that has a cover.
     */
    private NewsListActivity newsList() {
        activate(1, "http://example.com/rss");
        News news = news(1, "Story");
        // Giving the news an image url means a hidden cover comes from the images setting, not
        // from a news without a picture.
        news.image = "http://127.0.0.1:9/cover.png";
        App.getDatabase().saveNews(Collections.singletonList(news));
        return Robolectric.buildActivity(NewsListActivity.class).setup().get();
    }

    private static View firstRow(NewsListActivity list, int id) {
        ListView view = list.findViewById(R.id.news_list);
        // No view is offered for reuse, so the row is built anew and reflects the settings at the
        // time it is built.
        return view.getAdapter().getView(0, null, view).findViewById(id);
    }

    @Test
    public void turningImagesOffHidesTheCovers() {
        // One click flips the images preference from its default of on to off.
        open(app.getString(R.string.preference_images_enabled_key));

        assertFalse(AppSettings.areImagesEnabled());
        assertEquals(View.GONE, firstRow(newsList(), R.id.news_cover).getVisibility());
    }

    @Test
    public void theChosenFontSizeIsSavedAndSizesTheNews() {
        Preference fontSize = open("font_size");
        choose(R.id.large);

        assertEquals(FontSize.Large, AppSettings.getFontStyle());
        assertEquals(app.getString(R.string.font_size_large), fontSize.getSummary());
        TextView title = (TextView) firstRow(newsList(), R.id.news_title);
        // getTextSize is in pixels; dividing by scaledDensity turns it into sp, so Large must come
        // out at 22sp, within 0.01.
        assertEquals(22, title.getTextSize() / app.getResources().getDisplayMetrics().scaledDensity, 0.01);
    }

    @Test
    public void theRefreshPeriodIsSavedAndSchedulesThePull() {
        Preference period = open("refresh_period");
        choose(R.id.period_30min);

        // The period is saved as an int of minutes under refresh_period; 0 is what the read gives
        // when the key is missing.
        assertEquals(30, PreferenceManager.getDefaultSharedPreferences(app).getInt("refresh_period", 0));
        assertEquals(app.getString(R.string.preference_refresh_period_summary_30min), period.getSummary());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // 30 minutes is a repeat interval of 1,800,000 ms, and the alarm's PendingIntent must
        // start NewsPullService.
        assertEquals(TimeUnit.MINUTES.toMillis(30), alarm.getIntervalMs());
        assertEquals(NewsPullService.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        open("refresh_period");
        choose(R.id.period_never);
        // Choosing never must cancel the alarm, leaving none scheduled.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void rateTheAppOpensItsStorePage() {
        Preference rate = open(app.getString(R.string.rate_app_key));

        assertEquals("Rate Molniya", rate.getTitle().toString());
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link is the market details url for the app's package id.
        assertEquals("market://details?id=me.zalrador.molniya", store.getDataString());
    }
}
