/*
 * Forwards events and identity to a keyed analytics client. The constructor gets the client from
 * a_2.a() and passes it the application context, a key, the application and a series of fixed
 * values before any use. track sends the event name with the properties serialised by toJson.
 * identify copies each property as String.valueOf into an i object and passes that to the client.
 */
package me.zalrador.molniya.analytics.provider;

import com.a.a.i;

import java.util.Map;

import me.zalrador.molniya.App;
import me.zalrador.molniya.analytics.AnalyticsService;
import me.zalrador.molniya.util.ArrayMap;

public class KeyedAnalyticsService implements AnalyticsService {

    private final com.a.a.c_2 client;

    public KeyedAnalyticsService() {
        client = com.a.a.a_2.a();
        client.a(App.getAppContext(), "YOUR_ANALYTICS_API_KEY");
        client.a(App.getApplication());
        client.a(true);
        client.c(2);
        client.b(10000);
        client.a(5);
    }

    @Override
    public void track(String eventName, ArrayMap<String, Object> properties) {
        client.a(eventName, properties.toJson());
    }

    @Override
    public void identify(String userId, Map<String, Object> properties) {
        i props = new i();
        for (String key : properties.keySet()) {
            props.a(key, String.valueOf(properties.get(key)));
        }
        client.a(props);
    }

}
