/*
 * Supplies the log table's cells by reading entries from a LogManager on every call, with one row
 * per entry and seven fixed columns. Nothing is cached, so setLogManager must be called before the
 * table asks for a row count or a value. getValueAt maps each column index to one entry accessor
 * and turns the timestamp into text. getColumnClass takes each column's type from the value in row
 * 0, and getColumnWeight gives relative column widths.
 */
package com.zalsalin.unirem.log;

import com.zalsalin.event.DolbyEventListener;
import com.zalsalin.event.EventType;
import com.zalsalin.util.DolbyTableModel;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * This class is the TableModel  for the <code>{@link LogManager}</code>'s
 * <code>JTable</code>.
 */
public class LogTableModel extends DolbyTableModel implements DolbyEventListener
{
    /**
     * These indices must match the positions in HEADERS and COL_WIDTHS.
     */
    public static final int     COL_CAT         = 0;
    public static final int     COL_DATE        = 1;
    public static final int     COL_TIMECODE    = 2;
    public static final int     COL_DEVICE      = 3;
    public static final int     COL_ID          = 4;
    public static final int     COL_DESC        = 5;
    public static final int     COL_DETAILS     = 6;

    private static final String[]   HEADERS =
    {
        "Category",
        "Date",
        "Timecode",
        "Device",
        "ID",
        "Description",
        "Details"
    };

    /**
     * Relative weights that add up to 18, so Details (10) gets five times the weight of Date or
     * Timecode.
     */
    private static final double[] COL_WIDTHS  =
    {
        1,  // Category
        2,  // Date
        2,  // Timecode
        1,  // Device
        1,  // ID
        1,  // Description
        10, // Details
    };

    private final DateFormat        dateFormat;

    private LogManager               logMgr;

    public LogTableModel()
    {
        super();
        // Uses the default locale's date-time style and the default time zone.
        dateFormat = DateFormat.getDateTimeInstance();
    }

    @Override
    public double getColumnWeight( int col )
    {
        return COL_WIDTHS[col];
    }

    public void setLogManager( LogManager mgr )
    {
        logMgr = mgr;
    }

    public void eventGenerated( EventType event, Object closure, Object source )
    {
    }

    /**
     * Return the number of rows available.
     */
    public int getRowCount()
    {
        return logMgr.getLogSize();
    }

    /**
     * Return the number of columns in the table.
     */
    public int getColumnCount()
    {
        return HEADERS.length;
    }

    @Override
    public String getColumnName( int col )
    {
        return HEADERS[col];
    }

    public Object getValueAt( int row, int col )
    {
        // Any column outside 0 to 6 yields this empty string.
        Object retVal = "";
        LogEntry     entry = logMgr.getEvent( row );
        switch ( col )
        {
            case COL_CAT:
                retVal = entry.getCategory();
                break;
            case COL_DATE:

                // The zone offset and DST offset are subtracted from the epoch milliseconds: an
                // entry whose calendar is at UTC+1 with DST active loses 3600000 + 3600000 =
                // 7200000 ms, so it is shown two hours earlier once formatted.
                Calendar cal = entry.getTimestamp();

                // Correct for DST and timezone
                Date date = new Date( cal.getTimeInMillis() -
                                      (cal.get( Calendar.ZONE_OFFSET ) +
                                       cal.get( Calendar.DST_OFFSET )));

                retVal = dateFormat.format( date );
                break;
            case COL_TIMECODE:
                retVal = entry.getTimecode();
                break;
            case COL_DEVICE:
                // Shows the device's user name instead of the Device object.
                retVal = entry.getDevice().getUserName();
                break;
            case COL_ID:
                // The ID is returned as a String, so the column's class is String.
                retVal = Integer.toString(entry.getID());
                break;
            case COL_DESC:
                retVal = entry.getDescription();
                break;
            case COL_DETAILS:
                retVal = entry.getDetails();
                break;
        }
        return retVal;
    }

    /**
     * Method is overridden to pick up cell values of the correct class.
     */
    @Override
    public Class getColumnClass( int col )
    {
        // The type comes from row 0, and a null there falls back to String. Since the date column
        // yields formatted text, its class is String as well.
        Object val = getValueAt( 0, col );
        if ( val == null )
            return String.class;
        return val.getClass();
    }
}
