/*
 * Settings dialog that picks one of three font sizes by radio button, storing the choice through
 * AppSettings rather than in the preference's own storage. The choice lives in selected, is
 * re-read from AppSettings whenever the row or dialog view is built, and drives the summary text.
 * Tapping a button closes the dialog and saves at once, and each change goes out as a local
 * analytics broadcast.
 */
package me.zalrador.molniya.settings;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import me.zalrador.molniya.R;
import me.zalrador.molniya.session.AppSettings;

public class FontSizePreference extends DialogPreference {
    /**
     * Ties each radio button id in the dialog layout to the font size it selects.
     */
    private enum Variant {
        SMALL(R.id.small, FontSize.Small),
        REGULAR(R.id.regular, FontSize.Regular),
        LARGE(R.id.large, FontSize.Large);

        public int layoutId;
        public FontSize setting;

        Variant(int layoutId, FontSize setting) {
            this.layoutId = layoutId;
            this.setting = setting;
        }
    }

    private static final String TAG = FontSizePreference.class.getSimpleName();
    private static final Variant DEFAULT_VARIANT = Variant.REGULAR;

    private Variant selected;

    public FontSizePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDialogLayoutResource(R.layout.dialog_font_size);
        setPositiveButtonText("");
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        // Re-read each time the row view is built, so the summary follows changes made elsewhere
        // through AppSettings.
        applySetting(AppSettings.getFontStyle());
        updateSummary();
        return super.onCreateView(parent);
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);

        applySetting(AppSettings.getFontStyle());

        // Checked before the listener below is attached, so restoring the current choice is not
        // counted as a user change and sends no analytics.
        RadioButton selectedViewButton = (RadioButton) view.findViewById(selected.layoutId);
        selectedViewButton.toggle();

        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.variants);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked id back to its variant; an id with no variant is ignored.
                for (Variant variant : Variant.values()) {
                    if (checkedId == variant.layoutId) {
                        // Sent before selected is reassigned, so the label holds old and new
                        // names, e.g. REGULAR -> LARGE.
                        trackAnalytics(
                                "FONT_SIZE",
                                "CHANGE",
                                selected.name() + " -> " + variant.name()
                        );
                        selected = variant;
                        getDialog().dismiss();
                        // No positive button is pressed here, so this direct call with true is
                        // what saves the choice and updates the summary.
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
            AppSettings.setFontStyle(selected.setting);
            updateSummary();
        }
    }

    private void updateSummary() {
        int summaryRes = selected.setting.getTitleRes();
        setSummary(getContext().getResources().getString(summaryRes));
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        FontSize setting;

        if (restoreValue) {
            setting = AppSettings.getFontStyle();
        }
        else {
            setting = DEFAULT_VARIANT.setting;
            AppSettings.setFontStyle(setting);
        }
        applySetting(setting);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return super.onGetDefaultValue(a, DEFAULT_VARIANT.setting.getStyleRes());
    }

    /**
     * Leaves selected unchanged when no variant holds the given size.
     */
    private void applySetting(FontSize setting) {
        for (Variant variant : Variant.values()) {
            if (variant.setting == setting) {
                selected = variant;
                break;
            }
        }
    }

    /**
     * Sent as an app-local broadcast; SettingsActivity's receiver hears it through the same action
     * string while that activity exists.
     */
    private void trackAnalytics(String category, String action, String label) {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        Intent intent = new Intent("me.zalrador.molniya.ANALYTICS");
        intent.putExtra("a_category", category);
        intent.putExtra("a_action", action);
        intent.putExtra("a_label", label);
        localBroadcastManager.sendBroadcast(intent);
    }
}
