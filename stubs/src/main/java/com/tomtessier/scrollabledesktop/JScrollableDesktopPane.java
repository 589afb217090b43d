/*
 * Stand-in for Tom Tessier's scrollable desktop (com.tomtessier.scrollabledesktop),
 * which no registry serves. Plain Swing: a desktop pane in a scroll pane, and a
 * "Window" menu listing the open internal frames, each selecting its frame.
 */
package com.tomtessier.scrollabledesktop;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;

import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class JScrollableDesktopPane extends JPanel
{
  private JDesktopPane desktop = new JDesktopPane()
  {
    /** Grows to hold every frame, so that the scroll pane can reach it. */
    public Dimension getPreferredSize()
    {
      Rectangle bounds = new Rectangle();
      JInternalFrame[] frames = getAllFrames();
      for (int i = 0; i < frames.length; i++)
      {
        bounds = bounds.union(frames[i].getBounds());
      }
      return bounds.getSize();
    }
  };

  private JMenu windowMenu = new JMenu("Window");

  public JScrollableDesktopPane()
  {
    setLayout(new BorderLayout());
    super.add(new JScrollPane(desktop), BorderLayout.CENTER);
    windowMenu.setMnemonic('W');
    windowMenu.addMenuListener(new MenuListener()
    {
      public void menuSelected(MenuEvent e)
      {
        listFrames();
      }

      public void menuDeselected(MenuEvent e)
      {
      }

      public void menuCanceled(MenuEvent e)
      {
      }
    });
  }

  /**
   * Adds the "Window" menu to the menu bar.
   */
  public void registerMenuBar(JMenuBar menuBar)
  {
    menuBar.add(windowMenu);
  }

  /**
   * Shows the frame on the desktop.
   */
  public void add(JInternalFrame frame)
  {
    desktop.add(frame);
    desktop.revalidate();
  }

  private void listFrames()
  {
    windowMenu.removeAll();
    JInternalFrame[] frames = desktop.getAllFrames();
    for (int i = 0; i < frames.length; i++)
    {
      final JInternalFrame frame = frames[i];
      JMenuItem item = new JMenuItem(frame.getTitle());
      item.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          try
          {
            frame.setIcon(false);
            frame.setSelected(true);
          }
          catch (PropertyVetoException ex)
          {
            // the frame keeps its state
          }
          frame.toFront();
        }
      });
      windowMenu.add(item);
    }
  }
}
