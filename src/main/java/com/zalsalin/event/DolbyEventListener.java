/*
 * Callback interface whose single method receives an event type, a closure object and the source.
 */
package com.zalsalin.event;

public interface DolbyEventListener {
    public void eventGenerated(EventType event, Object closure, Object source);
}
