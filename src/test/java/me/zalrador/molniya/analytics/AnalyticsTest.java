/*
 * Checks what the app's analytics write to the log. Each test opens a screen, clicks a feed switch
 * or runs the pull service. It then waits with awaitLog for matching lines under each tag, since
 * the events go out on their own thread.
 */
package me.zalrador.molniya.analytics;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import me.zalrador.molniya.App;
import me.zalrador.molniya.AppTest;
import me.zalrador.molniya.R;
import me.zalrador.molniya.data.Feed;
import me.zalrador.molniya.feeds.FeedListActivity;
import me.zalrador.molniya.rss.NewsPullService;
import me.zalrador.molniya.session.AppSettings;
import me.zalrador.molniya.settings.SettingsActivity;

public class AnalyticsTest extends AppTest {

    @Test
    public void openingAScreenSendsABrowseToBothServices() throws Exception {
        Robolectric.buildActivity(SettingsActivity.class).setup();

        // The id read here is the one the opened screen identified the user with, and it must
        // appear under both tags.
        String userId = AppSettings.getUserId();
        awaitLog("Crashlytics", userId);
        awaitLog("c_2", "identify", userId);
        awaitLog("Answers", "App Browse", "Screen=SettingsActivity", "Action=Browse");
        awaitLog("c_2", "App Browse", "SettingsActivity");
    }

    @Test
    public void togglingAFeedSendsSubscribeAndUnsubscribe() throws Exception {
        RecyclerView list = Robolectric.buildActivity(FeedListActivity.class).setup().get().findViewById(R.id.feed_list);
        // Opening the first category lists its feeds below it, so row 1 holds feed 1, the feed
        // both switch clicks below act on.
        list.getAdapter().getView(0, null, list).findViewById(R.id.feed_category_item_layout).performClick();
        Feed feed = App.getDatabase().getFeed(1);

        // Each click works on a freshly made row view. The first subscribes and the second
        // unsubscribes, each logging its own event.
        list.getAdapter().getView(1, null, list).findViewById(R.id.feed_toggle).performClick();
        awaitLog("Answers", "Feed Subscribe", "Feed Name=" + feed.name, "Feed ID=1");
        list.getAdapter().getView(1, null, list).findViewById(R.id.feed_toggle).performClick();
        awaitLog("Answers", "Feed Unsubscribe", "Feed Name=" + feed.name, "Feed ID=1");
    }

    @Test
    public void aPullSendsARefreshForEachActiveFeed() throws Exception {
        // Each feed is pointed at its own served RSS body, so both pulls succeed and each active
        // feed logs one refresh.
        String[] urls = serve(rss("One"), rss("Two"));
        activate(1, urls[0]);
        activate(2, urls[1]);

        // start() only queues the service; runServices runs it, and whatever it starts, to the
        // end.
        NewsPullService.start(app);
        runServices();

        for (long id = 1; id <= 2; id++) {
            awaitLog("Answers", "Feed Refresh", "Feed Name=" + App.getDatabase().getFeed(id).name, "Feed ID=" + id);
            awaitLog("c_2", "Feed Refresh", "\"Feed ID\":" + id);
        }
    }
}
