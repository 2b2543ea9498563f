/** Stand-in for the identify-properties holder of the keyed analytics client: collects string pairs. */
package com.a.a;

import java.util.LinkedHashMap;
import java.util.Map;

public class i {
    final Map<String, String> values = new LinkedHashMap<>();

    public i a(String key, String value) {
        values.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
