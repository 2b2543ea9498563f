/*
 * News item model whose toContentValues gives its row in the news table, while its feed link is
 * written separately through FeedNewsMapper.
 */
package me.zalrador.molniya.data;

import android.content.ContentValues;

import java.util.Date;

public class News implements ToContentValues {
    public String id;
    public String title;
    public String description;
    public String descriptionText;
    public String link;
    public String image;
    public Date published;
    public Feed feed;
    public boolean read;

    @Override
    public String toString() {
        return title;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues result = new ContentValues();
        result.put("_id", this.id);
        result.put("title", this.title);
        // Null descriptions are stored as empty strings, not SQL null.
        result.put("description", this.description == null ? "" : this.description);
        result.put("description_text", this.descriptionText == null ? "" : this.descriptionText);
        result.put("link", this.link);
        result.put("image", this.image);
        // A missing date is stored as 0, which FeedStorage.getNews turns back into null.
        result.put("pub_date", this.published == null ? 0 : this.published.getTime());
        result.put("is_read", this.read ? 1 : 0);
        return result;
    }

    /**
     * True only when a feed is set and its id is one of the four listed; false when feed is null.
     */
    public boolean belongsToFeedGroup() {
        return this.feed != null
                && (this.feed.id == 9 || this.feed.id == 16 || this.feed.id == 14 || this.feed.id == 13);
    }
}
