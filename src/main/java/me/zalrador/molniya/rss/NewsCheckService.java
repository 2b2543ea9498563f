/*
 * Checks each active feed in turn and stops at the first item whose trimmed title is not yet
 * stored, announcing fresh news with a local broadcast. Feeds that fail to load are logged and
 * skipped, so one bad feed does not end the check. A single FeedLoader serves all feeds and is
 * closed in a finally block, whether the loop returns early or runs out. Listeners register with
 * createFilter and read the intent through isSuccess and getError.
 */
package me.zalrador.molniya.rss;

import android.app.IntentService;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import java.nio.charset.Charset;

import me.zalrador.molniya.App;
import me.zalrador.molniya.Logger;
import me.zalrador.molniya.data.Feed;
import me.zalrador.molniya.data.FeedStorage;
import me.zalrador.molniya.rss.error.CodedRssException;
import me.zalrador.molniya.rss.error.RssRuntimeException;
import me.zalrador.molniya.rss.feed.FeedLoader;
import me.zalrador.molniya.rss.feed.Item;

/**
 * A service that finds fresh news online.
 */
public class NewsCheckService extends IntentService {

    private static final String tag = NewsCheckService.class.getSimpleName();

    public NewsCheckService() {
        super(tag);
    }

    public NewsCheckService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.logDebug(tag, "News check start");
        FeedStorage storage = App.getDatabase();
        FeedLoader loader = new FeedLoader();
        try {
            for (Feed feed : storage.getActiveFeeds()) {
                Logger.logDebug(tag, "Checking news feed #" + feed.id + " " + feed.name);
                try {
                    // An empty or missing encoding passes null, which leaves the charset choice to
                    // the loader.
                    Charset c = TextUtils.isEmpty(feed.encoding) ? null : Charset.forName(feed.encoding);
                    me.zalrador.molniya.rss.feed.Feed rssFeed = loader.load(feed.link, c);
                    for (Item item : rssFeed.getItems()) {
                        // The title is trimmed before lookup because NewsPullService stores news
                        // with the trimmed title as its id, so an untrimmed title would never
                        // match.
                        if (item != null && !TextUtils.isEmpty(item.getTitle()) && !storage.hasNews(item.getTitle().trim())) {
                            Logger.logDebug(tag, "Found fresh news");
                            Intent i = new Intent("me.zalrador.molniya.NEWS_AVAILABLE");
                            LocalBroadcastManager.getInstance(this).sendBroadcast(i);
                            // Returning here ends the whole check after the first fresh item. The
                            // finally block still closes the loader, but "News check end" is not
                            // logged.
                            return;
                        }
                    }
                } catch (CodedRssException e) {
                    Logger.logException(tag, "error on feed " + feed.name + " update", e);
                } catch (RssRuntimeException e) {
                    Logger.logException(tag, "error on feed " + feed.name + " update", e);
                }
            }
        } finally {
            loader.close();
        }
        Logger.logDebug(tag, "News check end");
    }

    public static IntentFilter createFilter() {
        return new IntentFilter("me.zalrador.molniya.NEWS_AVAILABLE");
    }

    /**
     * A missing error_code extra reads as 0, so an intent without one counts as success. The
     * NEWS_AVAILABLE broadcast sent above never sets it.
     */
    public static boolean isSuccess(Intent intent) {
        return intent.getIntExtra("error_code", 0) == 0;
    }

    public static Exception getError(Intent intent) {
        Exception ex;
        // Only code 2 has its own message. Any other value, including 0, gives "Unknown error".
        switch (intent.getIntExtra("error_code", 0)) {
            case 2:
                ex = new Exception("Network error");
                break;
            default:
                ex = new Exception("Unknown error");
                break;
        }
        return ex;
    }

}
