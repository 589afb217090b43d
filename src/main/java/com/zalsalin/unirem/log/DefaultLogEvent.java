package com.zalsalin.unirem.log;

import java.util.EventObject;

/**
 * The LogEvent that the LogManager hands to its LogUpdateListeners.
 */
public class DefaultLogEvent extends EventObject implements LogEvent
{
    private LogEntry entry;

    public DefaultLogEvent( Object source, LogEntry entry )
    {
        super( source );
        this.entry = entry;
    }

    public LogEntry getLogEntry()
    {
        return entry;
    }
}
