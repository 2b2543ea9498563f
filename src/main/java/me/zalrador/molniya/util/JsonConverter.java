/*
 * Converts ArrayMap and other values into org.json types. toJsonValue picks a conversion by type,
 * and the collection, array, map and ArrayMap converters call it again for each element, so nested
 * structures convert depth-first. Keys become strings through toString.
 */
package me.zalrador.molniya.util;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonConverter {
    public static JSONObject toJsonObject(ArrayMap<?, ?> map) throws JSONException {
        JSONObject result = new JSONObject();
        for (int i = 0; i < map.getSize(); i++) {
            result.put(map.keyAt(i).toString(), toJsonValue(map.valueAt(i)));
        }
        return result;
    }

    /**
     * Checks run in order: null becomes JSONObject.NULL, JSON values pass through, containers are
     * converted, boxed primitives and strings return as is, and anything else becomes its
     * toString, so a Date turns into its text form.
     */
    public static Object toJsonValue(Object value) throws JSONException {
        if (value == null) {
            return JSONObject.NULL;
        } else if (value instanceof JSONArray
                || value instanceof JSONObject
                || value.equals(JSONObject.NULL)) {
            return value;
        } else if (value instanceof Collection<?>) {
            return collectionToJson((Collection<?>) value);
        } else if (value.getClass().isArray()) {
            return arrayToJson(value);
        } else if (value instanceof Map<?, ?>) {
            return mapToJson((Map<?, ?>) value);
        } else if (value instanceof ArrayMap) {
            return toJsonObject((ArrayMap<?, ?>) value);
        } else if (value instanceof Boolean
                || value instanceof Byte
                || value instanceof Character
                || value instanceof Double
                || value instanceof Float
                || value instanceof Integer
                || value instanceof Long
                || value instanceof Short
                || value instanceof String) {
            return value;
        } else {
            return value.toString();
        }
    }

    public static JSONArray collectionToJson(Collection<?> collection)
            throws JSONException {
        JSONArray result = new JSONArray();
        for (Object element : collection) {
            result.put(toJsonValue(element));
        }
        return result;
    }

    public static JSONArray arrayToJson(Object array) throws JSONException {
        JSONArray result = new JSONArray();
        // Array.get boxes primitive elements, so each then passes the primitive branch of
        // toJsonValue.
        int length = Array.getLength(array);
        for (int i = 0; i < length; i++) {
            result.put(toJsonValue(Array.get(array, i)));
        }
        return result;
    }

    public static JSONObject mapToJson(Map<?, ?> map) throws JSONException {
        JSONObject result = new JSONObject();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            // A null key makes toString throw NullPointerException, and keys with equal toString
            // text overwrite each other.
            result.put(entry.getKey().toString(), toJsonValue(entry.getValue()));
        }
        return result;
    }
}
