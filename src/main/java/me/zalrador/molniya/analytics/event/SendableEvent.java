/*
 * Final builder step. Calling send hands the finished event over for delivery.
 */
package me.zalrador.molniya.analytics.event;

public interface SendableEvent extends Trackable {
    void send();
}
