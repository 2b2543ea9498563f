/*
 * Coordinates the news list screen with FeedRepository and FeedService. It registers one callback
 * with the repository at construction; results arrive through it, are stored as the current cursor
 * and are pushed to the view. The view is held weakly and can be attached at any time, and
 * onResume replays the stored cursor, title and loading flag so a newly attached view catches up.
 * The view is told to show "no feeds", "empty" or the list, in that order of priority.
 */
package me.zalrador.molniya.news.list;

import android.database.Cursor;

import java.lang.ref.WeakReference;

import me.zalrador.molniya.data.FeedRepository;
import me.zalrador.molniya.data.FeedService;
import me.zalrador.molniya.data.News;

public class NewsListPresenter implements NewsListContract.Presenter {
    private WeakReference<NewsListContract.View> view = new WeakReference<>(null);
    private final FeedService feedService;
    private final FeedRepository newsRepository;
    private Cursor cursor;
    private String title;
    /**
     * Registered once and never removed here; onLoaded replaces the current cursor with whatever
     * the repository delivers, including after a feed was selected.
     */
    private FeedRepository.Callback loadCallback = new FeedRepository.Callback() {
        @Override
        public void onLoaded(Cursor cursor) {
            setLoading(false);
            NewsListPresenter.this.cursor = cursor;
            updateView();
        }

        @Override
        public void onUpdated() {
            NewsListContract.View v = view.get();
            if (v != null) v.showLoading();
        }

        @Override
        public void onError(Exception e) {
            setLoading(false);
            NewsListContract.View v = view.get();
            if (v != null) v.showError();
        }
    };
    private boolean loading = false;

    public NewsListPresenter(FeedService feedService, FeedRepository newsRepository) {
        this.feedService = feedService;
        this.newsRepository = newsRepository;
        newsRepository.addListener(loadCallback);
    }

    @Override
    public void attachView(NewsListContract.View view) {
        this.view = new WeakReference<>(view);
    }

    @Override
    public void refresh() {
        setLoading(true);
        newsRepository.refresh();
    }

    @Override
    public void onResume() {
        updateView();
        newsRepository.startNewsCheck();
        // Re-sends the stored flag so a view attached after refresh started still shows the
        // spinner.
        setLoading(loading);
    }

    @Override
    public void showNews(String newsId) {
        News news = newsRepository.getNews(newsId);
        NewsListContract.View v = view.get();
        if (v != null) v.showArticle(news);
    }

    @Override
    public void selectFeed(long feedId) {
        // Sets the title shown on later updates; the feed is expected to exist, since its name is
        // read directly.
        this.title = feedService.getFeed(feedId).name;
        this.cursor = newsRepository.getNewsCursorForFeed(feedId);
        updateView();
    }

    private void setLoading(boolean loading) {
        this.loading = loading;
        NewsListContract.View v = view.get();
        if (v != null) v.setRefreshing(loading);
    }

    private void updateView() {
        NewsListContract.View v = view.get();
        if (v != null) {
            // With no cursor from a load or feed selection yet, falls back to the repository's
            // general news cursor; this only happens when a view is attached.
            if (cursor == null) cursor = newsRepository.getNewsCursor();
            if (title != null) v.setTitle(title);
            if (feedService.getFeeds().isEmpty()) {
                v.showNoFeeds();
            } else if (cursor.getCount() == 0) {
                v.showEmpty();
            } else {
                v.showList(cursor);
            }
        }
    }

}
