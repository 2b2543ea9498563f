package me.zalrador.molniya.rss.feed;

/**
 * An entry of an item's tag list. The parser adds none: an item's categories go to its category
 * list.
 */
public final class Tag {
}
