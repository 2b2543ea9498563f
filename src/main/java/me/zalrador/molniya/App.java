/*
 * Acts as the application-wide service locator. onCreate stores the application and its context in
 * static fields and starts Fabric with Crashlytics. The static getters then build the feed objects
 * lazily: the presenter and the provider share one FeedService and one FeedRepository, and both of
 * those sit on a single FeedStorage. Any getter that needs a Context reads appContext, so it has
 * to run after onCreate.
 */
package me.zalrador.molniya;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;
import me.zalrador.molniya.data.BroadcastUpdater;
import me.zalrador.molniya.data.FeedRepository;
import me.zalrador.molniya.data.FeedService;
import me.zalrador.molniya.data.FeedStorage;
import me.zalrador.molniya.data.UpdateSource;
import me.zalrador.molniya.news.list.NewsListContract;
import me.zalrador.molniya.news.list.NewsListPresenter;
import me.zalrador.molniya.news.list.NewsListProvider;
import me.zalrador.molniya.news.list.NewsListProviderContract;

public class App extends Application {

    /**
     * Set only in onCreate, so this is null until the application object has been created, and
     * every getter that builds from it depends on that.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;
    @SuppressLint("StaticFieldLeak")
    private static Application application;
    private static FeedStorage database;
    private static UpdateSource updater;
    private static FeedRepository feedRepository;
    private static FeedService feedService;
    private static NewsListContract.Presenter newsListPresenter;
    private static NewsListProviderContract.Provider provider;


    public static Context getAppContext() {
        return appContext;
    }

    public static Application getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        appContext = getApplicationContext();
        // Crashlytics is started here, and Logger and CrashlyticsService call Crashlytics
        // afterwards, so this has to run before any logging or analytics call.
        Fabric.with(this, new Crashlytics());
    }


    /**
     * Repeated calls return the same presenter, and the first call creates the FeedService,
     * FeedRepository, FeedStorage and BroadcastUpdater that it needs, in that order.
     */
    public static NewsListContract.Presenter getNewsListPresenter() {
        if (newsListPresenter == null) {
            newsListPresenter = new NewsListPresenter(getFeedService(), getFeedRepository());
        }
        return newsListPresenter;
    }

    private static FeedService getFeedService() {
        if (feedService == null) {
            feedService = new FeedService(getDatabase());
        }
        return feedService;
    }

    private static FeedRepository getFeedRepository() {
        if (feedRepository == null) {
            feedRepository = new FeedRepository(getDatabase(), getUpdater());
        }
        return feedRepository;
    }

    private static UpdateSource getUpdater() {
        if (updater == null) {
            updater = new BroadcastUpdater(getAppContext());
        }
        return updater;
    }

    /**
     * FeedService and FeedRepository both reach the database through this getter, so they get the
     * same FeedStorage instance.
     */
    public static FeedStorage getDatabase() {
        if (database == null) {
            database = new FeedStorage(getAppContext());
        }
        return database;
    }


    public static NewsListProviderContract.Provider getNewsListProvider() {
        if (provider == null) {
            provider = new NewsListProvider(getFeedService(), getFeedRepository());
        }
        return provider;
    }
}
