/*
 * A feed entry that adds a guid, an author, an enclosure and tags to the fields it inherits from
 * FeedNode.
 */
package me.zalrador.molniya.rss.feed;

import java.util.ArrayList;
import java.util.List;

public class Item extends FeedNode {

    private String guid;
    private String author;
    private Enclosure enclosure;
    private final List<Tag> tags;

    /**
     * listCapacity sizes the category list as in FeedNode. tagCapacity only sets the starting size
     * of the tags list, which still grows as tags are added.
     */
    Item(byte listCapacity, byte tagCapacity) {
        super(listCapacity);
        this.tags = new ArrayList<>(tagCapacity);
    }

    void addTag(Tag tag) {
        tags.add(tag);
    }

    void setAuthor(String author) {
        this.author = author;
    }

    public Enclosure getEnclosure() {
        return enclosure;
    }

    void setEnclosure(Enclosure enclosure) {
        this.enclosure = enclosure;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }
}
