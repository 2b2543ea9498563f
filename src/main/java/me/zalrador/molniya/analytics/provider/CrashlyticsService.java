/*
 * Sends events to Crashlytics Answers as custom events, with each property turned into a string
 * attribute. identify sets the Crashlytics user identifier and stores each property as a string
 * key on crash reports.
 */
package me.zalrador.molniya.analytics.provider;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.util.Map;

import me.zalrador.molniya.analytics.AnalyticsService;
import me.zalrador.molniya.util.ArrayMap;

public class CrashlyticsService implements AnalyticsService {

    private final Answers answers;

    public CrashlyticsService() {
        answers = Answers.getInstance();
    }

    @Override
    public void track(String eventName, ArrayMap<String, Object> properties) {
        // Each property value is converted with toString, so every value in the map must be
        // non-null.
        CustomEvent event = new CustomEvent(eventName);
        for (String key : properties.keys()) {
            event.putCustomAttribute(key, properties.get(key).toString());
        }
        answers.logCustom(event);
    }

    @Override
    public void identify(String userId, Map<String, Object> properties) {
        // String.valueOf accepts null, so a missing value is stored as the text "null" and no
        // exception is thrown.
        Crashlytics.setUserIdentifier(userId);
        for (String key : properties.keySet()) {
            Crashlytics.setString(key, String.valueOf(properties.get(key)));
        }
    }
}
