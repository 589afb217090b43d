/*
 * Starts the whole program in this JVM and checks what a user sees first: the splash screen's
 * release label, the main window's title and menus, the device tree's root and a startup entry at
 * the top of the log table. It then adds a log entry from the test thread and checks that every
 * table-model event it causes arrives on the Swing event thread. Last, it shuts logging down and
 * reads back the newest event-log file to check its fixed-column layout. A second test builds a
 * LogEntryRecorder while user.home names a plain file, and passes if recording and shutdown throw
 * nothing.
 */
package com.zalsalin.unirem;

import com.zalsalin.unirem.gui.SplashScreen;
import com.zalsalin.unirem.gui.URFrame;
import com.zalsalin.unirem.log.DefaultLogEvent;
import com.zalsalin.unirem.log.LogEntryRecorder;
import com.zalsalin.unirem.log.LogManager;
import com.zalsalin.unirem.log.LogTableModel;
import com.zalsalin.unirem.log.framework.StartupLogEvent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.junit.Test;

import static com.zalsalin.unirem.TestSupport.all;
import static com.zalsalin.unirem.TestSupport.find;
import static com.zalsalin.unirem.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class UniversalRemoteTest
{
  /** The newest event log file under the user's home, read whole. */
  public static List<String> eventLog() throws Exception
  {
    // The folder sits at a fixed path under user.home, so this reads whatever log the program
    // wrote for the current user.
    File dir = new File(System.getProperty("user.home"), "Dolby Laboratories/Universal Remote/System/Logs/Event");
    File newest = null;
    for (File f : dir.listFiles())
    {
      // The test uses >= so that on equal modification times the file listed later wins; if the
      // folder is empty, newest stays null and opening it below throws.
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
    // main is given no arguments and may return before the window appears, so the next step polls
    // instead of asserting at once.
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
    // The test collects the text of every label on the splash screen, because it does not depend
    // on where the release label sits.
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
    // Comparing the joined list checks both the menu names and their order.
    assertEquals("[File, Window, Device, Help]", menus.toString());
    assertEquals("Configured devices", find(frame, JTree.class).getModel().getRoot().toString());
    String started = "Universal Remote " + release + " started";
    // Row 0 must be the startup entry, whose text is "Universal Remote <release> started".
    assertEquals(started, find(frame, JTable.class).getValueAt(0, LogTableModel.COL_DESC));

    // The list is synchronized because the listener may run on another thread while the test
    // thread polls it.
    final List<Boolean> onEdt = Collections.synchronizedList(new ArrayList<Boolean>());
    find(frame, JTable.class).getModel().addTableModelListener(new TableModelListener()
    {
      public void tableChanged(TableModelEvent e)
      {
        onEdt.add(SwingUtilities.isEventDispatchThread());
      }
    });
    // The entry is added from the test thread, not the event thread, so a false in onEdt means the
    // model fired its event off the event thread.
    LogManager.instance().addEntry(new StartupLogEvent());
    waitUntil("the table to hear of the entry", new TestSupport.Condition()
    {
      public boolean holds()
      {
        return !onEdt.isEmpty();
      }
    });
    assertFalse(onEdt.toString(), onEdt.contains(false));

    // Logging shuts down before the file is read, so the test reads it only after logging has
    // stopped.
    LogManager.instance().shutdown();
    List<String> log = eventLog();
    // The first line is the column header, with the columns separated by runs of spaces.
    assertTrue(log.get(0), log.get(0).matches("Cat\\. +Date +Timecode +Device +ID +Description +Details *"));
    String row = log.get(1);
    assertTrue(row, row.startsWith("INFO   "));
    // Columns are fixed-width: the Device column starts at character 49 and the ID column at 79.
    // The ID 10001 is followed at once by the description, with no gap.
    assertTrue(row, row.substring(49).startsWith("UniRem "));
    assertTrue(row, row.substring(79).startsWith("10001" + started));
  }

  @Test
  public void withoutAnEventLogFileEntriesAndShutdownStillGoOn() throws Exception
  {
    String home = System.getProperty("user.home");
    File notAFolder = new File(home, "not-a-folder");
    // This creates a plain file, so a path under it cannot be a folder; if the file already
    // exists, createNewFile returns false and the test goes on.
    notAFolder.createNewFile();
    // LogManager is created here, before user.home changes, so only the recorder built next sees
    // the bad home.
    LogManager.instance();
    System.setProperty("user.home", notAFolder.getPath());
    LogEntryRecorder recorder = new LogEntryRecorder(LogManager.instance());
    // user.home is restored right away, so the rest of the JVM uses the real home.
    System.setProperty("user.home", home);
    // The recorder is taken off the manager's listeners, so only the direct call below reaches it.
    LogManager.instance().removeLogEventListener(recorder);
    recorder.logEntryAdded(new DefaultLogEvent(this, new StartupLogEvent()));
    // The test has no assertions; it passes if logEntryAdded and shutdown both return without
    // throwing.
    recorder.shutdown();
  }
}
