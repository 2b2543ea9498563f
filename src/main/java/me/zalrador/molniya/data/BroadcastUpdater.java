/*
 * Turns local broadcasts from the news pull and news check services into UpdateSource
 * notifications. The constructor registers both receivers with LocalBroadcastManager, so results
 * are delivered from then on. start only launches the pull service, whose reply reaches
 * newsPullReceiver and is passed on as notifyUpdated or notifyError.
 */
package me.zalrador.molniya.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import me.zalrador.molniya.rss.NewsCheckService;
import me.zalrador.molniya.rss.NewsPullService;

public class BroadcastUpdater extends UpdateSource {
	private final BroadcastReceiver newsPullReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (NewsPullService.isSuccess(intent)) {
				notifyUpdated();
			} else {
				notifyError(NewsPullService.getError(intent));
			}
		}
	};

	/**
	 * A successful check always reports anyUpdated as true; a failed one goes to notifyFailure
	 * with the service's error.
	 */
	private final BroadcastReceiver newsCheckReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (NewsCheckService.isSuccess(intent)) {
				notifyFinished(true);
			} else {
				notifyFailure(NewsCheckService.getError(intent));
			}
		}
	};
	/**
	 * Holds the application context, so the service start in start does not keep the caller's
	 * context alive.
	 */
	private final Context appContext;

	public BroadcastUpdater(Context context) {
		appContext = context.getApplicationContext();
		LocalBroadcastManager.getInstance(context).registerReceiver(newsPullReceiver, NewsPullService.createFilter());
		LocalBroadcastManager.getInstance(context).registerReceiver(newsCheckReceiver, NewsCheckService.createFilter());
	}

	@Override
	public void start() {
		NewsPullService.start(appContext);
	}
}
