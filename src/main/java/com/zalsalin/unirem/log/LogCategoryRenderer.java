/*
 * Draws a table cell that holds a LogEntryCategories value as the category name beside that
 * category's icon, centred in the cell. The four icons are loaded once, when the class is loaded.
 * Values of any other type keep the text the default renderer gave them.
 */
package com.zalsalin.unirem.log;

import com.zalsalin.unirem.gui.URFrame;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class LogCategoryRenderer extends DefaultTableCellRenderer
{
  /**
   * The leading slash makes each image path absolute from the classpath root, looked up through
   * URFrame's class loader.
   */
  private final static ImageIcon ICON_FATAL   = new ImageIcon( URFrame.class.getResource(
                                                  "/images/icon_fatal.png" ));
  private final static ImageIcon ICON_ERROR   = new ImageIcon( URFrame.class.getResource(
                                                  "/images/icon_error.png" ));
  private final static ImageIcon ICON_WARN    = new ImageIcon( URFrame.class.getResource(
                                                  "/images/icon_warn.png" ));
  private final static ImageIcon ICON_INFO    = new ImageIcon( URFrame.class.getResource(
                                                  "/images/icon_info.png" ));

  @Override
  public Component getTableCellRendererComponent( JTable table,
               Object value, boolean isSelected, boolean hasFocus, int row, int col )
  {
    // The superclass call comes first so selection colours, focus border and default text are set
    // before the layout overrides below.
    super.getTableCellRendererComponent( table, value, isSelected, hasFocus, row, col );
    // TRAILING puts the text after the icon, which is to the right of it in left-to-right layouts.
    super.setHorizontalTextPosition( SwingConstants.TRAILING );
    super.setHorizontalAlignment( SwingConstants.CENTER );
    super.setVerticalTextPosition( SwingConstants.CENTER );

    if ( value instanceof LogEntryCategories )
    {
      LogEntryCategories category = (LogEntryCategories)value;
      // The enum's toString gives its constant name, so a WARN entry shows the text "WARN".
      setText( value.toString() );

      switch ( category )
      {
        case FATAL:
          setIcon( ICON_FATAL );
          break;
        case ERROR:
          setIcon( ICON_ERROR );
          break;
        case WARN:
          setIcon( ICON_WARN );
          break;
        case INFO:
          setIcon( ICON_INFO );
          break;
      }
    }
    // One label instance is reconfigured and returned for every cell the renderer paints.
    return this;
  }
}
