package com.zalsalin.unirem.log;

import java.util.EventListener;

/**
 * This interface is intended to be implemented by objects wishing to listen for
 * updates to the LogManager.
 *
 * @see   LogManager
 * @see   LogEvent
 */
public interface LogUpdateListener extends EventListener
{
    public void logEntryAdded( LogEvent evt );
}
