/*
 * Drives the subscriptions screen through its list adapter. Categories show first, collapsed and
 * in id order, and a click on a category shows its feeds in the rows after it. A feed toggled by
 * its switch or its row is checked both in the database and in the active feeds the news list menu
 * reads.
 */
package me.zalrador.molniya.feeds;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import me.zalrador.molniya.App;
import me.zalrador.molniya.AppTest;
import me.zalrador.molniya.R;
import me.zalrador.molniya.data.Category;
import me.zalrador.molniya.data.Feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SubscriptionsTest extends AppTest {
    private RecyclerView list;

    /**
     * A new row view is built on each call, so every check reads the adapter's current state
     * rather than an earlier view.
     */
    private View row(int position) {
        ListAdapter adapter = list.getAdapter();
        return adapter.getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void open() {
        list = Robolectric.buildActivity(FeedListActivity.class).setup().get().findViewById(R.id.feed_list);
    }

    @Test
    public void categoriesShowCollapsedInIdOrderAndOpenToTheirFeeds() {
        List<Category> categories = App.getDatabase().getCategories();
        open();

        assertEquals(categories.size(), list.getAdapter().getCount());
        // Category ids must rise strictly from one row to the next.
        for (int i = 1; i < categories.size(); i++) {
            assertTrue(categories.get(i - 1).id < categories.get(i).id);
        }
        for (int i = 0; i < categories.size(); i++) {
            assertEquals(categories.get(i).name, text(row(i), R.id.feed_category_title));
            assertEquals(View.GONE, row(i).findViewById(R.id.feed_item_layout).getVisibility());
        }

        // Opening the first category inserts its feeds after it, so row 1 becomes feed 1.
        row(0).findViewById(R.id.feed_category_item_layout).performClick();

        Feed first = App.getDatabase().getFeed(1);
        assertEquals(categories.get(0).id, first.category.id);
        assertEquals(first.name, text(row(1), R.id.feed_title));
        assertEquals(first.info, text(row(1), R.id.feed_info));
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.feed_item_layout).getVisibility());
    }

    @Test
    public void theSwitchAndTheRowSaveTheSubscription() {
        open();
        row(0).findViewById(R.id.feed_category_item_layout).performClick();

        row(1).findViewById(R.id.feed_toggle).performClick();
        assertTrue(App.getDatabase().getFeed(1).active);
        // The news list provider reads the same feed data, so the new subscription is at once the
        // only active feed.
        assertEquals(1, App.getNewsListProvider().getFeeds().size());

        // A click on the row itself toggles the same feed back, so the subscription ends and no
        // active feed is left.
        row(1).findViewById(R.id.feed_item_layout).performClick();
        assertFalse(App.getDatabase().getFeed(1).active);
        assertTrue(App.getNewsListProvider().getFeeds().isEmpty());
    }
}
