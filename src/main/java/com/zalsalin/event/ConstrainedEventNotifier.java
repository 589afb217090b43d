/*
 * Keeps one EventNotifier per EventType in a map, so a listener hears only the event types it
 * registered for. A notifier is created on the first addListener for its type, using the Swing
 * setting chosen at construction. Every public method is synchronized on this object, and
 * fireEventChanged hands the event to that type's notifier.
 */
package com.zalsalin.event;

import java.util.HashMap;

public class ConstrainedEventNotifier {
    
    private HashMap listeners;
    
    private boolean useSwingEventLoop;
    
    public ConstrainedEventNotifier() {
        // Defaults to delivering events on the Swing event loop.
        this(true);
    }
    
    public ConstrainedEventNotifier(boolean useSwingEventLoop) {
        listeners = new HashMap();
        this.useSwingEventLoop = useSwingEventLoop;
    }
    
    public synchronized int getListenerCount(EventType event) {
        int count = 0;
        if (listeners.containsKey(event)) {
            EventNotifier notifier = (EventNotifier)(listeners.get(event));
            count = notifier.getListenerCount();
        }
        return count;
    }
    
    public synchronized void addListener(DolbyEventListener listener, EventType event) {
        if (listeners.containsKey(event)) {
            EventNotifier notifier = (EventNotifier)(listeners.get(event));
            notifier.addListener(listener);
        } else { 
            EventNotifier notifier = new EventNotifier(useSwingEventLoop);
            notifier.addListener(listener);
            listeners.put(event, notifier);
        }        
    }
    
    public synchronized void removeListener(DolbyEventListener listener, EventType event) {
        if (listeners.containsKey(event)) {
            EventNotifier notifier = (EventNotifier)(listeners.get(event));
            // The notifier stays in the map even after its last listener is removed, so
            // getListenerCount then returns that notifier's own count.
            notifier.removeListener(listener);
        }
    }
    
    public synchronized void fireEventChanged(EventType event, Object closure, Object source) {
        // Firing a type that never had a listener does nothing.
        if (listeners.containsKey(event)) {
            EventNotifier notifier = (EventNotifier)(listeners.get(event));
            notifier.fireEventChanged(event, closure, source);
        }        
    }
    
}
