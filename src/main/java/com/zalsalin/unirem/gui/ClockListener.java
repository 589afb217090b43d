package com.zalsalin.unirem.gui;

import java.util.EventListener;

/**
 * Listener interface for the flasher timer clock. Note that once you register a listener for the
 * clock you will receive notifications for both tick and tock.
 * 
 */
public interface ClockListener extends EventListener {

    /**
     * Clock tick notification.
     * 
     * @param e
     */
    public void tick(ClockEvent e);

    /**
     * Clock tock notification.
     * 
     * @param e
     */
    public void tock(ClockEvent e);
}
