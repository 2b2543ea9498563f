package me.zalrador.molniya;

import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.util.concurrent.Executor;

import me.zalrador.molniya.data.Feed;
import me.zalrador.molniya.data.FeedStorage;
import me.zalrador.molniya.data.News;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests that run the app in Robolectric: a fresh app state for each test, its
 * started services run for real, and feeds served on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Application app;
    protected MockWebServer server;

    @Before
    public void resetApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The app's singletons are static and would outlive a test in Robolectric's class loader.
        clearStatics(App.class, "appContext", "application");
        clearStatics(Class.forName("me.zalrador.molniya.analytics.TrackerProvider"));
        clearStatics(me.zalrador.molniya.support.SupportMailBuilder.class, "TAG");
        clearStatics(me.zalrador.molniya.widget.NewsWidgetProvider.class);
        // The app's executor is wrapped only once, since the field keeps its value between tests
        // and a second wrap would double the delay.
        Field tasks = BackgroundTask.class.getDeclaredField("executor");
        tasks.setAccessible(true);
        if (!(tasks.get(null) instanceof BackgroundTasks)) {
            tasks.set(null, new BackgroundTasks((Executor) tasks.get(null)));
        }
    }

    @After
    public void stopServer() throws Exception {
        if (server != null) {
            server.shutdown();
        }
    }

    /**
     * Final statics can't be set and are skipped. Booleans become false and all other fields null,
     * so a cleared class must have no static of another primitive type.
     */
    private static void clearStatics(Class<?> type, String... kept) throws Exception {
        for (Field field : type.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                    && !java.util.Arrays.asList(kept).contains(field.getName())) {
                field.setAccessible(true);
                field.set(null, field.getType() == boolean.class ? Boolean.FALSE : null);
            }
        }
    }

    /**
     * Serves each body at "/" and its index; a null body answers 404.
     */
    protected String[] serve(final String... bodies) throws Exception {
        // Port 0 lets the system pick a free port; the urls are built after start, because
        // server.url needs that port.
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The path must be "/" and an index into bodies, or the dispatcher throws.
                String body = bodies[Integer.parseInt(request.getPath().substring(1))];
                return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        String[] urls = new String[bodies.length];
        for (int i = 0; i < bodies.length; i++) {
            urls[i] = server.url("/" + i).toString();
        }
        return urls;
    }

    protected static String rss(String... titles) {
        StringBuilder items = new StringBuilder();
        for (String title : titles) {
            items.append("<item><title>").append(title).append("</title><link>http://example.com/")
                    .append(title.replace(' ', '-')).append("</link><description>About ").append(title)
                    .append("</description><pubDate>Mon, 02 Jan 2006 15:04:05 +0000</pubDate></item>");
        }
        return "<rss version=\"2.0\"><channel><title>Feed</title>" + items + "</channel></rss>";
    }

    /**
     * A news of the given feed, with its id as its title and a link made from it.
     */
    protected static News news(long feedId, String id) {
        Feed feed = new Feed();
        feed.id = feedId;
        News news = new News();
        news.id = id;
        news.title = id;
        news.link = "http://example.com/" + id;
        news.feed = feed;
        return news;
    }

    /**
     * Each call opens a new helper over the app's database file.
     */
    protected SQLiteDatabase db() {
        return new FeedStorage.DatabaseHelper(app).getWritableDatabase();
    }

    /**
     * Subscribes to a seeded feed and points it at the given link.
     */
    protected void activate(long feedId, String link) {
        // Bound arguments, so the link needs no quoting.
        db().execSQL("update feeds set is_active = 1, link = ? where _id = ?", new Object[]{link, feedId});
    }

    protected static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Runs the services that the app started, and those that their results start, to the end,
     * then delivers what they posted to the main thread.
     */
    protected void runServices() throws Exception {
        Intent intent;
        // Each started service is read after the previous one ends, so services started by a
        // service's results are run too.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            @SuppressWarnings("unchecked")
            Class<IntentService> type = (Class<IntentService>) Class.forName(intent.getComponent().getClassName());
            ServiceController<IntentService> service = Robolectric.buildService(type, intent).create();
            // No flags, start id 1.
            service.startCommand(0, 1);
            // Polls every 10 ms with no time limit, so a service that never stops itself keeps the
            // test waiting.
            while (!shadowOf(service.get()).isStoppedBySelf()) {
                Thread.sleep(10);
            }
            service.destroy();
            // Delivers what the service posted to the main thread; that can start further services
            // for the loop.
            idle();
        }
    }

    /**
     * Runs the app's background tasks on their own pool, each after a pause, as on a slow device.
     */
    private static class BackgroundTasks implements Executor {
        private final Executor pool;

        BackgroundTasks(Executor pool) {
            this.pool = pool;
        }

        @Override
        public void execute(final Runnable task) {
            pool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // An interrupt ends the 200 ms pause early, but the task still runs, with
                        // the interrupt flag set again.
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                    task.run();
                }
            });
        }
    }

    /**
     * Waits for a logcat line of the tag that holds every part; analytics go out on their own
     * thread.
     */
    protected static String awaitLog(String tag, String... parts) throws Exception {
        // Up to 500 tries 10 ms apart, about five seconds, before failing.
        for (int i = 0; i < 500; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
                if (containsAll(item.msg, parts)) {
                    return item.msg;
                }
            }
            Thread.sleep(10);
        }
        fail("no " + tag + " log with " + java.util.Arrays.toString(parts));
        // fail always throws, so this return is never reached.
        return null;
    }

    /**
     * With no parts, any line matches.
     */
    private static boolean containsAll(String text, String... parts) {
        for (String part : parts) {
            if (!text.contains(part)) {
                return false;
            }
        }
        return true;
    }
}
