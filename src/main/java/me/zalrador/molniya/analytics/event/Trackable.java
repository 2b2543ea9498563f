/*
 * Marker type that bounds every builder step. It declares no methods at all.
 */
package me.zalrador.molniya.analytics.event;

public interface Trackable {
}
