/*
 * Tests the main window's layout saving and its Help menu. The layout test runs this class's main
 * in fresh JVMs through runJava, so each run starts the program the way a new launch would. An
 * "exit" or "close" run moves the window and dividers and then leaves, and the following "print"
 * run reports what that start restored. The runs must stay in their order, because each "print"
 * checks what the run before it saved.
 */
package com.zalsalin.unirem.gui;

import com.zalsalin.unirem.TestSupport;
import com.zalsalin.unirem.UniversalRemote;
import com.zalsalin.unirem.UniversalRemoteTest;

import java.awt.Rectangle;
import java.awt.event.WindowEvent;
import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.Test;

import static com.zalsalin.unirem.TestSupport.menuItem;
import static com.zalsalin.unirem.TestSupport.onEdt;
import static com.zalsalin.unirem.TestSupport.runJava;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class URFrameTest
{
  /**
   * In a JVM of its own: starts the program with the given arguments, then either moves the window and its
   * dividers and leaves through File > Exit ("exit") or by closing the window ("close"), or prints the window's
   * layout ("print").
   */
  public static void main(final String[] args) throws Exception
  {
    // Only a second argument, such as "-reset", reaches the program, as its single argument.
    UniversalRemote.main(args.length > 1 ? new String[] { args[1] } : new String[0]);
    final URFrame frame = URFrame.instance();
    // A "print" run changes nothing and only reports the layout that the start restored.
    if (!args[0].equals("print"))
    {
      onEdt(new Runnable()
      {
        public void run()
        {
          boolean exit = args[0].equals("exit");
          // The exit and close runs use different x positions and device dividers (100/200 against
          // 120/220), so each later print shows which run's layout was saved.
          frame.setBounds(exit ? 100 : 120, 50, 900, 600);
          frame.deviceSplitPane.setDividerLocation(exit ? 200 : 220);
          frame.eventsSplitPane.setDividerLocation(300);
          if (exit)
          {
            frame.jMenuFileExit.doClick();
          }
          else
          {
            // Closing is simulated by posting WINDOW_CLOSING to the frame instead of clicking a
            // menu item.
            frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
          }
        }
      });
    }
    onEdt(new Runnable()
    {
      public void run()
      {
        Rectangle r = frame.getBounds();
        // Output format: x,y,width,height,device divider,events divider.
        System.out.println(r.x + "," + r.y + "," + r.width + "," + r.height + "," +
            frame.deviceSplitPane.getDividerLocation() + "," + frame.eventsSplitPane.getDividerLocation());
      }
    });
    // Ends the child JVM explicitly, because the Swing event thread would otherwise keep it alive.
    System.exit(0);
  }

  private static String lastLine(String output)
  {
    // Trimming first keeps a trailing newline from leaving an empty last element, so the last
    // element is the layout line.
    String[] lines = output.trim().split("\n");
    return lines[lines.length - 1];
  }

  @Test
  public void exitAndCloseSaveTheLayoutForTheNextStartAndCloseTheEventLog() throws Exception
  {
    runJava(URFrameTest.class.getName(), "exit");
    List<String> log = UniversalRemoteTest.eventLog();
    // Checks only the number of entries and that the second one mentions "started".
    assertEquals(2, log.size());
    assertTrue(log.get(1), log.get(1).contains("started"));

    assertEquals("100,50,900,600,200,300", lastLine(runJava(URFrameTest.class.getName(), "print")));
    runJava(URFrameTest.class.getName(), "close");
    assertEquals("120,50,900,600,220,300", lastLine(runJava(URFrameTest.class.getName(), "print")));
    // A start with "-reset" comes up at 0,0 with size 1250x768 and dividers at 150 and 550,
    // whatever the earlier runs saved.
    assertEquals("0,0,1250,768,150,550", lastLine(runJava(URFrameTest.class.getName(), "print", "-reset")));
  }

  @Test
  public void helpMenuLogsAnErrorWhereTheDesktopHasNoBrowser() throws Exception
  {
    // The appender collects ERROR messages on URFrame's logger, so the test can count one message
    // per clicked item.
    TestSupport.LogCatcher errors = new TestSupport.LogCatcher(Level.ERROR);
    Logger.getLogger(URFrame.class).addAppender(errors);
    String[] items = { "Online Help", "Acme Support Site", "LM100 at Acme.example" };
    for (String item : items)
    {
      final javax.swing.JMenuItem mi = menuItem(URFrame.instance().getJMenuBar(), "Help", item);
      onEdt(new Runnable()
      {
        public void run()
        {
          mi.doClick();
        }
      });
    }
    // Exactly one error is expected for each of the three items; on failure the assertion message
    // shows the caught messages.
    assertEquals(errors.messages.toString(), 3, errors.messages.size());
  }
}
