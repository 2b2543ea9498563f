/*
 * Shared base of Feed and Item, holding the title, link, description, categories and publication
 * date, with setters visible only inside the package. Identity rests on the link alone: two nodes
 * with equal link strings are equal, as are two nodes without a link, and hashCode follows the
 * same rule.
 */
package me.zalrador.molniya.rss.feed;

import android.net.Uri;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

abstract class FeedNode implements Serializable {

    private String title;
    /**
     * Stored as a String and turned into a Uri on each getLink call.
     */
    private String link;
    private String description;
    private List<String> categories;
    private Date pubDate;

    /**
     * A capacity of 0 leaves categories null until the first addCategory call, which then creates
     * a list with capacity 3.
     */
    FeedNode(byte listCapacity) {
        this.categories = listCapacity == 0 ? null : new ArrayList<>(listCapacity);
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public Uri getLink() {
        return link == null ? null : Uri.parse(link);
    }

    public Date getPubDate() {
        return pubDate;
    }

    void setTitle(String title) {
        this.title = title;
    }

    void setLink(Uri link) {
        this.link = link == null ? null : link.toString();
    }

    void setDescription(String description) {
        this.description = description;
    }

    void addCategory(String category) {
    	if (categories == null) {
    		categories = new ArrayList<>(3);
    	}
        categories.add(category);
    }

    void setPubDate(Date pubDate) {
        this.pubDate = pubDate;
    }

    @Override
    public String toString() {
        return title;
    }

    @Override
    public int hashCode() {
        return link == null ? 0 : link.hashCode();
    }

    @Override
    public boolean equals(Object o) {

        // se instancia es la misma
        if (this == o)
            return true;

        // si uno es null y el otro no
        if (!(o instanceof FeedNode))
            return false;

        // si ambos ya son null
        FeedNode other = (FeedNode) o;
        if (link == null)
            return other.link == null;

        return link.equals(other.link);
    }
}
