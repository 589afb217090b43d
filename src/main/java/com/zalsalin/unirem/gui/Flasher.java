package com.zalsalin.unirem.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;
import javax.swing.event.EventListenerList;

/**
 * Shared GUI timer that lets UI widgets flash and blink on and off.
 * <p>
 * Registered listeners receive alternating tick and tock notifications, either at the base rate
 * or at half that rate. The timer runs only while listeners are registered.
 * 
 */
public class Flasher {

    private int tickCount = 0;

    private static final int MAX_TICKS = 4;

    private static final int BASE_DELAY = 200; // In milliseconds

    private Timer timer;

    /**
     * List of registered listeners who get ticks and tocks at the base rate.
     */
    private EventListenerList tickListenerList = new EventListenerList();

    /**
     * List of registered listeners who get ticks and tocks at half the base rate.
     */
    private EventListenerList halfTickListenerList = new EventListenerList();

    private ClockEvent clockEvent = null;

    /**
     * Sends a tick or tock notification to the base rate listeners.
     * 
     * @param tick true to send a tick, false to send a tock.
     */
    protected void fireTickTock(boolean tick) {
        Object[] listeners = tickListenerList.getListenerList();

        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ClockListener.class) {
                if (clockEvent == null) {
                    clockEvent = new ClockEvent(this);
                }
                if (tick) {
                    ((ClockListener) listeners[i + 1]).tick(clockEvent);
                } else {
                    ((ClockListener) listeners[i + 1]).tock(clockEvent);
                }
            }
        }
    }

    /**
     * Sends a tick or tock notification to the half rate listeners.
     * 
     * @param tick true to send a tick, false to send a tock.
     */
    protected void fireHalfRateTickTock(boolean tick) {
        Object[] listeners = halfTickListenerList.getListenerList();

        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ClockListener.class) {
                if (clockEvent == null) {
                    clockEvent = new ClockEvent(this);
                }
                if (tick) {
                    ((ClockListener) listeners[i + 1]).tick(clockEvent);
                } else {
                    ((ClockListener) listeners[i + 1]).tock(clockEvent);
                }
            }
        }
    }

    /**
     * Swing timer supports this "tick" concept so we'll make use of it.
     */
    private ActionListener action = new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
            tick();
        }
    };

    /**
     * We'll also use the ticks to do our own subdistribution of the ticks.
     */
    private void tick() {
        if (tickCount % 2 == 0) {
            fireTickTock(true);
        } else {
            fireTickTock(false);
        }
        if (tickCount == 0) {
            fireHalfRateTickTock(true);
        } else if (tickCount == 2) {
            fireHalfRateTickTock(false);
        }
        tickCount = ++tickCount % MAX_TICKS;
    }

    private static final Flasher flasher = new Flasher();

    private Flasher() {
    }

    /**
     * Called when a listener is registered; starts the timer if it isn't running.
     */
    private void startFlasher() {
        if (timer == null) {
            tickCount = 0;
            timer = new Timer(BASE_DELAY, action);
            timer.start();
        }
    }

    /**
     * Once there are no more listeners, we stop the timer.
     */
    private void stopFlasher() {
        if (timer != null) {
            timer.stop();
            timer = null;
        }
    }

    public static Flasher instance() {
        return flasher;
    }

    /**
     * Registers a listener for both tick and tock notifications.
     * 
     * @param l
     */
    public void addTickListener(ClockListener l) {
        tickListenerList.add(ClockListener.class, l);
        if (tickListenerList.getListenerCount() > 0) {
            startFlasher();
        }
    }

    /**
     * Unregisters a listener for both tick and tock notifications
     * 
     * @param l
     */
    public void removeTickListener(ClockListener l) {
        tickListenerList.remove(ClockListener.class, l);
        // If all the listeners are done then maybe we should give up too
        if (tickListenerList.getListenerCount() < 1 && halfTickListenerList.getListenerCount() < 1) {
            stopFlasher();
        }
    }

    /**
     * Registers a listener for tick and tock notifications at half the base rate.
     * 
     * @param l
     */
    public void addHalfRateTickListener(ClockListener l) {
        halfTickListenerList.add(ClockListener.class, l);
        if (halfTickListenerList.getListenerCount() > 0) {
            startFlasher();
        }
    }

    /**
     * Unregisters a half rate listener.
     * 
     * @param l
     */
    public void removeHalfRateTickListener(ClockListener l) {
        halfTickListenerList.remove(ClockListener.class, l);
        // If all the listeners are done then maybe we should give up too
        if (tickListenerList.getListenerCount() < 1 && halfTickListenerList.getListenerCount() < 1) {
            stopFlasher();
        }
    }
}
