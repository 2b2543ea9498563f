package me.zalrador.molniya.news.list;

import android.database.Cursor;

import java.lang.ref.WeakReference;

import me.zalrador.molniya.data.FeedRepository;
import me.zalrador.molniya.data.FeedService;
import me.zalrador.molniya.data.News;

/**
 * Picks which state the view shows: no feeds, empty, or list. The view is held weakly, and every
 * call to it is skipped while none is attached.
 */
public class NewsListPresenter implements NewsListContract.Presenter {
    private WeakReference<NewsListContract.View2> view = new WeakReference<>(null);
    private final FeedService feedRepository;
    private final FeedRepository newsRepository;
    private Cursor cursor;
    private String title;
    /**
     * Repository events. Only onLoaded and onError clear the loading flag.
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
            NewsListContract.View2 v = view.get();
            if (v != null) v.showLoading();
        }

        @Override
        public void onError(Exception e) {
            setLoading(false);
            NewsListContract.View2 v = view.get();
            if (v != null) v.showError();
        }
    };
    private boolean loading = false;

    public NewsListPresenter(FeedService loader, FeedRepository newsRepository) {
        this.feedRepository = loader;
        this.newsRepository = newsRepository;
        // The listener is added for the presenter's whole life. Nothing shown here removes it.
        newsRepository.addListener(loadCallback);
    }

    @Override
    public void attachView(NewsListContract.View2 view1) {
        view = new WeakReference<>(view1);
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
        // Re-applies the stored loading flag so a view attached after refresh() started still
        // shows the spinner.
        setLoading(loading);
    }

    @Override
    public void showNews(String newsId) {
        News news = newsRepository.getFeed(newsId);
        NewsListContract.View2 v = view.get();
        if (v != null) v.showArticle(news);
    }

    @Override
    public void selectFeed(long categoryId) {
        // This throws if getFeed returns null for an unknown id.
        this.title = feedRepository.getFeed(categoryId).name;
        this.cursor = newsRepository.getFeedsInCategory(categoryId);
        updateView();
    }

    private void setLoading(boolean loading) {
        this.loading = loading;
        NewsListContract.View2 v = view.get();
        if (v != null) v.setRefreshing(loading);
    }

    private void updateView() {
        NewsListContract.View2 v = view.get();
        if (v != null) {
            // A null cursor falls back to all news on first show.
            if (cursor == null) cursor = newsRepository.getFeeds();
            if (title != null) v.setTitle(title);
            // Having no feeds takes priority over an empty cursor.
            if (feedRepository.getFeeds().isEmpty()) {
                v.showNoFeeds();
            } else if (cursor.getCount() == 0) {
                v.showEmpty();
            } else {
                v.showList(cursor);
            }
        }
    }

}
