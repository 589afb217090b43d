/*
 * Builds a panel with the log table in a scroll pane filling the centre, plus an "Events" menu
 * that callers fetch with getMenu. The table has no rows until setTableModel supplies a model,
 * which also registers the date and category renderers.
 */
package com.zalsalin.unirem.log;

import com.zalsalin.unirem.gui.URFrame;
import com.zalsalin.util.DateCellRenderer;
import com.zalsalin.util.JDolbyTable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Calendar;
import java.util.TimeZone;

import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.log4j.Logger;

/**
 * This class uses a JDolbyTable to display a GUI for the log output.
 */
public class LogPanel extends JPanel
{
    private static Logger   logger = Logger.getLogger( LogPanel.class );

    BorderLayout    borderLayout1 = new BorderLayout();
    JScrollPane     jScrollPane1 = new JScrollPane();
    JDolbyTable     eventTable   = new JDolbyTable();
    JMenu           menu = new JMenu();

    private URFrame parent;

    public LogPanel()
    {
        try
        {
            jbInit();
        }
        catch ( Exception ex )
        {
            // Init failures are only printed, so the panel may be left partly built.
            ex.printStackTrace();
        }
    }

    /**
     * Component initialization.
     *
     * @throws java.lang.Exception
     */
    void jbInit()
        throws Exception
    {
        this.setLayout(borderLayout1);
        menu.setMnemonic( 'E' );
        menu.setText( "Events" );

        // 454 by 150 pixels.
        setPreferredSize( new Dimension (454, 150 ) );

    // Replaces the scroll pane made at field init so the table becomes its viewport view.
    jScrollPane1 = new JScrollPane( eventTable );

    // Row height
    eventTable.setRowHeight( 24 );

    add(jScrollPane1, BorderLayout.CENTER);
    }

    public void setTableModel( LogTableModel model )
    {
        eventTable.setModel( model );

        // Set up the date cell renderer.
        eventTable.setDefaultRenderer( Calendar.class, new DateCellRenderer( TimeZone.getTimeZone( "UTC" ) ) );
        // Renderers are chosen by column class, so these apply only to columns whose
        // getColumnClass returns Calendar or LogEntryCategories.
        eventTable.setDefaultRenderer( LogEntryCategories.class, new LogCategoryRenderer() );
    }

    public void setParentComponent( URFrame p )
    {
        parent = p;
    }

    public JMenu getMenu()
    {
        return menu;
    }
}
