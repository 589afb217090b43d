package com.zalsalin.unirem.log.framework;

import com.zalsalin.unirem.device.Device;
import com.zalsalin.unirem.log.BaseLogEntry;
import com.zalsalin.unirem.log.LogEntryCategories;

import java.util.Calendar;

/**
 * Represents a framework (e.g., non-device) log event. This is abstract, as it is expected that specific classes for
 * specific types of events will be created as needs dictate.
 * <p>
 * Subclasses should be in this package for general reuse.
 */
public abstract class FrameworkLogEntry extends BaseLogEntry
{
    /**
     * The lowest ID that framework events should start with. No two framework events should have the same ID
     */
    public static final int BASE_ID = 10000;
    /**
     * Since all log entries must have a device tied to them, this is a dummy device to represent the framework
     */
    private static final Device DUMMY_DEVICE = new SystemDevice();

    /**
     * Creates a framework log event of the given ID and category
     *
     * @param id       the ID that uniquely identifies this event
     * @param category the category of the event
     * @param calendar the timestamp when the event occurred
     */
    public FrameworkLogEntry(int id, LogEntryCategories category, Calendar calendar)
    {
        super(id, category, calendar, null, DUMMY_DEVICE);
    }

    /**
     * Since there are no framework-specific details that are non-standard, does nothing and returns null
     *
     * @return null
     */
    public Object getDetails()
    {
        return null;
    }
}
