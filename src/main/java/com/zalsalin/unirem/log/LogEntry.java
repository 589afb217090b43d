package com.zalsalin.unirem.log;

import com.zalsalin.unirem.device.Device;
import com.zalsalin.util.Timecode;

import java.util.Calendar;

/**
 * This interface is intended to be implemented by any object that can be added
 * as an element in the log table (accessed via <code>{@link LogManager}</code>.
 *
 * @see LogEvent
 */
public interface LogEntry
{
    public Calendar getTimestamp();
    public Timecode getTimecode();
    public int getID();
    public Device getDevice();
    public LogEntryCategories getCategory();
    public Object getDetails();
    public String getDescription();
}
