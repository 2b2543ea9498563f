/*
 * Gives screens one place to read news from storage and hear about refreshes. The constructor
 * subscribes to the UpdateSource and relays its events to every registered Callback: onUpdated
 * becomes onLoaded with a fresh cursor, onError passes through, onFinished becomes
 * Callback.onUpdated whatever anyUpdated says, and onFailure is dropped. refresh starts the
 * updater, and reads go straight to FeedStorage.
 */
package me.zalrador.molniya.data;

import android.content.Intent;
import android.database.Cursor;

import java.util.Collection;
import java.util.HashSet;

import me.zalrador.molniya.App;
import me.zalrador.molniya.rss.NewsCheckService;

public class FeedRepository {
	private final FeedStorage store;
	private UpdateSource updater;

	/**
	 * A HashSet, so adding the same callback twice registers it once, and delivery order is not
	 * fixed.
	 */
	private final Collection<Callback> listeners = new HashSet<>();

	public FeedRepository(final FeedStorage store, UpdateSource updater) {
		this.store = store;
		this.updater = updater;
		updater.addListener(new UpdateSource.UpdateListener() {
			@Override
			public void onUpdated() {
				for(Callback callback : listeners) {
					// getNewsCursor is called once per callback, so each listener receives its own
					// cursor.
					callback.onLoaded(store.getNewsCursor());
				}
			}

			@Override
			public void onError(Exception exception) {
				for(Callback callback : listeners) {
					callback.onError(exception);
				}
			}

			@Override
			public void onFinished(boolean anyUpdated) {
				for(Callback callback : listeners) {
					callback.onUpdated();
				}
			}

			@Override
			public void onFailure(Exception exception) {
			}
		});
	}

	public void addListener(Callback callback) {
		listeners.add(callback);
	}

	public void refresh() {
		updater.start();
	}

	public void startNewsCheck() {
		// Starts NewsCheckService directly through the application context rather than through the
		// updater.
		App.getAppContext().startService(new Intent(App.getAppContext(), NewsCheckService.class));
	}

	public Cursor getNewsCursor() {
		return store.getNewsCursor();
	}

	public Cursor getNewsCursorForFeed(long feedId) {
		return store.getNewsCursorForFeed(feedId);
	}

	public News getNews(String id) {
		return store.getNews(id);
	}

	public interface Callback {
		void onUpdated();

		void onLoaded(Cursor newsCursor);

		void onError(Exception exception);
	}
}
