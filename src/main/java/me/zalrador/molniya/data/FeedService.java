/*
 * Thin wrapper over FeedStorage: its feed list holds only active feeds, while a single feed is
 * fetched by id whatever its status.
 */
package me.zalrador.molniya.data;

import java.util.List;

public class FeedService {
    private FeedStorage storage;

    public FeedService(FeedStorage storage) {
        this.storage = storage;
    }

    public List<Feed> getFeeds() {
        return storage.getActiveFeeds();
    }

    public Feed getFeed(long id) {
        return storage.getFeed(id);
    }
}
