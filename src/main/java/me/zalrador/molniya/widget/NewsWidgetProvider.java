/*
 * Drives the news home-screen widget: each widget shows a list filled by NewsWidgetService, list
 * items open NewsListActivity, and a refresh button sends a broadcast back to this provider. That
 * broadcast rebuilds the views and starts NewsPullService. When the service later broadcasts
 * locally, a receiver registered on the first broadcast to the provider tells every widget list to
 * reload its data. The receiver lives in static fields and is removed when the last widget is
 * disabled.
 */
package me.zalrador.molniya.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.RemoteViews;

import me.zalrador.molniya.R;
import me.zalrador.molniya.Logger;
import me.zalrador.molniya.news.list.NewsListActivity;
import me.zalrador.molniya.rss.NewsPullService;

public class NewsWidgetProvider extends AppWidgetProvider {
  private static final String TAG = NewsWidgetProvider.class.getSimpleName();
  /**
   * Shared by all provider objects, because the system may create a new one for each broadcast.
   */
  private static BroadcastReceiver refreshReceiver;
  /**
   * Guards against registering the receiver twice; cleared in onDisabled so a later broadcast
   * registers a fresh one.
   */
  private static boolean receiverRegistered;


  @Override
  public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager,
                                        int appWidgetId, Bundle newOptions) {
    Logger.logDebug(TAG, "onAppWidgetOptionsChanged");
    super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
  }

  @Override
  public void onDeleted(Context context, int[] appWidgetIds) {
    Logger.logDebug(TAG, "onDeleted");
    super.onDeleted(context, appWidgetIds);
  }

  @Override
  public void onDisabled(Context context) {
    Logger.logDebug(TAG, "onDisabled");
    super.onDisabled(context);
    if (receiverRegistered) {
      // onDisabled runs when the last widget of this provider is removed, so no widget is left to
      // refresh.
      LocalBroadcastManager.getInstance(context).unregisterReceiver(refreshReceiver);
      receiverRegistered = false;
    }
  }

  @Override
  public void onEnabled(Context context) {
    Logger.logDebug(TAG, "onEnabled");
    super.onEnabled(context);
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    Logger.logDebug(TAG, "onReceive");
    // Any broadcast to the provider first makes sure the local refresh receiver is in place.
    registerRefreshReceiver(context);
    final String action = intent.getAction();
    Logger.logDebug(TAG, "onReceive action: " + action);
    // -1 when the intent carries no widget id.
    final int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
    if (action.equals("me.zalrador.molniya.widget.NewsWidgetProvider.ACTION_UPDATE_CLICK")) {
      RemoteViews remoteView = buildViews(context, action, appWidgetId);
      ComponentName cn = new ComponentName(context, NewsWidgetProvider.class);
      // The views built for the clicked widget are applied to every widget of this provider, not
      // only the clicked one.
      AppWidgetManager.getInstance(context).updateAppWidget(cn, remoteView);
    } else {
      super.onReceive(context, intent);
    }
  }

  private void registerRefreshReceiver(Context context) {
    if (receiverRegistered) {
      return;
    }
    receiverRegistered = true;
    refreshReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        ComponentName cn = new ComponentName(context, NewsWidgetProvider.class);
        AppWidgetManager mgr = AppWidgetManager.getInstance(context);
        // Makes each widget's list call onDataSetChanged on its NewsListFactory, which reopens the
        // cursor.
        mgr.notifyAppWidgetViewDataChanged(mgr.getAppWidgetIds(cn), R.id.news_list);
      }
    };
    IntentFilter intentFilter = NewsPullService.createFilter();
    LocalBroadcastManager.getInstance(context).registerReceiver(refreshReceiver, intentFilter);
  }

  @Override
  public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                       int[] appWidgetIds) {
    Logger.logDebug(TAG, "onUpdate");
    for (int i = 0; i < appWidgetIds.length; ++i) {
      int appWidgetId = appWidgetIds[i];
      // No action is passed, so a system update never starts a refresh.
      RemoteViews mView = buildViews(context, null, appWidgetId);
      appWidgetManager.updateAppWidget(appWidgetId, mView);
    }
    super.onUpdate(context, appWidgetManager, appWidgetIds);
  }

  private RemoteViews buildViews(Context context, String action, int appWidgetId) {
    RemoteViews mView = new RemoteViews(context.getPackageName(),
        R.layout.appwidget_news);
    Intent svcIntent = new Intent(context, NewsWidgetService.class);
    svcIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
    // Intent equality ignores extras, so the intent is also set as its own data URI; widgets with
    // different ids thus get distinct service intents and separate factories.
    svcIntent.setData(Uri.parse(svcIntent.toUri(Intent.URI_INTENT_SCHEME)));
    mView.setRemoteAdapter(R.id.news_list, svcIntent);

    Intent appIntent = new Intent(context, NewsListActivity.class);
    appIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
    PendingIntent pIntent = PendingIntent.getActivity(context, 0, appIntent, 0);
    // Each item's fill-in intent, set in NewsListFactory.getViewAt, is merged into this template
    // when the item is tapped.
    mView.setPendingIntentTemplate(R.id.news_list, pIntent);

    final Intent buttonIntent = new Intent(context, NewsWidgetProvider.class);
    buttonIntent.setAction("me.zalrador.molniya.widget.NewsWidgetProvider.ACTION_UPDATE_CLICK");
    buttonIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
    // The button's broadcast comes back to onReceive with the refresh action and this widget's id.
    final PendingIntent buttonPendingIntent = PendingIntent.getBroadcast(context, 0, buttonIntent, 0);
    mView.setOnClickPendingIntent(R.id.refresh_button, buttonPendingIntent);
    // Only a refresh click starts NewsPullService; onUpdate passes a null action.
    if ("me.zalrador.molniya.widget.NewsWidgetProvider.ACTION_UPDATE_CLICK".equals(action)) {
      Logger.logDebug(TAG, "new refresh started");
      Intent i = new Intent(context, NewsPullService.class);
      context.startService(i);
    }
    return mView;
  }

}
