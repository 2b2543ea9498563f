/*
 * Initial list capacities for parsed nodes: 3 for categories, 2 for tags.
 */
package me.zalrador.molniya.rss.feed;

public final class ParserDefaults {

    final byte listCapacity;
    final byte tagCapacity;

    public ParserDefaults() {
        this.listCapacity = 3;
        this.tagCapacity = 2;
    }

}
