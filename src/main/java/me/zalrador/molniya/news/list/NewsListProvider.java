package me.zalrador.molniya.news.list;

import java.util.List;

import me.zalrador.molniya.data.Feed;
import me.zalrador.molniya.data.FeedRepository;
import me.zalrador.molniya.data.FeedService;

/**
 * Gives the news list menu the active feeds from the FeedService that the presenter shares.
 */
public class NewsListProvider implements NewsListProviderContract.Provider {
    private final FeedService feedService;

    /**
     * Only the FeedService is kept; each getFeeds call asks it again, with no copy held here.
     */
    public NewsListProvider(FeedService feedService, FeedRepository newsRepository) {
        this.feedService = feedService;
    }

    @Override
    public List<Feed> getFeeds() {
        return feedService.getFeeds();
    }
}
