/*
 * Persistent map over parallel key and value arrays: put never changes the map it is called on,
 * returning a copy when the entry changes or the same map when it does not. Lookups scan linearly
 * with equals. Insertion order is kept, and a replaced key moves to the end. toJson hands the map
 * to JsonConverter.
 */
package me.zalrador.molniya.util;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ArrayMap<K, V> {
    /**
     * One shared zero-capacity map serves every empty() call; sharing works because put never
     * mutates its receiver.
     */
    private static final ArrayMap EMPTY = new ArrayMap(0, 0);
    private int size;
    private final Object[] keys;
    private final Object[] values;

    public static <K, V> ArrayMap<K, V> empty() {
        //noinspection unchecked
        return EMPTY;
    }

    public int getSize() {
        return size;
    }

    /**
     * Maps built through put have capacity equal to size, so this list holds exactly getSize()
     * keys.
     */
    public List<K> keys() {
        return Collections.unmodifiableList((List<K>) Arrays.asList(keys));
    }

    @SuppressWarnings("unchecked")
    public K keyAt(int index) {
        return (K) keys[index];
    }

    @SuppressWarnings("unchecked")
    public V valueAt(int index) {
        return (V) values[index];
    }

    /**
     * Returns null both for a missing key and for a key stored with a null value.
     */
    public V get(K key) {
        int index = indexOf(key, keys, size);
        return index < 0 ? null : valueAt(index);
    }

    public JSONObject toJson() {
        try {
            return JsonConverter.toJsonObject(this);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public ArrayMap<K, V> put(K key, V value) {
        ArrayMap<K, V> result = this;
        checkKey(key);

        int index = indexOf(key, keys, size);
        if (index < 0) {
            result = copyWith(1);
            result.append(key, value);
        } else if (value != values[index]) {
            result = copyWith(0);
            result.removeAt(index);

            result.append(key, value);
        }

        return result;
    }

    private void removeAt(int index) {
        if (index < 0) return;
        System.arraycopy(keys, index + 1, keys, index, size - index - 1);
        System.arraycopy(values, index + 1, values, index, size - index - 1);
        size--;
        keys[size] = null;
        values[size] = null;
    }

    private void append(K key, V value) {
        keys[size] = key;
        values[size] = value;
        size++;
    }

    private static int indexOf(Object key, Object[] keys, int size) {
        for (int i = 0; i < size; i++) {
            if (keysEqual(key, keys[i])) {
                return i;
            }
        }
        return -1;
    }

    private static boolean keysEqual(Object one, Object other) {
        return one == null ? other == null : one.equals(other);
    }

    private static <K> K checkKey(K key) {
        if (key == null) throw new IllegalArgumentException("key == null");
        return key;
    }

    private ArrayMap<K, V> copyWith(int capacity) {
        ArrayMap<K, V> result = new ArrayMap<>(size, size + capacity);
        System.arraycopy(keys, 0, result.keys, 0, size);
        System.arraycopy(values, 0, result.values, 0, size);
        return result;
    }

    private ArrayMap(int size, int capacity) {
        this.size = size;
        this.keys = new Object[capacity];
        this.values = new Object[capacity];
    }
}
