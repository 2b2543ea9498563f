/*
 * Robolectric test of the home-screen widget, from its creation to its rows. ReloadRecorder
 * shadows AppWidgetManager and counts list reload requests in static fields, which the test resets
 * before acting. The test creates a widget, sends it two update broadcasts, clicks its refresh
 * button and checks that NewsPullService was started. It then runs the service and expects exactly
 * one reload, for that widget. Last, it builds NewsWidgetService and checks the one row its
 * factory gives, that row's fill-in id, and that reloading the data closes the cursor the factory
 * held before.
 */
package me.zalrador.molniya.widget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.lang.reflect.Field;

import me.zalrador.molniya.AppTest;
import me.zalrador.molniya.R;
import me.zalrador.molniya.rss.NewsPullService;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(shadows = WidgetTest.ReloadRecorder.class)
public class WidgetTest extends AppTest {

    /**
     * Records the list reloads that the widget asks the home screen for.
     */
    @Implements(AppWidgetManager.class)
    public static class ReloadRecorder extends ShadowAppWidgetManager {
        /**
         * The fields are static because Robolectric creates the shadow instance itself; the test
         * reads and resets them through the class.
         */
        static int[] reloaded;
        static int reloads;

        @Implementation
        protected void notifyAppWidgetViewDataChanged(int[] appWidgetIds, int viewId) {
            // Only a reload of the news_list view keeps the ids; any other view id clears them,
            // and the last call wins.
            reloaded = viewId == R.id.news_list ? appWidgetIds : null;
            // Every reload request is counted, whatever the view, so the assert on a single reload
            // also rules out stray ones.
            reloads++;
        }
    }

    @Test
    public void theWidgetListsTheNewsAndRefreshes() throws Exception {
        activate(1, serve(rss("Widget news"))[0]);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(NewsWidgetProvider.class, R.layout.appwidget_news);
        View widget = widgets.getViewFor(id);
        assertTrue(widget.findViewById(R.id.news_list) instanceof ListView);

        ReloadRecorder.reloaded = null;
        ReloadRecorder.reloads = 0;
        // The home screen hands each broadcast to a new provider object.
        new NewsWidgetProvider().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE));
        // Together with the click below, these broadcasts must not request a reload themselves:
        // after runServices the test expects one reload in all, for this widget's id.
        new NewsWidgetProvider().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE));
        widget.findViewById(R.id.refresh_button).performClick();
        idle();
        assertEquals(NewsPullService.class.getName(),
                shadowOf(app).peekNextStartedService().getComponent().getClassName());
        runServices();
        assertArrayEquals(new int[]{id}, ReloadRecorder.reloaded);
        assertEquals(1, ReloadRecorder.reloads);

        RemoteViewsService.RemoteViewsFactory rows = Robolectric.buildService(NewsWidgetService.class).create().get()
                .onGetViewFactory(new Intent(app, NewsWidgetService.class));
        assertEquals(1, rows.getCount());
        RemoteViews rowViews = rows.getViewAt(0);
        // As the home screen shows it: a row of the widget's list.
        rowViews.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
        View row = rowViews.apply(app, new FrameLayout(app)).findViewById(R.id.title);
        assertEquals("Widget news", ((TextView) row).getText().toString());
        // The fill-in intent tag id lives in the platform's internal R class, which is not public
        // API, so it is read by reflection.
        int fillInId = Class.forName("com.android.internal.R$id").getField("fillInIntent").getInt(null);
        // getLaunchOptions returns a pair whose first element is the fill-in intent the row sends
        // when tapped.
        Intent fillIn = ((RemoteViews.RemoteResponse) row.getTag(fillInId)).getLaunchOptions(row).first;
        // The row sends the news title as its id, the value NewsListActivity takes in its id
        // extra.
        assertEquals("Widget news", fillIn.getStringExtra("id"));

        // The factory's private cursor is read before onDataSetChanged, so the assert can show
        // that a reload closes the old cursor.
        Field cursor = rows.getClass().getDeclaredField("cursor");
        cursor.setAccessible(true);
        Cursor shown = (Cursor) cursor.get(rows);
        rows.onDataSetChanged();
        assertTrue(shown.isClosed());
    }
}
