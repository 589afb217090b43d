package com.zalsalin.unirem.gui;

import java.util.EventObject;

/**
 * Generic event object for the flasher timer clock. There's no known (initial) extra information to
 * provide. The notification is simply a tick.
 * 
 */
public class ClockEvent extends EventObject {

    public ClockEvent(Object source) {
        super(source);
    }

}
