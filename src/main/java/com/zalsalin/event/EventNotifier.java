package com.zalsalin.event;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Class to allow more efficient notifications of events to listeners.
 * Only creates a list if it is required.  For a single listener, no list
 * is required and the listener is stored directly in the notifier.  Once
 * there are two or more listeners, the list gets constructed.
 * <p>
 * By default all notification of listeners is done in the Swing Event Loop.
 * To specify whether the event loop should be used or not, use the
 * constructor with a boolean parameter.
 */
public class EventNotifier {
    
    private final boolean useSwingEventLoop;
    
    /**
     * Holds the current state object: NoNotifiers, SingleNotifier or MultipleNotifier. The state
     * classes replace this field themselves. They are reached only through the synchronized
     * methods of this class, so each switch happens under this object's lock.
     */
    private BaseNotifier notifier;
    
    /**
     * Constructs an Event Notifier.  All notification of listeners will
     * be done in the Swing Event Loop.
     */
    public EventNotifier() {
        this(true);
    }
    
    /**
     * Constructs an Event Notifier and allows you to specify whether
     * notification of listeners shall be done in the Swing Event Loop or not.
     * @param useSwingEventLoop if true, all listener events will be notified on behalf
     * of the SwingEventLoop.  If false, events will be called by the event generator.
     */
    public EventNotifier(boolean useSwingEventLoop) {
        notifier = new NoNotifiers();
        this.useSwingEventLoop = useSwingEventLoop;
    }
    
    public synchronized int getListenerCount() {
        return notifier.getListenerCount();
    }
    
    public synchronized void addListener(DolbyEventListener task) {
        notifier.addListener(task);
    }
    
    public synchronized void removeListener(DolbyEventListener task) {
        notifier.removeListener(task);
    }
    
    public void fireEventChanged(EventType eventType) {
        fireEventChanged(eventType, null, null);
    }    

    /**
     * With useSwingEventLoop false, listeners run on this thread inside this lock. A listener may
     * still add or remove listeners, because the lock is reentrant and MultipleNotifier iterates a
     * copy.
     */
    public synchronized void fireEventChanged(EventType eventType, Object closure, Object source) {
        notifier.fireEventChanged(eventType, closure, source);
    }    
   
    /**
     * Private inner class used by EventNotifier to support varying
     * implementations of methods based on the current number of listeners.
     */
    private abstract class BaseNotifier {
        public abstract int getListenerCount();
        public abstract void fireEventChanged(EventType eventType, Object closure, Object source);
        public abstract void addListener(DolbyEventListener task);
        public abstract void removeListener(DolbyEventListener task);
    }
    
    private class NoNotifiers extends BaseNotifier {
        public int getListenerCount() { return 0; }
        public void fireEventChanged(EventType eventType, Object closure, Object source) {}
        public void addListener(DolbyEventListener task) { 
            // The state is switched before adding, so the listener is stored in the new
            // SingleNotifier and this object is dropped.
            notifier = new SingleNotifier();
            notifier.addListener(task);
        }
        public void removeListener(DolbyEventListener task) {}
    }
    
    private class SingleNotifier extends BaseNotifier {
        
        private DolbyEventListener singleTask;

        public int getListenerCount() { return 1; }
        
        public void fireEventChanged(final EventType eventType, final Object closure, final Object source) {
            // Read into a final local so the queued Runnable calls the listener present at fire
            // time, even if it is removed before the Swing loop runs it.
            final DolbyEventListener task = singleTask;
            if (useSwingEventLoop) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        task.eventGenerated(eventType, closure, source);
                    }
                });
            } else {
                task.eventGenerated(eventType, closure, source);
            }
        }
        
        public void addListener(DolbyEventListener task) {
            if (singleTask == null) {
                singleTask = task; 
            } else {
                // Moving to the list form puts both listeners into the new MultipleNotifier.
                // Adding the same listener twice still makes two entries, and that listener is
                // then notified twice.
                notifier = new MultipleNotifier();
                notifier.addListener(singleTask);
                notifier.addListener(task);
                singleTask = null;
            }
        }
        
        public void removeListener(DolbyEventListener task) {
            // Compared by identity; removing any other listener is ignored.
            if (task == singleTask) {
                singleTask = null;
                notifier = new NoNotifiers();
            }
        }
    }
    
    private final class MultipleNotifier extends BaseNotifier {
        
        private List listeners;
        
        private MultipleNotifier() {
            listeners = new LinkedList();    
        }
        
        public int getListenerCount() { return listeners.size(); }
        
        public void fireEventChanged(final EventType eventType, final Object closure, final Object source) {
            // the listeners when the event is fired, whatever a listener adds or removes
            final List tasks = new ArrayList(listeners);
            if (useSwingEventLoop) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        for (Iterator iter = tasks.iterator(); iter.hasNext();) {
                            DolbyEventListener task = (DolbyEventListener)iter.next();
                            task.eventGenerated(eventType, closure, source);
                        }                        
                    }
                });
            } else {
                for (Iterator iter = tasks.iterator(); iter.hasNext();) {
                    DolbyEventListener task = (DolbyEventListener)iter.next();
                    task.eventGenerated(eventType, closure, source);
                }            
            }
        }
        
        public void addListener(DolbyEventListener task) {
            listeners.add(task);
        }
        
        public void removeListener(DolbyEventListener task) {
            listeners.remove(task);
            // Dropping from two listeners to one returns to SingleNotifier. List.remove takes out
            // only the first equal entry, so duplicates stay.
            if (listeners.size() == 1) {
                notifier = new SingleNotifier();
                notifier.addListener((DolbyEventListener)listeners.get(0));
                listeners.clear();
            }
        }
    }
}
