/*
 * Category row model whose equality goes by id alone; toContentValues writes the id and name under
 * the _id and name columns.
 */
package me.zalrador.molniya.data;

import android.content.ContentValues;

public class Category implements ToContentValues {
    public long id;
    public String name;

    @Override
    public boolean equals(Object o) {
        return o instanceof Category ? ((Category) o).id == id : super.equals(o);
    }

    @Override
    public int hashCode() {
        // Equal ids give equal hashes; ids 0 through 2147483646 all hash to 0.
        return (int) (id / Integer.MAX_VALUE);
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues result = new ContentValues();
        result.put("_id", id);
        result.put("name", name);
        return result;
    }
}
