/*
 * Robolectric tests that launch NewsListActivity against seeded feeds and news, then check what
 * its list, message view, toolbar menu and started intents show. Each test seeds data with
 * activate and saveNews before launch() builds and sets up the activity. launch() keeps the
 * controller in screen, so a test can later pause and resume that same activity. The helpers read
 * the screen back: rows builds each row through the list's adapter, titles takes each row's title
 * text, and message gives the message text only while it is visible. tapStory seeds one news,
 * launches the list and taps the first row, for the tests that open a news.
 */
package me.zalrador.molniya.news.list;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import me.zalrador.molniya.App;
import me.zalrador.molniya.AppTest;
import me.zalrador.molniya.R;
import me.zalrador.molniya.data.News;
import me.zalrador.molniya.news.details.NewsDetailsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewsListTest extends AppTest {

    private ActivityController<NewsListActivity> screen;

    private NewsListActivity launch(Intent intent) {
        // Each launch replaces screen, so after a second launch in one test the earlier activity
        // can no longer be paused or resumed through it.
        screen = Robolectric.buildActivity(NewsListActivity.class, intent).setup();
        idle();
        return screen.get();
    }

    private NewsListActivity launch() {
        return launch(new Intent(app, NewsListActivity.class));
    }

    /**
     * The rows as the list draws them.
     */
    private static List<View> rows(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.news_list);
        List<View> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // The visibility check sits in the loop condition, so a hidden list yields no rows and its
        // adapter is not even asked for a count; titles() then gives an empty list.
        for (int i = 0; list.getVisibility() == View.VISIBLE && i < adapter.getCount(); i++) {
            // Passing null as convertView gives the adapter no view to reuse, so each call asks
            // for new row views.
            rows.add(adapter.getView(i, null, list));
        }
        return rows;
    }

    private static List<String> titles(Activity activity) {
        List<String> titles = new ArrayList<>();
        for (View row : rows(activity)) {
            titles.add(((TextView) row.findViewById(R.id.news_title)).getText().toString());
        }
        return titles;
    }

    private static String message(Activity activity) {
        TextView message = activity.findViewById(R.id.message);
        // A hidden message gives null rather than its leftover text, which is how a test asserts
        // that rows have replaced the message.
        return message.getVisibility() == View.VISIBLE ? message.getText().toString() : null;
    }

    private static Menu menu(Activity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    private void saveNews(long feedId, String... titles) {
        List<News> items = new ArrayList<>();
        for (String title : titles) {
            // Every title becomes one news of the same feed, and all of them are saved in a single
            // saveNews call.
            items.add(news(feedId, title));
        }
        App.getDatabase().saveNews(items);
    }

    private void saveStory() {
        activate(1, "http://example.com/rss");
        saveNews(1, "Story");
    }

    /**
     * Opens the list on one news, "Story", and taps it.
     */
    private NewsListActivity tapStory() {
        saveStory();
        NewsListActivity activity = launch();
        // The tap goes to the row's selectable_overlay child, not to the row view itself.
        rows(activity).get(0).findViewById(R.id.selectable_overlay).performClick();
        return activity;
    }

    @Test
    public void startsOnNoFeedsThenEmptyThenRows() throws Exception {
        // With no active feed the list first shows the no-feeds message.
        assertEquals(app.getString(R.string.news_list_no_feeds), message(launch()));

        activate(1, "http://example.com/rss");
        resetApp();
        // Once a feed is active but holds no news, a new launch shows the empty message instead.
        assertEquals(app.getString(R.string.news_list_empty), message(launch()));

        saveNews(1, "First");
        resetApp();
        NewsListActivity activity = launch();
        // With one news saved, the message is hidden (null from message()) and the single row
        // carries its title.
        assertEquals(null, message(activity));
        assertEquals(Collections.singletonList("First"), titles(activity));
        // Images are on, but a news saved without a picture leaves no empty cover above its title.
        assertEquals(View.GONE, rows(activity).get(0).findViewById(R.id.news_cover).getVisibility());
    }

    @Test
    public void refreshLoadsTheActiveFeedsAndReportsWhenAllFail() throws Exception {
        // serve gives one url per body, in order: urls[0] serves an RSS with the items Alpha and
        // Beta, and urls[1] serves text that is not a feed.
        String[] urls = serve(rss("Alpha", "Beta"), "not a feed");
        activate(1, urls[0]);
        NewsListActivity activity = launch();

        menu(activity).performIdentifierAction(R.id.action_refresh, 0);
        // The progress view shows right after the refresh action, before runServices, and is gone
        // once the refresh has finished.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress).getVisibility());
        runServices();

        assertEquals(Arrays.asList("Alpha", "Beta"), titles(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());

        // Pointing feed 1 at the non-feed url leaves the only active feed failing, which counts as
        // all feeds failing and must show the error toast.
        activate(1, urls[1]);
        menu(activity).performIdentifierAction(R.id.action_refresh, 0);
        runServices();
        assertEquals(app.getString(R.string.news_list_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFeedChosenInTheMenuShowsOnlyItsNews() throws Exception {
        activate(1, "http://example.com/1");
        activate(2, "http://example.com/2");
        saveNews(1, "One");
        saveNews(2, "Two");
        NewsListActivity activity = launch();
        assertEquals(2, titles(activity).size());

        // The menu item id equals the feed id, so id 2 selects feed 2; the list narrows to its
        // news and the action bar takes the feed's stored name.
        menu(activity).performIdentifierAction(2, 0);

        assertEquals(Collections.singletonList("Two"), titles(activity));
        assertEquals(App.getDatabase().getFeed(2).name, activity.getActionBar().getTitle());
    }

    @Test
    public void tappingANewsOpensItAndDimsIt() throws Exception {
        NewsListActivity activity = tapStory();
        // The intent the tap started is fed into a real NewsDetailsActivity, which must load the
        // news link in its web view and take the news title.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        NewsDetailsActivity details = Robolectric.buildActivity(NewsDetailsActivity.class, opened).setup().get();
        assertEquals("http://example.com/Story", shadowOf((WebView) details.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals("Story", details.getTitle().toString());

        // Pausing and resuming brings out the read state: the tapped row's fading overlay must
        // then have alpha 0.7, within 0.001.
        screen.pause().resume();
        assertEquals(0.7f, rows(activity).get(0).findViewById(R.id.fading_overlay).getAlpha(), 0.001f);
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void onAWideScreenTheLinkOpensInTheBrowser() throws Exception {
        NewsListActivity activity = tapStory();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://example.com/Story", opened.getDataString());
    }

    @Test
    public void theWidgetsIdOpensThatNews() throws Exception {
        saveStory();

        // The id extra carries what a widget row sends, here the title "Story", as the fill-in
        // intent in WidgetTest shows; the list must forward straight to NewsDetailsActivity with
        // the news link in the extra link.
        NewsListActivity activity = launch(new Intent(app, NewsListActivity.class).putExtra("id", "Story"));

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://example.com/Story", opened.getStringExtra("link"));
    }

    @Test
    public void onResumeFreshNewsArePulledAndShown() throws Exception {
        activate(1, serve(rss("Fresh"))[0]);
        NewsListActivity activity = launch();
        // Right after launch the served news is not shown yet; only after runServices does the
        // same activity list it, with no relaunch.
        assertTrue(titles(activity).isEmpty());

        runServices();

        assertEquals(Collections.singletonList("Fresh"), titles(activity));
    }
}
