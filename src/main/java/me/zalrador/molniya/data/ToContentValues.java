/*
 * Contract for models that render themselves as a column-name-to-value row for FeedStorage's
 * batched inserts.
 */
package me.zalrador.molniya.data;

import android.content.ContentValues;

public interface ToContentValues {
    ContentValues toContentValues();
}
