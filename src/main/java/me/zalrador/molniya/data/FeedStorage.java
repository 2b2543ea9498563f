/*
 * Reads and writes the app's SQLite data through a DatabaseHelper that builds or upgrades main.db
 * on first access. Feed reads first load every category into an id map so each feed's category_id
 * resolves to a Category object. News is saved in batched multi-row insert statements, news rows
 * before their feeds_news links. It is read back either as single News objects or as cursors that
 * join news to active feeds. Methods that return a Cursor leave closing it to the caller; the
 * others close their cursors in finally blocks.
 */
package me.zalrador.molniya.data;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.zalrador.molniya.Logger;
import me.zalrador.molniya.R;
import me.zalrador.molniya.rss.feed.FeedLoader;

/**
 * Provides methods to access local storage (sqlite database)
 */
public class FeedStorage {
    private static final String TAG = FeedStorage.class.getSimpleName();
    /**
     * Opens main.db lazily; each method asks it for a readable or writable database per call.
     */
    private SQLiteOpenHelper helper;
    private Converter<News, ContentValues> newsToValuesMapper = new FeedNewsMapper();


    public FeedStorage(Context context) {
        helper = new DatabaseHelper(context);
    }

    /**
     * Returns null when no feeds row has this id, and inactive feeds are returned too. A
     * category_id with no matching feed_categories row leaves category null rather than failing.
     */
    public Feed getFeed(long id) {
        Map<Long, Category> categories = new HashMap<>();
        Feed result = null;
        for (Category cat : getCategories())
            categories.put(cat.id, cat);

        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cur = null;
        try {
            String columns[] = {"_id", "category_id", "name", "info", "picture", "link", "encoding", "is_active"};
            String selection = "_id = ?";
            String selectionArgs[] = { String.valueOf(id) };
            cur = db.query("feeds", columns,
                    selection, selectionArgs,
                    null, null, null);
            int idIdx = cur.getColumnIndex("_id");
            int catIdx = cur.getColumnIndex("category_id");
            int nameIdx = cur.getColumnIndex("name");
            int infoIdx = cur.getColumnIndex("info");
            int linkIdx = cur.getColumnIndex("link");
            int picIdx = cur.getColumnIndex("picture");
            int activeIdx = cur.getColumnIndex("is_active");
            int encIdx = cur.getColumnIndex("encoding");
            while (cur.moveToNext()) {
                result = new Feed();
                result.id = cur.getLong(idIdx);
                result.category = categories.get(cur.getLong(catIdx));
                result.name = cur.getString(nameIdx);
                result.info = cur.getString(infoIdx);
                result.link = cur.getString(linkIdx);
                result.picture = cur.getString(picIdx);
                // Only a stored 1 counts as active; 0 and any other number read as inactive.
                result.active = cur.getInt(activeIdx) == 1;
                result.encoding = cur.getString(encIdx);
                // The break keeps the first matching row, so at most one Feed is built.
                break;
            }
        } finally {
            // Closing in finally releases the cursor even if the query or a column read throws.
            if (cur != null) cur.close();
        }
        return result;
    }

    /**
     * Returns every feed_categories row in the order the query yields, or an empty list when the
     * table has none.
     */
    public List<Category> getCategories() {
        List<Category> res = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();

        Cursor cur = null;
        try {
            String columns[] = {"_id", "name"};
            cur = db.query("feed_categories", columns,
                    null, null, null, null, null);
            int idIdx = cur.getColumnIndex("_id");
            int nameIdx = cur.getColumnIndex("name");
            while (cur.moveToNext()) {
                Category category = new Category();
                category.id = cur.getLong(idIdx);
                category.name = cur.getString(nameIdx);
                res.add(category);
            }
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return res;
    }

    /**
     * Same row mapping as getFeed but for all feeds, inactive ones included; getActiveFeeds
     * filters this list.
     */
    public List<Feed> getFeeds() {
        List<Feed> res = new ArrayList<>();
        Map<Long, Category> categories = new HashMap<>();

        for (Category cat : getCategories())
            categories.put(cat.id, cat);

        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cur = null;

        try {
            String columns[] = {"_id", "category_id", "name", "info", "picture", "link", "encoding", "is_active"};
            cur = db.query("feeds", columns,
                    null, null, null, null, null);
            int idIdx = cur.getColumnIndex("_id");
            int catIdx = cur.getColumnIndex("category_id");
            int nameIdx = cur.getColumnIndex("name");
            int infoIdx = cur.getColumnIndex("info");
            int linkIdx = cur.getColumnIndex("link");
            int picIdx = cur.getColumnIndex("picture");
            int activeIdx = cur.getColumnIndex("is_active");
            int encIdx = cur.getColumnIndex("encoding");
            while (cur.moveToNext()) {
                Feed feed = new Feed();
                feed.id = cur.getLong(idIdx);
                feed.category = categories.get(cur.getLong(catIdx));
                feed.name = cur.getString(nameIdx);
                feed.info = cur.getString(infoIdx);
                feed.link = cur.getString(linkIdx);
                feed.picture = cur.getString(picIdx);
                feed.active = cur.getInt(activeIdx) == 1;
                feed.encoding = cur.getString(encIdx);
                res.add(feed);
            }
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return res;
    }

    /**
     * Writes only is_active for the row whose _id equals feed.id; other columns stay as they are,
     * and an unknown id updates nothing without error.
     */
    public void saveFeedStatus(Feed feed) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues params = new ContentValues();
        params.put("is_active", feed.active ? 1 : 0);

        // The counts are only for logging.
        Logger.logDebug(TAG, "active feeds before saveFeedStatus: " +
                DatabaseUtils.queryNumEntries(db, "feeds", "is_active = 1"));
        db.update("feeds", params, "_id = ?", new String[]{String.valueOf(feed.id)});
        Logger.logDebug(TAG, "active feeds after saveFeedStatus: " +
                DatabaseUtils.queryNumEntries(db, "feeds", "is_active = 1"));
    }

    /**
     * Filters in memory after loading every feed, so the result keeps getFeeds' order and drops
     * feeds whose active flag is false.
     */
    public List<Feed> getActiveFeeds() {
        List<Feed> res = new ArrayList<>();
        for (Feed feed : getFeeds()) {
            if (feed.active) res.add(feed);
        }

        return res;
    }

    /**
     * Joins news to feeds through feeds_news and keeps links to active feeds, newest pub_date
     * first; undated news, stored with pub_date 0, sorts last. A news row linked to two active
     * feeds comes back twice, once per feed. The caller owns the returned cursor and must close
     * it.
     */
    public Cursor getNewsCursor() {
        long startMillis = System.currentTimeMillis();
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cur = db.rawQuery("select news._id as _id, title, description, description_text, news.link as link, " +
                "news.image as image, pub_date, is_read, feeds.name as feed_name, feeds._id as feed_id " +
                "from news, feeds, feeds_news where news._id = feeds_news.news_id and feeds._id = feeds_news.feed_id " +
                "and feeds.is_active=1 order by pub_date desc", null);

        Logger.logDebug(TAG, "News cursor prepared in " + (System.currentTimeMillis() - startMillis) + "ms");
        return cur;
    }

    /**
     * Same join as getNewsCursor narrowed to one feed; an inactive or unknown feed id yields an
     * empty cursor, which the caller must still close.
     */
    public Cursor getNewsCursorForFeed(long id) {
        long startMillis = System.currentTimeMillis();
        SQLiteDatabase db = helper.getReadableDatabase();
        // id is a long, so concatenating it can only put a number into the SQL text.
        Cursor cur = db.rawQuery("select news._id as _id, title, description, description_text, news.link as link, " +
                "news.image as image, pub_date, is_read, feeds.name as feed_name, feeds._id as feed_id " +
                "from news, feeds, feeds_news where news._id = feeds_news.news_id and feeds._id = feeds_news.feed_id " +
                "and feeds._id = " + id + " and feeds.is_active=1 order by pub_date desc", null);

        Logger.logDebug(TAG, "News cursor prepared in " + (System.currentTimeMillis() - startMillis) + "ms");
        return cur;
    }

    /**
     * Returns null when no news row has this id. The returned News has no feed set, and a stored
     * pub_date of 0 becomes a null published date, undoing the 0 that News.toContentValues writes
     * for a missing date.
     */
    public News getNews(String id) {
        News result = null;

        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cur = null;
        try {
            String columns[] = {"_id", "title", "description", "description_text", "link", "image", "pub_date", "is_read"};
            cur = db.query("news", columns,
                    "_id = ?", new String[]{id},
                    null, null, null);
            int idIdx = cur.getColumnIndex("_id");
            int titleIdx = cur.getColumnIndex("title");
            int descIdx = cur.getColumnIndex("description");
            int descTextIdx = cur.getColumnIndex("description_text");
            int linkIdx = cur.getColumnIndex("link");
            int picIdx = cur.getColumnIndex("image");
            int pubDateIdx = cur.getColumnIndex("pub_date");
            int readIdx = cur.getColumnIndex("is_read");
            int cnt = cur.getCount();

            if (cnt > 0) {
                // Moves from before the first row onto the first; any further matching rows are
                // ignored.
                cur.moveToNext();
                result = new News();
                result.id = cur.getString(idIdx);
                result.title = cur.getString(titleIdx);
                result.description = cur.getString(descIdx);
                result.descriptionText = cur.getString(descTextIdx);
                result.image = cur.getString(picIdx);
                result.link = cur.getString(linkIdx);
                long pubDate = cur.getLong(pubDateIdx);
                result.published = pubDate == 0 ? null : new Date(pubDate);
                result.read = cur.getInt(readIdx) == 1;
            }
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return result;
    }

    /**
     * True when at least one news row has this _id; only the _id column is fetched.
     */
    public boolean hasNews(String id) {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor cur = null;
        try {
            String columns[] = {"_id"};
            cur = db.query("news", columns, "_id = ?", new String[] { id }, null, null, null);
            return cur.getCount() > 0;
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
    }

    /**
     * Inserts news rows, then their feed links, in one transaction; duplicates are skipped by
     * "insert or ignore". An exception rolls the whole save back.
     */
    public void saveNews(List<News> news) {
        Logger.logDebug(TAG, "saving " + news.size() + " news");

        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            // News rows are written before their feeds_news links; an empty list writes nothing,
            // since insertBatch skips empty input.
            insertRows(db, "news", news);
            // Every News must have its feed set, because the mapper reads feed.id.
            insertRowsMapped(db, "feeds_news", news, newsToValuesMapper);

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * A null mapper makes insertBatch use each entity's own toContentValues for the columns.
     */
    private void insertRows(SQLiteDatabase db, String table, List<? extends ToContentValues> dbEntities) {
        insertRowsMapped(db, table, dbEntities, null);
    }

    private <T extends ToContentValues> void insertRowsMapped(SQLiteDatabase db, String table,
                                                              List<T> dbEntities, Converter<T, ContentValues> mapper) {
        insertBatch(db, table, dbEntities, 0, mapper);
    }

    /**
     * Builds one statement of the form insert or ignore into table (cols) select v1, v2 union all
     * select ... covering up to 500 entities from startPos, runs it, then recurses for the rest.
     * The column list comes from the batch's first entity, so every entity must yield the same
     * keys in the same iteration order for values to line up with columns.
     */
    private <T extends ToContentValues> void insertBatch(SQLiteDatabase db, String table, List<T> dbEntities,
                                                         int startPos, Converter<T,ContentValues> mapper) {
        if (!dbEntities.isEmpty()) {
            StringBuilder sql = new StringBuilder("insert or ignore into " + table + " (");

            Set<String> keys = (mapper == null ? dbEntities.get(startPos).toContentValues() : mapper
                    .map(dbEntities.get(startPos))).keySet();
            for (Iterator<String> it = keys.iterator(); it.hasNext(); ) {
                sql.append(it.next());
                if (it.hasNext()) sql.append(", ");
                else sql.append(") ");
            }

            // Caps each statement at 500 select rows.
            int maxArgs = 500;
            int count = 0;
            int i;
            // When the loop ends, i is one past the last entity written and count is the number
            // written.
            for (i = startPos; i < dbEntities.size() && count < maxArgs; ++i, ++count) {
                if (i == startPos) sql.append("select ");
                else {
                    sql.append("union all select ");
                }

                ContentValues args = mapper == null ? dbEntities.get(i).toContentValues() : mapper.map(dbEntities
                        .get(i));
                Set<String> valKeys = args.keySet();
                for (Iterator<String> it = valKeys.iterator(); it.hasNext(); ) {
                    String key = it.next();
                    // Every value is inserted as a quoted string literal; a null value stays SQL null.
                    Object value = args.get(key);
                    sql.append(value == null ? "null" : DatabaseUtils.sqlEscapeString(String.valueOf(value)));
                    if (it.hasNext()) sql.append(", ");
                    else sql.append(" ");
                }
            }

            Logger.logDebug(TAG, "Inserting rows " + startPos + "-" + (startPos + count - 1));
            // execSQL throws on a failing statement, so no later batch runs.
            db.execSQL(sql.toString());
            if (dbEntities.size() > i) {
                // The next batch starts at i - 1, repeating the last row just written; with 1200
                // entities the statements cover rows 0-499, 499-998, 998-1197 and 1197-1199.
                insertBatch(db, table, dbEntities, i - 1, mapper);
            }

        }
    }

    /**
     * Selects _id, title and link of news linked to at least one active feed, newest first; the
     * subquery lists each news row once even when several active feeds link to it. The caller must
     * close the cursor.
     */
    public Cursor getActiveNewsLinks() {
        SQLiteDatabase db = helper.getReadableDatabase();
        return db.query("news",
                new String[]{"_id", "title", "link"},
                "_id in (select news_id from feeds_news where feed_id in (select _id from feeds where is_active=1))",
                null, null, null, "pub_date desc");
    }

    /**
     * Sets is_read to 1 for the matching row; an unknown id changes nothing.
     */
    public void markNewsRead(String id) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues params = new ContentValues();
        params.put("is_read", 1);
        db.update("news", params, "_id = ?", new String[]{id});
    }

    /**
     * Opens main.db at schema version 3, building it from raw SQL resources on first use and
     * stepping older files up through the upgrade scripts.
     */
    public static class DatabaseHelper extends SQLiteOpenHelper {

        /**
         * Keys are target schema versions and values raw resource ids holding that step's SQL; a
         * version with no entry is skipped during upgrade.
         */
        @SuppressLint("UseSparseArrays")
        private static final Map<Integer, Integer> upgradeScripts =
                new HashMap<Integer, Integer>() {{
                    put(2, R.raw.upgrade_db_2);
                    put(3, R.raw.upgrade_db_3);
                }};

        private Context context;

        public DatabaseHelper(Context context) {
            // Raising this version from 3 needs a matching upgradeScripts entry, or onUpgrade
            // reaches the new version without running any SQL for it.
            super(context, "main.db",
                    null, 3);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            executeScript(sqLiteDatabase, R.raw.create_db);
            executeScript(sqLiteDatabase, R.raw.init_db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Logger.logDebug(TAG, "onUpgrade() called with: " + "db = [" + db + "], oldVersion = [" + oldVersion + "], newVersion = [" + newVersion + "]");

            db.beginTransaction();
            try {
                for (int v = oldVersion + 1; v <= newVersion; v++) {
                    if (upgradeScripts.containsKey(v)) {
                        Logger.logDebug(TAG, "upgrading database to version " + v);
                        executeScript(db, upgradeScripts.get(v));
                    }
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            Logger.logDebug(TAG, "onUpgrade() finished");
        }

        /**
         * Splits the resource on every semicolon and runs each nonempty piece as its own
         * statement, so a script may use ';' only to end statements. A SQLiteException is rethrown
         * wrapped with the failing text, stopping the script there.
         */
        private void executeScript(SQLiteDatabase db, int resourceId) {
            String sql = readResource(resourceId);
            String lines[] = sql.split(";");
            for (int i = 0; i < lines.length; i++) {
                String line = lines[i];
                Logger.logDebug(TAG, "line " + i + "/" + lines.length + ": " + line);
                try {
                    if (!TextUtils.isEmpty(line)) {
                        Logger.logDebug(TAG, "Executing line: " + line);
                        db.execSQL(line);
                    }
                } catch (SQLiteException ex) {
                    throw new RuntimeException("Error while executing SQL line: " + line, ex);
                }
            }
        }

        /**
         * Reads as many bytes as available() reports in a single read and decodes them with the
         * platform default charset. An IOException is logged, not thrown, and the stream is closed
         * either way.
         */
        private String readResource(int res) {
            Resources resources = context.getResources();
            InputStream inputStream = resources.openRawResource(res);
            byte[] bytes = new byte[0];
            try {
                bytes = new byte[inputStream.available()];
                inputStream.read(bytes);
            } catch (IOException e) {
                Logger.logException(TAG, "error on loading text from resource", e);
            } finally {
                FeedLoader.closeQuietly(inputStream);
            }
            return new String(bytes);
        }
    }
}
