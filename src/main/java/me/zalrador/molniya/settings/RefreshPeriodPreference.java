/*
 * Settings dialog for how often news is pulled in the background, stored as a whole number of
 * minutes in the preference's own storage. Each minute value maps to a radio button and a summary
 * string; tapping a button closes the dialog, saves the minutes and then cancels or sets a
 * repeating alarm that starts NewsPullService. scheduleRefresh is static, so the same alarm can be
 * set with only a Context.
 */
package me.zalrador.molniya.settings;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.concurrent.TimeUnit;

import me.zalrador.molniya.Logger;
import me.zalrador.molniya.R;
import me.zalrador.molniya.rss.NewsPullService;

public class RefreshPeriodPreference extends DialogPreference {
    /**
     * Minute values must stay distinct, because selectPeriod finds a period by minutes alone and
     * takes the first match; NEVER is 0.
     */
    private enum Period {
        NEVER(R.id.period_never, 0, R.string.preference_refresh_period_summary_never),
        FIVE_MINUTES(R.id.period_5min, 5, R.string.preference_refresh_period_summary_5min),
        HALF_HOUR(R.id.period_30min, 30, R.string.preference_refresh_period_summary_30min),
        ONE_HOUR(R.id.period_1h, 60, R.string.preference_refresh_period_summary_1h),
        THREE_HOURS(R.id.period_3h, 180, R.string.preference_refresh_period_summary_3h),
        SIX_HOURS(R.id.period_6h, 360, R.string.preference_refresh_period_summary_6hour),
        TWELVE_HOURS(R.id.period_12h, 720, R.string.preference_refresh_period_summary_12hour),
        ONE_DAY(R.id.period_24h, 1440, R.string.preference_refresh_period_summary_24hour);

        public int layoutId;
        public int minutes;
        public int summaryRes;

        Period(int layoutId, int minutes, int summaryRes) {
            this.layoutId = layoutId;
            this.minutes = minutes;
            this.summaryRes = summaryRes;
        }
    }

    private static final String TAG = RefreshPeriodPreference.class.getSimpleName();
    private static final Period DEFAULT_PERIOD = Period.ONE_HOUR;

    private Period selected;

    public RefreshPeriodPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDialogLayoutResource(R.layout.dialog_refresh_period);
        setPositiveButtonText("");
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        // Falls back to 60 minutes, i.e. ONE_HOUR, when nothing has been persisted yet.
        selectPeriod(getPersistedInt(DEFAULT_PERIOD.minutes));
        updateSummary();
        return super.onCreateView(parent);
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);

        selectPeriod(getPersistedInt(DEFAULT_PERIOD.minutes));

        // Checked before the listener is attached, so restoring the current choice neither saves
        // nor reschedules anything.
        RadioButton selectedViewButton = (RadioButton) view.findViewById(selected.layoutId);
        selectedViewButton.toggle();

        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.variants);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (Period period : Period.values()) {
                    if (checkedId == period.layoutId) {
                        selected = period;
                        getDialog().dismiss();
                        // No positive button is pressed here, so this direct call with true is
                        // what saves the choice.
                        onDialogClosed(true);
                        break;
                    }
                }
            }
        });
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        if (positiveResult) {
            // Stored before the alarm changes; e.g. choosing THREE_HOURS stores 180 and then
            // schedules a 180-minute repeat.
            persistInt(selected.minutes);

            if (selected == Period.NEVER) {
                cancelRefresh();
            } else {
                scheduleRefresh(getContext(), selected.minutes);
            }

            updateSummary();
        }
    }

    private void cancelRefresh() {
        Logger.logDebug(TAG, "Canceling alarm to stop refreshing news");
        AlarmManager alarmManager = (AlarmManager)
                getContext().getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(refreshIntent(getContext()));
    }

    /**
     * Cancel and schedule both build this same service intent with request code 0, so the system
     * treats them as one alarm: cancelling removes it, and scheduling again replaces the earlier
     * interval.
     */
    private static PendingIntent refreshIntent(Context context) {
        Intent serviceIntent = new Intent(context, NewsPullService.class);
        return PendingIntent.getService(context, 0, serviceIntent, 0);
    }

    public static void scheduleRefresh(Context context, int period) {
        Logger.logDebug(TAG, "Setting alarm to refresh news every " + period + " minutes");
        AlarmManager alarmManager = (AlarmManager)
                context.getSystemService(Context.ALARM_SERVICE);
        // Elapsed-time alarm with trigger time 0, which has already passed, so the first pull is
        // due right away; the interval is the minutes in milliseconds, e.g. 180 becomes
        // 10,800,000. Inexact repeating lets the system shift deliveries to batch them, and this
        // clock type does not wake a sleeping device.
        alarmManager.setInexactRepeating(
                AlarmManager.ELAPSED_REALTIME,
                0,
                TimeUnit.MINUTES.toMillis(period),
                refreshIntent(context)
        );
    }

    private void updateSummary() {
        int summaryRes = selected.summaryRes;
        setSummary(getContext().getResources().getString(summaryRes));
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        int minutes;

        // Restoring reads the stored minutes; otherwise the default from onGetDefaultValue is
        // stored. Either way only selected is set, and no alarm is touched here.
        if (restoreValue) {
            minutes = getPersistedInt(DEFAULT_PERIOD.minutes);
        }
        else {
            minutes = (Integer) defaultValue;
            persistInt(minutes);
        }
        selectPeriod(minutes);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        // The declared default, or 60 minutes when the attribute holds no number.
        return a.getInt(index, DEFAULT_PERIOD.minutes);
    }

    /**
     * Leaves selected unchanged when no period has exactly these minutes, e.g. a stored 45.
     */
    private void selectPeriod(int minutes) {
        for (Period period : Period.values()) {
            if (period.minutes == minutes) {
                selected = period;
                break;
            }
        }
    }
}
