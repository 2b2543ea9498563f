/*
 * Supplies the rows of the news widget list: the system binds this service with the intent set as
 * the list's remote adapter and gets a NewsListFactory back. The factory reads active news from
 * the app database through a cursor and builds one row per cursor row showing the title. Each row
 * carries the news id as a fill-in for the provider's click template.
 */
package me.zalrador.molniya.widget;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import me.zalrador.molniya.App;
import me.zalrador.molniya.R;
import me.zalrador.molniya.Logger;
import me.zalrador.molniya.data.FeedStorage;
import me.zalrador.molniya.news.list.NewsListActivity;

public class NewsWidgetService extends RemoteViewsService {

  @Override
  public RemoteViewsFactory onGetViewFactory(Intent intent) {
    // The factory keeps the application context rather than the service itself.
    return new NewsListFactory(this.getApplicationContext(), intent);
  }

  static class NewsListFactory implements RemoteViewsService.RemoteViewsFactory {
    private static final String TAG = NewsListFactory.class.getSimpleName();
    private Context context = null;
    private FeedStorage storage;
    private Cursor cursor;

    public NewsListFactory(Context ctxt, Intent intent) {
      context = ctxt;
      storage = App.getDatabase();
      // The cursor is opened when the factory is built and replaced on each data change.
      cursor = storage.getActiveNewsLinks();
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
      // Releases the cursor when the system tears down the factory.
      cursor.close();
    }

    @Override
    public int getCount() {
      return cursor.getCount();
    }

    @Override
    public boolean hasStableIds() {
      // Ids are positions, which change when the cursor is requeried, so they are not stable.
      return false;
    }

    @Override
    public RemoteViews getLoadingView() {
      // Returning null makes the widget host show its default loading view.
      return null;
    }

    @Override
    public RemoteViews getViewAt(int position) {
      RemoteViews mView = new RemoteViews(context.getPackageName(),
          R.layout.appwidget_list_item_news);
      // Rows are read by position; the host asks only for positions below getCount.
      cursor.moveToPosition(position);
      mView.setTextViewText(R.id.title, cursor.getString(cursor.getColumnIndex("title")));
      Intent i = new Intent(context, NewsListActivity.class);
      Bundle extras = new Bundle();
      extras.putString("id", cursor.getString(cursor.getColumnIndex("_id")));
      i.putExtras(extras);
      // Merged with the provider's pending intent template, so tapping a title opens
      // NewsListActivity with this id extra.
      mView.setOnClickFillInIntent(R.id.title, i);
      return mView;
    }

    @Override
    public int getViewTypeCount() {
      return 1;
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public void onDataSetChanged() {
      Logger.logDebug(TAG, "Loading changes to widget");
      // The old cursor is closed before the new query, so only one is open at a time.
      cursor.close();
      cursor = storage.getActiveNewsLinks();
    }
  }
}
