/*
 * Screen listing feed subscriptions. onCreate wires the toolbar and a RecyclerView backed by
 * FeedAdapter. onResume reloads every feed from FeedStorage into the adapter, which also collapses
 * all categories each time the screen returns. The select-all button is hidden but still wired to
 * selectAll.
 */
package me.zalrador.molniya.feeds;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import me.zalrador.molniya.App;
import me.zalrador.molniya.BackgroundTask;
import me.zalrador.molniya.BaseActivity;
import me.zalrador.molniya.R;
import me.zalrador.molniya.screen.ScreenName;
import me.zalrador.molniya.data.Feed;
import me.zalrador.molniya.data.FeedStorage;

public class FeedListActivity extends BaseActivity {
	RecyclerView feedList;
	FeedAdapter adapter;
	Button selectAllButton;
	FeedStorage storage;
	Toolbar toolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feeds);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		feedList = (RecyclerView) findViewById(R.id.feed_list);
		selectAllButton = (Button) findViewById(R.id.debug_select_all);
		storage = App.getDatabase();

		setSupportActionBar(toolbar);
		f().b(true);
		f().a(true);
		f().a(R.string.navigation_drawer_subscriptions);

		// Fixed size tells RecyclerView that adapter changes do not resize the list view itself,
		// so it can skip a relayout.
		feedList.setHasFixedSize(true);
		feedList.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(this));
		feedList.setItemAnimator(new DefaultItemAnimator());
		adapter = new FeedAdapter(this);
		feedList.setAdapter(adapter);
		selectAllButton.setVisibility(View.GONE);
		findViewById(R.id.debug_select_all).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectAll();
			}
		});
	}

	/**
	 * Marks every stored feed active and saves them one by one on a background task. It then posts
	 * the toast to the main looper because the work runs off the UI thread. The adapter on screen
	 * is not refreshed here, so the switches update on the next onResume.
	 */
	public void selectAll() {
		new BackgroundTask(new Runnable() {
			@Override
			public void run() {
				for (Feed feed : storage.getFeeds()) {
					feed.active = true;
					storage.saveFeedStatus(feed);
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(FeedListActivity.this, R.string.done, Toast.LENGTH_SHORT)
						     .show();
					}
				});
			}
		}).execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		adapter.setFeeds(storage.getFeeds());
	}

	@Override
	protected ScreenName getScreen() {
		return ScreenName.feedList();
	}

}
