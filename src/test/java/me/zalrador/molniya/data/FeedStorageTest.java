/*
 * Tests the SQLite storage on the fresh app state that AppTest gives each test. It covers the
 * seeded catalogue of a new database, an upgrade from a version 1 schema, repeated saves, a news
 * without picture and a failed save. Results are read back through FeedStorage or counted with raw
 * queries.
 */
package me.zalrador.molniya.data;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import me.zalrador.molniya.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class FeedStorageTest extends AppTest {

    @Test
    public void freshDatabaseHoldsTheSeededCatalogue() {
        FeedStorage storage = new FeedStorage(app);

        // The seeded catalogue must hold at least two categories and at least as many feeds as
        // categories, with none of them subscribed.
        assertTrue(storage.getCategories().size() >= 2);
        List<Feed> feeds = storage.getFeeds();
        assertTrue(feeds.size() >= storage.getCategories().size());
        for (Feed feed : feeds) {
            // The feed name serves as the failure message, so a failing assert names the feed.
            assertNotNull(feed.name, feed.category);
            assertTrue(feed.link, feed.link.startsWith("http"));
            assertFalse(feed.active);
        }
    }

    @Test
    public void versionOneDatabaseGainsTheVersionThreeColumns() {
        // main.db is written by hand before FeedStorage first opens it, so its helper finds an
        // existing database instead of creating one.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("main.db"), null);
        old.execSQL("create table feed_categories (_id integer primary key, name text)");
        old.execSQL("create table feeds (_id integer primary key, category_id integer, name text, info text, "
                + "picture text, link text, is_active integer default 0)");
        old.execSQL("create table news (_id text primary key, title text, description text, link text, "
                + "image text, pub_date integer, is_read integer default 0)");
        old.execSQL("create table feeds_news (feed_id integer, news_id text, unique (feed_id, news_id))");
        old.execSQL("insert into feed_categories values (1, 'News')");
        old.execSQL("insert into feeds values (1, 1, 'Old feed', '', null, 'http://example.com/rss', 1)");
        // Version 1 makes the helper run its upgrade on the next open instead of its create step.
        old.setVersion(1);
        old.close();

        FeedStorage storage = new FeedStorage(app);
        storage.saveNews(news(1));

        assertEquals("Old feed", storage.getFeed(1).name);
        // The description text reads back only if the upgrade added the column that saveNews
        // writes, and the old feed row must survive it.
        assertEquals("Text 0", storage.getNews("News 0").descriptionText);
    }

    @Test
    public void savingNewsTwiceKeepsOneRowForEachNewsAndLink() {
        FeedStorage storage = new FeedStorage(app);
        // Saving the same 1201 news twice must leave exactly one news row and one feed link for
        // each.
        List<News> news = news(1201);

        storage.saveNews(news);
        storage.saveNews(news);

        SQLiteDatabase db = db();
        assertEquals(1201, DatabaseUtils.queryNumEntries(db, "news"));
        assertEquals(1201, DatabaseUtils.queryNumEntries(db, "feeds_news"));
    }

    @Test
    public void aNewsWithoutPictureReadsBackWithNone() {
        FeedStorage storage = new FeedStorage(app);
        storage.saveNews(news(1));

        assertNull(storage.getNews("News 0").image);
    }

    @Test
    public void aFailedSaveIsRolledBack() {
        FeedStorage storage = new FeedStorage(app);
        List<News> news = news(1);
        // A news without a feed makes saveNews throw partway. The news must then be absent,
        // showing that nothing of the save stayed.
        news.get(0).feed = null;
        try {
            storage.saveNews(news);
        } catch (NullPointerException expected) {
        }

        assertNull(storage.getNews("News 0"));
    }

    /**
     * Every news belongs to feed 1 and is numbered from 0, so news(1) gives one news "News 0" with
     * text "Text 0".
     */
    private static List<News> news(int count) {
        List<News> result = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            News news = news(1, "News " + i);
            news.descriptionText = "Text " + i;
            result.add(news);
        }
        return result;
    }
}
