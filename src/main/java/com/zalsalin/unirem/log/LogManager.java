/*
 * Holds the most recent log entries in memory for a Swing table, and hands each entry to
 * registered listeners. The single instance builds the panel, the table model and a
 * LogEntryRecorder, which registers itself as a listener and so writes every entry to disk. Public
 * add methods are synchronized. Each addition is stored newest-first, trims the list to 500, and
 * notifies listeners on the calling thread while the lock is held. Table refreshes are posted to
 * the Swing event thread.
 */
package com.zalsalin.unirem.log;

import com.zalsalin.unirem.device.Device;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

import org.apache.log4j.Logger;

/**
 * This class is the primary resource used to interface with the event logger.
 * It manages the storage and display of log messages. Messages can be added
 * to the event log from any thread.
 *
 */
public class LogManager
{
    private static final Logger sysLog = Logger.getLogger( LogManager.class );

    private LogPanel                gui = new LogPanel();
    private LogTableModel           tableModel = new LogTableModel();
    private LogEntryRecorder       recorder;
    private LinkedList<LogEntry>    entryList = new LinkedList<LogEntry>();

    /**
     * Limit for the in-memory list only. Disk files roll over separately.
     */
    private static final int MAX_LOG_ENTRIES = 500;

    private EventListenerList       listenerList = new EventListenerList();

    /**
     * Created eagerly when the class loads, which also opens the primary log file.
     */
    private static final LogManager instance = new LogManager();

    private LogManager()
    {
        tableModel.setLogManager( this );
        gui.setTableModel( tableModel );
        recorder = new LogEntryRecorder( this );
    }

    public void addAdditionalLog( Device device, File outputPath )
    {
      recorder.addAdditionalLog( device, outputPath );
    }

    public void stopAdditionalLog( Device device )
    {
      recorder.stopAdditionalLog( device );
    }

    /**
     * Refreshes the table once after the whole batch, not once per entry. A non-LogEntry element
     * throws ClassCastException, and elements already added stay in the list.
     */
    public synchronized void addEntries( Collection entries )
    {
        Iterator    iterator = entries.iterator();
        LogEntry    element;

        while ( iterator.hasNext() )
        {
            element = (LogEntry)iterator.next();
            addEntry( element, false );
        }

        fireTableDataChanged();
    }

    /**
     * Callers must hold this object's lock. A null entry throws before anything changes.
     */
    private void addEntry( LogEntry entry, boolean update )
    {
        if ( entry == null )
            throw new IllegalArgumentException( "log entry was null");

        entryList.addFirst( entry );

        // At most one entry is over the limit at a time, because each call adds a single entry.
        if ( entryList.size() > MAX_LOG_ENTRIES )
            entryList.removeLast();

        if ( update )
            fireTableDataChanged();

        LogEvent le = new DefaultLogEvent( this, entry );
        fireLogEntryAdded( le );
    }

    public synchronized void addEntry( LogEntry entry )
    {
        addEntry( entry, true );
    }

    public void addLogEventListener( LogUpdateListener lel )
    {
        listenerList.add( LogUpdateListener.class, lel );
    }

    public void removeLogEventListener( LogUpdateListener lel )
    {
        listenerList.remove( LogUpdateListener.class, lel );
    }

    private void fireLogEntryAdded( LogEvent evt )
    {
        Object[] listeners = listenerList.getListenerList();

        // The listener array alternates class and listener, so index i holds the type and i+1
        // holds the object.
        for ( int i = 0; i < listeners.length; i += 2 )
        {
            if ( listeners[i] == LogUpdateListener.class )
            {
                ((LogUpdateListener)listeners[i+1]).logEntryAdded( evt );
            }
        }
    }

    /**
     * Ignores any message that is not a LogEntry.
     */
    protected void processQueueMsg( Object msg )
    {
        if ( msg instanceof LogEntry )
        {
          addEntry( (LogEntry)msg );
        }
    }

    /**
     * Tells the table of a change on the Swing event thread, whichever thread made it.
     */
    private void fireTableDataChanged()
    {
        SwingUtilities.invokeLater( new Runnable()
        {
            public void run()
            {
                tableModel.fireTableDataChanged();
            }
        } );
    }

    /**
     * Index 0 is the newest entry.
     */
    public synchronized LogEntry getEvent( int index )
    {
        return entryList.get( index );
    }

    public synchronized int getLogSize()
    {
        return entryList.size();
    }

    public static LogManager instance()
    {
        return instance;
    }

    public LogPanel getGUI()
    {
        return gui;
    }


    public void shutdown()
    {
        recorder.shutdown();
    }

    /**
     * Removes the device's entries from memory only. Rows already written to log files remain.
     */
    public synchronized void removeDeviceEntries( Device device )
    {
       Iterator<LogEntry> iter = entryList.iterator();
       while ( iter.hasNext() )
       {
         LogEntry le = iter.next();
         if ( le.getDevice().equals( device ) )
         {
           iter.remove();
         }
       }

       fireTableDataChanged();
    }
}
