/*
 * Stand-in for Tom Tessier's scrollable desktop (com.tomtessier.scrollabledesktop),
 * which no registry serves: the internal frame that JScrollableDesktopPane shows.
 */
package com.tomtessier.scrollabledesktop;

import javax.swing.JInternalFrame;

public class BaseInternalFrame extends JInternalFrame
{
  public BaseInternalFrame(String title, boolean resizable, boolean closable,
                           boolean maximizable, boolean iconifiable)
  {
    super(title, resizable, closable, maximizable, iconifiable);
  }
}
