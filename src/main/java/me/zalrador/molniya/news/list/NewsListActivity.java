/*
 * Drives the news list through a presenter taken from App. onCreate builds the views and adapter,
 * attaches itself as the presenter's view and forwards any widget news id. The presenter then
 * calls back into the View methods to show progress, a cursor of news, a message or an article.
 * The menu's feed entries are rebuilt from the provider on every prepare. onResume invalidates the
 * menu so that a change of subscriptions reaches it.
 */
package me.zalrador.molniya.news.list;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import me.zalrador.molniya.App;
import me.zalrador.molniya.BaseActivity;
import me.zalrador.molniya.R;
import me.zalrador.molniya.data.Feed;
import me.zalrador.molniya.data.News;
import me.zalrador.molniya.feeds.FeedListActivity;
import me.zalrador.molniya.feeds.LinearLayoutManagerWithSmoothScroller;
import me.zalrador.molniya.news.details.NewsDetailsActivity;
import me.zalrador.molniya.screen.ScreenName;
import me.zalrador.molniya.session.AppSettings;
import me.zalrador.molniya.settings.SettingsActivity;
import me.zalrador.molniya.support.SupportActivity;

/**
 * The launcher screen: the news of the active feeds, or a message when there are none. An intent
 * with an "id" extra, from a row of the widget, opens that news.
 */
public class NewsListActivity extends BaseActivity implements NewsListContract.View {
    /**
     * Menu group of the active feeds; an item's id is its feed's id.
     */
    private static final int FEEDS_GROUP = 1;

    Toolbar toolbar;
    RecyclerView newsList;
    ProgressBar progress;
    TextView message;
    NewsAdapter adapter;
    NewsListContract.Presenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before inflating, so the news text takes the font size chosen in Settings.
        getTheme().applyStyle(AppSettings.getFontStyle().getStyleRes(), true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_list);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        newsList = (RecyclerView) findViewById(R.id.news_list);
        progress = (ProgressBar) findViewById(R.id.progress);
        message = (TextView) findViewById(R.id.message);
        setSupportActionBar(toolbar);

        // The adapter starts with a null cursor, so it counts zero rows until showList swaps one
        // in.
        adapter = new NewsAdapter(this, null);
        newsList.setLayoutManager(new LinearLayoutManagerWithSmoothScroller(this));
        newsList.setAdapter(adapter);

        presenter = App.getNewsListPresenter();
        // The view is attached only after the views and adapter exist, since every View method
        // here touches them.
        presenter.attachView(this);
        String newsId = getIntent().getStringExtra("id");
        if (newsId != null) {
            presenter.showNews(newsId);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
        // Subscriptions may have changed the active feeds that the menu lists.
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.news_list, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // This runs on every prepare, so the old feed items are removed first or they would pile
        // up. Each feed id is cast to int to serve as the item id, which onOptionsItemSelected
        // reads back through getItemId.
        menu.removeGroup(FEEDS_GROUP);
        for (Feed feed : App.getNewsListProvider().getFeeds()) {
            menu.add(FEEDS_GROUP, (int) feed.id, Menu.NONE, feed.name);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The group is tested before any fixed id, so a feed item never reaches the refresh,
        // subscriptions, settings or support branches, even if its id equals one of theirs.
        if (item.getGroupId() == FEEDS_GROUP) {
            presenter.selectFeed(item.getItemId());
        } else if (item.getItemId() == R.id.action_refresh) {
            presenter.refresh();
        } else if (item.getItemId() == R.id.action_subscriptions) {
            startActivity(new Intent(this, FeedListActivity.class));
        } else if (item.getItemId() == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
        } else if (item.getItemId() == R.id.action_support) {
            startActivity(new Intent(this, SupportActivity.class));
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        progress.setVisibility(refreshing ? View.VISIBLE : View.GONE);
    }

    /**
     * The news check found fresh news, so they are pulled.
     */
    @Override
    public void showLoading() {
        presenter.refresh();
    }

    @Override
    public void showError() {
        Toast.makeText(this, R.string.news_list_error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showNoFeeds() {
        showMessage(R.string.news_list_no_feeds);
    }

    @Override
    public void showEmpty() {
        showMessage(R.string.news_list_empty);
    }

    @Override
    public void showList(Cursor cursor) {
        // Handing in the cursor already shown makes the adapter requery it, so rows marked read
        // since then show as read.
        adapter.swapCursor(cursor);
        message.setVisibility(View.GONE);
        newsList.setVisibility(View.VISIBLE);
    }

    @Override
    public void showArticle(News news) {
        NewsDetailsActivity.start(this, news.id, news.title, news.link, news.belongsToFeedGroup());
    }

    /**
     * Meets the contract's setTitle(String), an overload beside Activity's setTitle(CharSequence),
     * by passing straight through to it.
     */
    @Override
    public void setTitle(String title) {
        super.setTitle(title);
    }

    /**
     * Hides the list and shows the text; showList does the reverse, so after either call just one
     * of the two is visible.
     */
    private void showMessage(int textRes) {
        newsList.setVisibility(View.GONE);
        message.setText(textRes);
        message.setVisibility(View.VISIBLE);
    }

    @Override
    protected ScreenName getScreen() {
        return ScreenName.newsList();
    }
}
