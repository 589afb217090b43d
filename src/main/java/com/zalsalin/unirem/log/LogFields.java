/*
 * Pairs each log column with a short header title and a width. The constants follow the same
 * column order as LogTableModel, from category to details.
 */
package com.zalsalin.unirem.log;

public enum LogFields
{
    CATEGORY ("Cat.",            7),
    DATE("Date",                 30),
    TIMECODE("Timecode",         12),
    DEVICE("Device",             30),
    ID("ID",                      5),
    DESCRIPTION("Description",   30),
    DETAILS("Details",           50);

    private String title;
    private int width;

    LogFields( String title, int width )
    {
      this.title = title;
      this.width = width;
    }

    public String getTitle()
    {
      return title;
    }

    public int getWidth()
    {
      return width;
    }

}
