package com.zalsalin.util;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table cell renderer that shows a Calendar as a date and time in the given time zone.
 */
public class DateCellRenderer extends DefaultTableCellRenderer
{
    private DateFormat formatter = DateFormat.getDateTimeInstance();

    public DateCellRenderer(TimeZone zone)
    {
        formatter.setTimeZone(zone);
    }

    protected void setValue(Object value)
    {
        if (value instanceof Calendar)
        {
            setText(formatter.format(((Calendar) value).getTime()));
        }
        else
        {
            super.setValue(value);
        }
    }
}
