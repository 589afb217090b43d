/*
 * Keeps a disk copy of every log entry the manager reports, as fixed-width text columns. The
 * constructor registers this object as a listener, so each logEntryAdded call passes the entry to
 * addEntry. addEntry writes one row to the primary file under the user's home folder. If the
 * entry's device has its own log, the row is also copied there. Each open file keeps its own entry
 * count, and when the count passes MAX_LOG_ENTRIES that file is closed and a new timestamp-named
 * file is started in the same place. shutdown closes the primary file and every per-device file.
 */
package com.zalsalin.unirem.log;

import com.zalsalin.unirem.device.Device;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

import org.apache.log4j.Logger;

public class LogEntryRecorder implements LogUpdateListener
{
  /**
   * Row limit per file. The count goes up after each write, so the 65001st row is written, the
   * count reaches 65001, and only then is the file replaced.
   */
  public static final int MAX_LOG_ENTRIES = 65000;

  private static final DateFormat formatter = DateFormat.getDateTimeInstance();
  private static final Logger logger        = Logger.getLogger( LogEntryRecorder.class );
  private static final String SEP           = System.getProperty("file.separator");

  /**
   * Stays null if the first file could not be opened, and addEntry then skips the primary write.
   */
  private PrintWriter out;
  private File        logFile;

  /**
   * Holds one writer per device. The writer is the key into the two maps below, so all three must
   * be changed together.
   */
  private Map<Device,PrintWriter> additionalLoggers    = new HashMap<Device,PrintWriter>();
  private Map<PrintWriter,Integer> additionalLogCounters = new HashMap<PrintWriter,Integer>();
  private Map<PrintWriter,File>    additionalLogDirs     = new HashMap<PrintWriter, File>();

  /**
   * Counts rows in the current primary file only. Per-device counts live in additionalLogCounters.
   */
  private int logEntryCount = 0;

  /**
   * Registers before the file is opened, so nothing should be logged through the manager until
   * this constructor returns.
   */
  public LogEntryRecorder( LogManager manager )
  {
    manager.addLogEventListener( this );
    formatter.setTimeZone( TimeZone.getDefault() );
    startNewLogFile();
  }

  private void startNewLogFile()
  {
    try
    {
      // The quoted h, m and s are literal markers after the hour, minute and second fields. Names
      // are unique only to the second.
      DateFormat formatter = new SimpleDateFormat( "yyyyMMdd_HH'h'mm'm'ss's'" );
      Date rightNow = new Date();
      String filename = formatter.format(rightNow) + "_event.txt";
      String userHome = System.getProperty("user.home");
      logFile = new File( userHome + SEP + "Dolby Laboratories" + SEP +
                          "Universal Remote" + SEP + "System" +
                          SEP + "Logs" + SEP + "Event" + SEP, filename );

      // Creates any missing folders. FileWriter then opens the file, and an existing file of the
      // same name would be truncated.
      logFile.getParentFile().mkdirs();
      logFile.createNewFile();
      out = new PrintWriter( new BufferedWriter( new FileWriter ( logFile ) ) );
      // Header row uses the same LogFields widths as addEntry, so the titles line up over the data
      // columns.
      out.printf( "%-"  + LogFields.CATEGORY.getWidth()    + "s" +
                  "%-"  + LogFields.DATE.getWidth()        + "s" +
                  "%-"  + LogFields.TIMECODE.getWidth()    + "s" +
                  "%-"  + LogFields.DEVICE.getWidth()      + "s" +
                  "%-"  + LogFields.ID.getWidth()          + "s" +
                  "%-"  + LogFields.DESCRIPTION.getWidth() + "s" +
                  "%-"  + LogFields.DETAILS.getWidth()     + "s%n",
                  LogFields.CATEGORY.getTitle(),
                  LogFields.DATE.getTitle(),
                  LogFields.TIMECODE.getTitle(),
                  LogFields.DEVICE.getTitle(),
                  LogFields.ID.getTitle(),
                  LogFields.DESCRIPTION.getTitle(),
                  LogFields.DETAILS.getTitle() );
      logger.info( "Opened primary log file at " + logFile );
    }
    catch ( IOException e )
    {
      logger.error( "Could not create log file", e );
    }
    // Resets the count even when opening failed, so a failed rollover does not retry on every
    // later entry.
    logEntryCount = 0;
  }

  /**
   * Opens a separate file in outputPath that receives copies of this device's rows. An IOException
   * leaves all three maps unchanged, so no copies are made.
   */
  public void addAdditionalLog( Device device, File outputPath )
  {
    try
    {
      DateFormat formatter = new SimpleDateFormat( "yyyyMMdd_HH'h'mm'm'ss's'" );
      Date rightNow = new Date();
      String filename = formatter.format(rightNow) + "_event.txt";
      File addLogFile = new File( outputPath, filename );

      addLogFile.getParentFile().mkdirs();
      addLogFile.createNewFile();
      PrintWriter addOut = new PrintWriter( new BufferedWriter( new FileWriter( addLogFile ) ) );
      addOut.printf( "%-" + LogFields.CATEGORY.getWidth()  + "s" +
                     "%-" + LogFields.DATE.getWidth()      + "s" +
                     "%-" + LogFields.TIMECODE.getWidth()  + "s" +
                     "%-" + LogFields.DEVICE.getWidth()    + "s" +
                     "%-" + LogFields.ID.getWidth() + "s" +
                     "%-" + LogFields.DESCRIPTION.getWidth()    + "s" +
                     "%-" + LogFields.DETAILS.getWidth()   + "s%n",
                     LogFields.CATEGORY.getTitle(),
                     LogFields.DATE.getTitle(),
                     LogFields.TIMECODE.getTitle(),
                     LogFields.DEVICE.getTitle(),
                     LogFields.ID.getTitle(),
                     LogFields.DESCRIPTION.getTitle(),
                     LogFields.DETAILS.getTitle() );
      additionalLoggers.put( device, addOut );
      additionalLogCounters.put( addOut, 0 );
      additionalLogDirs.put(addOut, outputPath);

      logger.info( "Opened additional log file for " + device.getUserName() + " at " + addLogFile);
    }
    catch( IOException e )
    {
      e.printStackTrace();
    }
  }

  /**
   * Does nothing when the device has no open log, which makes repeat calls harmless.
   */
  public void stopAdditionalLog( Device device )
  {
    PrintWriter pw = additionalLoggers.remove( device );
    if ( pw != null )
    {
      pw.close();
      additionalLogCounters.remove(pw);
      additionalLogDirs.remove(pw);
      logger.info( "Closed additional log file for " + device.getUserName() );
    }
  }

  /**
   * Expects each entry to carry a device, because its user name is read for both files.
   */
  private void addEntry( LogEntry entry )
  {
    Calendar cal = entry.getTimestamp();
    // Subtracts the calendar's zone and DST offsets from its instant. For example, offsets
    // totalling 3,600,000 ms give a Date one hour earlier, which %tc then formats.
    Date date = new Date(cal.getTimeInMillis() -
                        (cal.get(Calendar.ZONE_OFFSET) +
                         cal.get(Calendar.DST_OFFSET)));

    if ( out != null )
      out.printf(   "%-" + LogFields.CATEGORY.getWidth()  + "s" +
                    "%-" + LogFields.DATE.getWidth()    + "tc" +
                    "%-" + LogFields.TIMECODE.getWidth()  + "s" +
                    "%-" + LogFields.DEVICE.getWidth()    + "s" +
                    "%-" + LogFields.ID.getWidth() + "d" +
                    "%-" + LogFields.DESCRIPTION.getWidth()    + "s" +
                    "%-" + LogFields.DETAILS.getWidth()   + "s%n",
                    entry.getCategory(),
                    date,
                    entry.getTimecode() == null ? "" : entry.getTimecode(),
                    entry.getDevice().getUserName(),
                    entry.getID(),
                    entry.getDescription(),
                    entry.getDetails() );

    logEntryCount++;

    // Rolls the primary file after the write, so the entry that crossed the limit stays in the old
    // file.
    if ( logEntryCount > MAX_LOG_ENTRIES )
    {
      closeLogFile();
      startNewLogFile();
    }

    // Checked after any primary rollover. The device file keeps its own count and rolls on its own
    // schedule.
    PrintWriter pw = additionalLoggers.get( entry.getDevice() );
    if ( pw != null )
    {
        pw.printf(  "%-" + LogFields.CATEGORY.getWidth()  + "s" +
                  "%-" + LogFields.DATE.getWidth()    + "tc" +
                  "%-" + LogFields.TIMECODE.getWidth()  + "s" +
                  "%-" + LogFields.DEVICE.getWidth()    + "s" +
                  "%-" + LogFields.ID.getWidth() + "d" +
                  "%-" + LogFields.DESCRIPTION.getWidth()    + "s" +
                  "%-" + LogFields.DETAILS.getWidth()   + "s%n",
                  entry.getCategory(),
                  date,
                  entry.getTimecode() == null ? "" : entry.getTimecode(),
                  entry.getDevice().getUserName(),
                  entry.getID(),
                  entry.getDescription(),
                  entry.getDetails() );

      // Unboxes the stored count. Every writer in additionalLoggers was given a count when it was
      // added.
      int addLogCount = additionalLogCounters.get(pw) + 1;

      additionalLogCounters.put( pw, addLogCount );
      if ( addLogCount > MAX_LOG_ENTRIES )
      {
        // Reads the folder before stopAdditionalLog removes it from the map. The new file then
        // opens in the same place.
        File f = additionalLogDirs.get(pw);
        stopAdditionalLog( entry.getDevice() );
        addAdditionalLog( entry.getDevice(), f );
      }
    }
  }

  public void logEntryAdded( LogEvent e )
  {
    addEntry( e.getLogEntry() );
  }

  public void closeLogFile()
  {
    if ( out != null )
      out.close();
    logger.info( "Closed primary logfile." );
  }

  /**
   * Closes the primary file, then every device file.
   */
  public void shutdown()
  {
      logger.info( "Shutting down." );
    closeLogFile();

    // Iterate over a copy, since stopAdditionalLog removes from the map
    Iterator<Device> logIter = new ArrayList<Device>( additionalLoggers.keySet() ).iterator();
    while ( logIter.hasNext() )
    {
      Device dev = logIter.next();
      stopAdditionalLog( dev );
    }

    // These checks run after every device log has been stopped. They report and clear any map
    // entries that were not removed along with their writer.
    if ( !additionalLoggers.isEmpty() )
    {
      logger.error( "Maintenance error in additionalLoggers");
      additionalLoggers.clear();
    }

    if ( !additionalLogDirs.isEmpty() )
    {
      logger.error( "Maintenance error in additionalLogDirs");
      additionalLogDirs.clear();
    }

    if ( !additionalLogCounters.isEmpty() )
    {
      logger.error( "Maintenance error in additionalLogCounters");
      additionalLogCounters.clear();
    }
  }
}
