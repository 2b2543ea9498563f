/*
 * The root of a parsed feed: the channel fields inherited from FeedNode plus the items, the last
 * build date and the ttl.
 */
package me.zalrador.molniya.rss.feed;

import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class Feed extends FeedNode {
    private Date lastBuildDate;
    private Integer ttl;
    private final List<Item> items;

    Feed() {
        // 3 becomes the initial capacity of the categories list in FeedNode.
        super((byte) 3);
        this.items = new LinkedList<Item>();
    }

    public List<Item> getItems() {
        // Callers get a read-only view; only code in this package can add items, through addItem.
        return Collections.unmodifiableList(items);
    }

    void addItem(Item item) {
        items.add(item);
    }

    void setLastBuildDate(Date lastBuildDate) {
        this.lastBuildDate = lastBuildDate;
    }

    void setTtl(Integer ttl) {
        this.ttl = ttl;
    }
}
