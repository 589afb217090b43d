package com.zalsalin.unirem;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.spi.LoggingEvent;

import static org.junit.Assert.fail;

/**
 * Drives the program's Swing UI as a user would, from a test thread.
 */
public class TestSupport
{
  public interface Condition
  {
    boolean holds() throws Exception;
  }

  /** Waits up to 20 s for the condition. */
  public static void waitUntil(String what, Condition condition) throws Exception
  {
    // The condition is checked before each 50 ms sleep, on the calling thread, so one that already
    // holds returns at once.
    long giveUp = System.currentTimeMillis() + 20000;
    while (!condition.holds())
    {
      if (System.currentTimeMillis() > giveUp)
      {
        // fail throws, which ends the wait.
        fail("Timed out waiting for " + what);
      }
      Thread.sleep(50);
    }
  }

  /** Runs the task on the event dispatch thread and waits for it. */
  public static void onEdt(Runnable task) throws Exception
  {
    SwingUtilities.invokeAndWait(task);
  }

  /** Clicks the button on the event dispatch thread without waiting: it may open a modal dialog. */
  public static void click(final AbstractButton button)
  {
    // Not invokeAndWait: a click that opens a modal dialog would block until the dialog closed.
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        button.doClick();
      }
    });
  }

  /** The item of the menu bar's menu, found by their texts. */
  public static JMenuItem menuItem(JMenuBar bar, String menuText, String itemText)
  {
    for (int i = 0; i < bar.getMenuCount(); i++)
    {
      JMenu menu = bar.getMenu(i);
      // Testing the menu text in the loop condition skips every item of a menu whose text differs.
      for (int j = 0; menu.getText().equals(menuText) && j < menu.getItemCount(); j++)
      {
        // getItem gives null for entries that are not menu items, such as separators.
        if (menu.getItem(j) != null && itemText.equals(menu.getItem(j).getText()))
        {
          return menu.getItem(j);
        }
      }
    }
    throw new AssertionError("No menu item " + menuText + " > " + itemText);
  }

  /** Waits for a showing dialog with the title. */
  public static JDialog dialog(String title) throws Exception
  {
    return (JDialog) window(title);
  }

  /** Waits for a showing dialog or frame with the title. */
  public static Window window(final String title) throws Exception
  {
    final Window[] found = new Window[1];
    waitUntil("window " + title, new Condition()
    {
      public boolean holds()
      {
        for (Window w : Window.getWindows())
        {
          // && binds tighter than ||, so the window must be showing and be either a Dialog or a
          // Frame with the title.
          if (w.isShowing() && (w instanceof Dialog && title.equals(((Dialog) w).getTitle())
              || w instanceof Frame && title.equals(((Frame) w).getTitle())))
          {
            // An array because the anonymous class cannot assign a local variable.
            found[0] = w;
            return true;
          }
        }
        return false;
      }
    });
    return found[0];
  }

  /** Waits for the window to close. */
  public static void waitForClose(final Window window) throws Exception
  {
    waitUntil("the window to close", new Condition()
    {
      public boolean holds()
      {
        return !window.isShowing();
      }
    });
  }

  /** The components of the type below the container, in order. */
  public static <T> List<T> all(Container container, Class<T> type)
  {
    List<T> found = new ArrayList<T>();
    // Depth first: a component comes before the ones inside it, and the container itself is not
    // included.
    for (Component c : container.getComponents())
    {
      if (type.isInstance(c))
      {
        found.add(type.cast(c));
      }
      if (c instanceof Container)
      {
        found.addAll(all((Container) c, type));
      }
    }
    return found;
  }

  /** The first component of the type below the container. */
  public static <T> T find(Container container, Class<T> type)
  {
    List<T> found = all(container, type);
    if (found.isEmpty())
    {
      throw new AssertionError("No " + type.getSimpleName() + " in " + container);
    }
    return found.get(0);
  }

  /** The button with the text below the container. */
  public static AbstractButton button(Container container, String text)
  {
    for (AbstractButton b : all(container, AbstractButton.class))
    {
      if (text.equals(b.getText()))
      {
        return b;
      }
    }
    throw new AssertionError("No button " + text);
  }

  /** Waits for the option pane dialog with the title, answers it with the button and returns its message. */
  public static String answer(String title, String buttonText) throws Exception
  {
    JDialog dialog = dialog(title);
    // String.valueOf also gives text for a message that is not a String.
    String message = String.valueOf(find(dialog, JOptionPane.class).getMessage());
    // Returns without waiting for the dialog to close.
    click(button(dialog, buttonText));
    return message;
  }

  /** Collects the log events of one level. */
  public static class LogCatcher extends AppenderSkeleton
  {
    private Level level;

    public final List<String> messages = new ArrayList<String>();

    public LogCatcher(Level level)
    {
      this.level = level;
    }

    protected synchronized void append(LoggingEvent event)
    {
      // Only events at exactly this level are kept, e.g. with WARN an ERROR is dropped.
      if (event.getLevel().equals(level))
      {
        messages.add(event.getRenderedMessage());
      }
    }

    public void close()
    {
    }

    public boolean requiresLayout()
    {
      return false;
    }
  }

  /** A socat pseudo-terminal pair under the test home: one end for the program, the other for the device. */
  public static class PtyPair
  {
    public final String programEnd;

    public final String deviceEnd;

    private Process socat;

    public PtyPair(String name) throws Exception
    {
      // The pty links go into a ports folder under user.home.
      File dir = new File(System.getProperty("user.home"), "ports");
      dir.mkdirs();
      final File a = new File(dir, name + "-program");
      final File b = new File(dir, name + "-device");
      programEnd = a.getPath();
      deviceEnd = b.getPath();
      // raw,echo=0 passes bytes through unchanged and does not echo them back.
      socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + programEnd, "pty,raw,echo=0,link=" + deviceEnd)
          .start();
      // socat makes the links some time after it starts, so both are waited for.
      waitUntil("socat " + name, new Condition()
      {
        public boolean holds()
        {
          return a.exists() && b.exists();
        }
      });
    }

    public void close() throws Exception
    {
      socat.destroy();
      // Waits for socat to end, not just to be signalled.
      socat.waitFor();
    }
  }

  /**
   * The stand-in LM100 (stubs/lm100-device.sh) on a pseudo-terminal pair of its own; run from the project folder.
   */
  public static class StandIn
  {
    public final String port;

    private Process process;

    private Writer console;

    private final List<String> output = Collections.synchronizedList(new ArrayList<String>());

    public StandIn(String name, String unitAddress) throws Exception
    {
      File dir = new File(System.getProperty("user.home"), "ports/" + name);
      port = new File(dir, "ttyUR0").getPath();
      // The script path is relative, hence running from the project folder; stderr is merged into
      // the output that is read.
      ProcessBuilder pb = new ProcessBuilder("bash", "stubs/lm100-device.sh", unitAddress).redirectErrorStream(true);
      // The script is pointed at the folder, and the port is expected in it as ttyUR0.
      pb.environment().put("UNIREM_PORTS", dir.getPath());
      process = pb.start();
      console = new OutputStreamWriter(process.getOutputStream());
      final BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
      Thread reader = new Thread()
      {
        public void run()
        {
          try
          {
            for (String line = in.readLine(); line != null; line = in.readLine())
            {
              output.add(line);
            }
          }
          catch (IOException e)
          {
            output.add(e.toString());
          }
        }
      };
      reader.setDaemon(true);
      reader.start();
      waitForOutput("LM100 stand-in at " + unitAddress);
    }

    /** Types a line at the stand-in's console. */
    public void type(String line) throws IOException
    {
      console.write(line + "\n");
      console.flush();
    }

    /** Waits for a line that the stand-in prints, starting with the text. */
    public void waitForOutput(final String text) throws Exception
    {
      waitUntil("the stand-in to print " + text, new Condition()
      {
        public boolean holds()
        {
          // Scans a snapshot, because the reader thread keeps adding lines.
          for (String line : output.toArray(new String[0]))
          {
            if (line.startsWith(text))
            {
              return true;
            }
          }
          return false;
        }
      });
    }

    public void close() throws Exception
    {
      process.destroy();
      process.waitFor();
    }
  }

  /**
   * Runs the main class in a new JVM with this test's class path, home, preferences and ports, and returns
   * what it printed; fails unless it exits with 0.
   */
  public static String runJava(String mainClass, String... args) throws Exception
  {
    // The child JVM gets the same java binary, class path, home, preferences root and port list;
    // the port list is "" when unset.
    List<String> command = new ArrayList<String>(Arrays.asList(
        System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
        "-cp", System.getProperty("java.class.path"),
        "-Duser.home=" + System.getProperty("user.home"),
        "-Djava.util.prefs.userRoot=" + System.getProperty("java.util.prefs.userRoot"),
        "-Djavax.comm.ports=" + System.getProperty("javax.comm.ports", ""),
        mainClass));
    command.addAll(Arrays.asList(args));
    Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
    StringBuilder out = new StringBuilder();
    BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
    // All output is read before waitFor, so the child cannot block on a full pipe.
    for (String line = in.readLine(); line != null; line = in.readLine())
    {
      out.append(line).append('\n');
    }
    if (p.waitFor() != 0)
    {
      throw new IOException(mainClass + " failed:\n" + out);
    }
    return out.toString();
  }
}
