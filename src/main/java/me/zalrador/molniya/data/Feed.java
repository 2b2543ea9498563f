/*
 * Feed row model filled by FeedStorage; its toContentValues writes id, name, info, link, picture
 * and the owning category's id, but neither encoding nor active.
 */
package me.zalrador.molniya.data;

import android.content.ContentValues;

public class Feed implements ToContentValues {
    public long id;
    public Category category;
    public String name;
    public String info;
    public String link;
    public String picture;
    public String encoding;
    public boolean active;

    @Override
    public ContentValues toContentValues() {
        ContentValues result = new ContentValues();
        result.put("_id", id);
        result.put("name", name);
        // category must be set before this call, since its id is read here.
        result.put("category_id", category.id);
        result.put("info", info);
        result.put("link", link);
        result.put("picture", picture);
        return result;
    }
}
