package com.zalsalin.unirem.log.framework;

import com.zalsalin.unirem.Version;
import com.zalsalin.unirem.log.LogEntryCategories;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Log event that represents the startup of the application. The timestamp on this log entry represents the startup
 * time of when the app was run.
 */
public class StartupLogEvent extends FrameworkLogEntry
{
    /**
     * Creates a log entry with an informational category and timestamp set to the current time
     */
    public StartupLogEvent()
    {
        super(BASE_ID + 1, LogEntryCategories.INFO, Calendar.getInstance(TimeZone.getTimeZone("UTC")));
    }

    /**
     * Returns a description of this event, including the version
     *
     * @return a description of this event, including the version
     */
    public String getDescription()
    {
        return "Universal Remote " + Version.instance().getRelease() + " started";
    }
}
