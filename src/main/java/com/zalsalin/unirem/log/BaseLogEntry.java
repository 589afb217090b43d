/*
 * Holds the fields shared by every log entry (id, category, wall-clock timestamp, timecode and
 * device), all set by the constructor and read through getters, and leaves the details and
 * description to subclasses. Subclasses can render a reading with format and take unit labels from
 * the 3-by-4 UNITS table.
 */
package com.zalsalin.unirem.log;

import com.zalsalin.unirem.device.Device;
import com.zalsalin.util.Timecode;

import java.text.DecimalFormat;
import java.util.Calendar;

public abstract class BaseLogEntry implements LogEntry
{
  /**
   * The "##.0" pattern always prints one fractional digit and no leading zero, so 12.34 gives
   * "12.3", 0.5 gives ".5" and -3.21 gives "-3.2".
   */
  private DecimalFormat formatter = new DecimalFormat("##.0");
  protected int id;
  protected Calendar timestamp;
  protected Timecode timecode;
  protected Device device;
  protected LogEntryCategories category;

  protected static final String[][] UNITS =
  {
      { "LUFS", "LKFS",     "LKFS",     "dBFS" },
      { "dBu",  "dBu",      "dBu",      "dBu" },
      { "dBr",  "dBr",      "dBr",      "dBr" }
  };

  public BaseLogEntry( int id, LogEntryCategories category, Calendar timestamp,
                       Timecode timecode, Device device )
  {
    this.id        = id;
    this.timestamp = timestamp;
    this.timecode  = timecode;
    this.device    = device;
    this.category  = category;
  }

  public Calendar getTimestamp()
  {
    return timestamp;
  }

  public Timecode getTimecode()
  {
    return timecode;
  }

  public int getID()
  {
    return id;
  }

  public Device getDevice()
  {
    return device;
  }

  public LogEntryCategories getCategory()
  {
    return category;
  }

  abstract public Object getDetails();
  abstract public String getDescription();

  protected String format( double value )
  {
    return formatter.format( value );
  }
}
