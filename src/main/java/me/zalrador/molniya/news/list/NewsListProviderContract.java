package me.zalrador.molniya.news.list;

import java.util.List;

import me.zalrador.molniya.data.Feed;

/**
 * This is the contract between the news list menu and the source of the feeds that it lists.
 */
public interface NewsListProviderContract {

    /**
     * Called each time the news list menu is prepared.
     */
    interface Provider {
        /**
         * Only the active feeds, which are the ones the list can show.
         */
        List<Feed> getFeeds();
    }
}
