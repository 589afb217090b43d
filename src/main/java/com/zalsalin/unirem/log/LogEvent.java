package com.zalsalin.unirem.log;

/**
 * This interface wraps a LogEntry for transport to the LogListeners.
 *
 * @see LogEntry
 */
public interface LogEvent
{
    /**
     * Gets the wrapped event entry.
     *
     * @return the event entry
     */
    public LogEntry getLogEntry();
}
