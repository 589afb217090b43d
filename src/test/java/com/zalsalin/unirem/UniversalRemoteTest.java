package com.zalsalin.unirem;

import com.zalsalin.unirem.gui.SplashScreen;
import com.zalsalin.unirem.gui.URFrame;
import com.zalsalin.unirem.log.LogManager;
import com.zalsalin.unirem.log.LogTableModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JTable;
import javax.swing.JTree;

import org.junit.Test;

import static com.zalsalin.unirem.TestSupport.all;
import static com.zalsalin.unirem.TestSupport.find;
import static com.zalsalin.unirem.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class UniversalRemoteTest
{
  /** The newest event log file under the user's home, read whole. */
  public static List<String> eventLog() throws Exception
  {
    File dir = new File(System.getProperty("user.home"), "Dolby Laboratories/Universal Remote/System/Logs/Event");
    File newest = null;
    for (File f : dir.listFiles())
    {
      if (newest == null || f.lastModified() >= newest.lastModified())
      {
        newest = f;
      }
    }
    List<String> lines = new ArrayList<String>();
    BufferedReader in = new BufferedReader(new FileReader(newest));
    for (String line = in.readLine(); line != null; line = in.readLine())
    {
      lines.add(line);
    }
    in.close();
    return lines;
  }

  @Test
  public void startShowsTheMainWindowAndLogsTheStartup() throws Exception
  {
    UniversalRemote.main(new String[0]);
    final URFrame frame = URFrame.instance();
    waitUntil("main window", new TestSupport.Condition()
    {
      public boolean holds()
      {
        return frame.isShowing();
      }
    });
    String release = Version.instance().getRelease();
    assertTrue(release, release.matches("\\d+\\.\\d+\\.\\d+\\.\\d+"));
    List<String> splash = new ArrayList<String>();
    for (JLabel label : all(SplashScreen.instance.getContentPane(), JLabel.class))
    {
      splash.add(label.getText());
    }
    assertTrue(splash.toString(), splash.contains("Release " + release));

    assertEquals("Acme Universal Remote", frame.getTitle());
    JMenuBar bar = frame.getJMenuBar();
    List<String> menus = new ArrayList<String>();
    for (int i = 0; i < bar.getMenuCount(); i++)
    {
      menus.add(bar.getMenu(i).getText());
    }
    assertEquals("[File, Window, Device, Help]", menus.toString());
    assertEquals("Configured devices", find(frame, JTree.class).getModel().getRoot().toString());
    String started = "Universal Remote " + release + " started";
    assertEquals(started, find(frame, JTable.class).getValueAt(0, LogTableModel.COL_DESC));

    LogManager.instance().shutdown();
    List<String> log = eventLog();
    assertTrue(log.get(0), log.get(0).matches("Cat\\. +Date +Timecode +Device +ID +Description +Details *"));
    String row = log.get(1);
    assertTrue(row, row.startsWith("INFO   "));
    assertTrue(row, row.substring(49).startsWith("UniRem "));
    assertTrue(row, row.substring(79).startsWith("10001" + started));
  }
}
