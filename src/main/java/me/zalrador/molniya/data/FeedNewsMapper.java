/*
 * Maps a News to the feed_id and news_id pair that FeedStorage.saveNews inserts into feeds_news;
 * the news must have its feed set.
 */
package me.zalrador.molniya.data;

import android.content.ContentValues;

public class FeedNewsMapper implements Converter<News, ContentValues> {
    @Override
    public ContentValues map(News val) {
        ContentValues result = new ContentValues();
        result.put("feed_id", val.feed.id);
        result.put("news_id", val.id);
        return result;
    }
}
