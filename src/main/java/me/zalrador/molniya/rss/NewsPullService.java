/*
 * Loads every active feed and hands each parsed feed to a background task, which turns its items
 * into News records and saves them. The service then waits for all of those tasks before
 * broadcasting NEWS_PULLED. The Semaphore links the worker-thread loop to the storing tasks, with
 * one permit per feed that loaded. If the error count is non-zero and equals the number of active
 * feeds, the broadcast carries error_code 2, which getError maps to a network error. Otherwise it
 * has no code, and isSuccess reads it as success.
 */
package me.zalrador.molniya.rss;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import me.zalrador.molniya.App;
import me.zalrador.molniya.BackgroundTask;
import me.zalrador.molniya.Logger;
import me.zalrador.molniya.analytics.FeedEvents;
import me.zalrador.molniya.data.Feed;
import me.zalrador.molniya.data.FeedStorage;
import me.zalrador.molniya.data.News;
import me.zalrador.molniya.rss.error.CodedRssException;
import me.zalrador.molniya.rss.error.RssRuntimeException;
import me.zalrador.molniya.rss.feed.FeedLoader;
import me.zalrador.molniya.rss.feed.Item;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * A service that pulls fresh news online.
 */
public class NewsPullService extends IntentService {

    private static final String tag = NewsPullService.class.getSimpleName();

    public NewsPullService() {
        super(tag);
    }

    public NewsPullService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.logDebug(tag, "Loading news start");
        final FeedStorage storage = App.getDatabase();
        FeedLoader loader = new FeedLoader();
        int errors = 0;
        // Each store releases one permit, so the broadcast can wait for all of them.
        final Semaphore stored = new Semaphore(0);
        // Counts only the feeds whose storing task was started, and it is the number of permits
        // awaited below. Counting a feed that started no task would make that wait block forever.
        int loaded = 0;
        try {
            for (final Feed feed : storage.getActiveFeeds()) {
                Logger.logDebug(tag, "Loading news feed #" + feed.id + " " + feed.name);
                // The analytics event goes out before loading, so feeds that then fail are counted
                // too.
                FeedEvents.refresh().name(feed.name).id(feed.id).send();
                try {
                    Charset c = TextUtils.isEmpty(feed.encoding) ? null : Charset.forName(feed.encoding);
                    me.zalrador.molniya.rss.feed.Feed rssFeed = loader.load(feed.link, c);
                    // Storing is handed to a BackgroundTask, so this loop does not wait for the
                    // database writes; the broadcast below does.
                    new BackgroundTask(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                storeItems(feed, rssFeed);
                            } finally {
                                // Releasing in finally keeps the permit count right even when
                                // storeItems throws, so the wait below cannot hang on a failed
                                // store.
                                stored.release();
                            }
                        }
                    }).execute();
                    loaded++;
                } catch (CodedRssException e) {
                    Logger.logException(tag, "error on feed " + feed.name + " update", e);
                    errors++;
                } catch (RssRuntimeException e) {
                    Logger.logException(tag, "error on feed " + feed.name + " update", e);
                    errors++;
                }
            }
        } finally {
            loader.close();
        }
        // Blocks until every started store has released its permit, and returns at once when
        // loaded is 0. Example: with three feeds and one failing, loaded is 2 and errors is 1, so
        // it waits for two releases and then broadcasts success.
        stored.acquireUninterruptibly(loaded);
        // Both conditions are needed: with no active feeds both counts are 0, and that case
        // broadcasts success rather than an error. Example: two active feeds that both throw give
        // errors 2, which equals size 2, so error_code 2 is set.
        if (errors != 0 && errors == storage.getActiveFeeds().size()) {
            Intent i = new Intent("me.zalrador.molniya.NEWS_PULLED");
            i.putExtra("error_code", 2);
            LocalBroadcastManager.getInstance(this).sendBroadcast(i);
        } else {
            Intent i = new Intent("me.zalrador.molniya.NEWS_PULLED");
            LocalBroadcastManager.getInstance(this).sendBroadcast(i);
        }
        Logger.logDebug(tag, "Loading news end");
    }

    /**
     * Builds one News per item that has a non-empty link and title, logs and drops the rest, then
     * saves the whole list in one saveNews call. The trimmed title is also the id, so items whose
     * trimmed titles match get the same id.
     */
    private void storeItems(Feed feed, me.zalrador.molniya.rss.feed.Feed rssFeed) {
        Logger.logDebug(tag, "Feed " + feed.name + " contains " + rssFeed.getItems().size() + " items");
        List<News> news = new ArrayList<>();
        for (Item item : rssFeed.getItems()) {
            if (item.getLink() != null && !item.getLink().toString().isEmpty()
                    && item.getTitle() != null && !item.getTitle().isEmpty()) {
                News n = new News();
                n.id = item.getTitle().trim();
                n.feed = feed;
                n.published = resolveDate(item);
                n.title = item.getTitle().trim();
                n.link = item.getLink().toString();
                if (item.getEnclosure() != null && item.getEnclosure().getType().startsWith("image")) {
                    n.image = item.getEnclosure().getUrl().toString();
                }
                if (!TextUtils.isEmpty(item.getDescription())) {
                    n.description = item.getDescription().trim();
                    extractDetails(n);
                }
                news.add(n);
            } else {
                Logger.logDebug(tag, "Invalid news item found: " + item);
            }
        }
        Logger.logDebug(tag, "Loaded " + news.size() + " news");
        App.getDatabase().saveNews(news);
    }

    /**
     * A null date stays null. A date more than two days ahead of now is replaced with the current
     * time, while past dates and dates up to two days ahead are kept. Example: three days ahead
     * gives a diff of 259,200,000 ms, above 172,800,000, so now is used.
     */
    private Date resolveDate(Item item) {
        Date date = item.getPubDate();
        if (date != null) {
            long diff = date.getTime() - System.currentTimeMillis();
            if (diff > TimeUnit.DAYS.toMillis(2)) {
                date = new Date(System.currentTimeMillis());
            }
        }
        return date;
    }

    /**
     * Parses the description as HTML with Jsoup. If no image is set yet, the first img whose src
     * starts with "http" becomes the image, so relative sources are skipped. descriptionText is
     * always set to the plain text of the whole description.
     */
    private void extractDetails(News news) {
        Document d = Jsoup.parse(news.description);
        Elements imgs = d.select("img");
        if (!imgs.isEmpty() && TextUtils.isEmpty(news.image)) {
            for (Element img : imgs) {
                String src = img.attr("src");
                if (src != null && src.startsWith("http")) {
                    news.image = src;
                    Logger.logDebug(tag, "got img from description: " + news.image);
                    break;
                }
            }
        }
        news.descriptionText = d.text();
    }

    public static IntentFilter createFilter() {
        return new IntentFilter("me.zalrador.molniya.NEWS_PULLED");
    }

    public static boolean isSuccess(Intent intent) {
        return intent.getIntExtra("error_code", 0) == 0;
    }

    public static Exception getError(Intent intent) {
        Exception ex;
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

    /**
     * Each call queues one intent; the IntentService handles queued intents one at a time on its
     * worker thread.
     */
    public static void start(Context context) {
        context.startService(new Intent(context, NewsPullService.class));
    }
}
