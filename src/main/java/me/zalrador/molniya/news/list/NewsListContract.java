/*
 * Defines the contract between the news list screen and its presenter: the view only renders the
 * states and data it is given, and the presenter handles refresh, resume, feed selection and
 * opening an article.
 */
package me.zalrador.molniya.news.list;

import android.database.Cursor;

import me.zalrador.molniya.data.News;

public interface NewsListContract {

    interface View {
        void setRefreshing(boolean refreshing);

        void showLoading();

        void showError();

        void showNoFeeds();

        void showEmpty();

        void showList(Cursor cursor);

        void showArticle(News news);

        void setTitle(String title);
    }

    interface Presenter {
        void attachView(View view);
        void refresh();
        void onResume();

        void showNews(String newsId);

        void selectFeed(long feedId);
    }

}
