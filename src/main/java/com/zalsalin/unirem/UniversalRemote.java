/*
 * Starts the application. main sets up a rolling debug log under the user's home directory,
 * applies command-line flags and switches to the system look and feel. It then builds the UI
 * behind a splash screen and records a startup event in the application log.
 */
package com.zalsalin.unirem;

import com.zalsalin.unirem.gui.SplashScreen;
import com.zalsalin.unirem.gui.URFrame;
import com.zalsalin.unirem.log.LogEntry;
import com.zalsalin.unirem.log.LogManager;
import com.zalsalin.unirem.log.framework.StartupLogEvent;

import java.io.File;
import java.io.IOException;

import javax.swing.UIManager;

import org.apache.log4j.Layout;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

public class UniversalRemote
{
  public static boolean debugEnabled = false;

  static Logger log = Logger.getLogger(UniversalRemote.class);

  /**
   * Never reassigned here, so initUI validates the frame rather than packing it.
   */
  private boolean packFrame = false;

  public UniversalRemote()
  {
    initUI();
  }

  private void initUI()
  {
    SplashScreen.instance.showScreen();

    URFrame frame = URFrame.instance();

    if(packFrame)
    {
      frame.pack();
    }
    else
    {
      frame.validate();
    }

    frame.setVisible(true);
    
    SplashScreen.instance.hideScreen();
  }

  public static void main(String[] args)
  {
    String userHome = System.getProperty("user.home");
    String SEP = System.getProperty("file.separator");
    String logFile = userHome + SEP + "Example Audio Co" + SEP + "Universal Remote" + SEP + "System" + SEP + "Logs" + SEP + "Debug" + SEP + "UniversalRemoteLog.txt";
    // Date fields are separated by non-breaking spaces; %l adds the caller location to each line.
    Layout l = new PatternLayout("%d{yyyy MMM\u00A0dd\u00A0HH:mm:ss,SSS} %-5p [%t] %l - %m%n");
    try
    {
      File f = new File(logFile);    
      // The directories and file are created first; if this fails, the stack trace is printed and
      // startup continues without the file appender.
      f.getParentFile().mkdirs();
      f.createNewFile();
      RollingFileAppender rfa = new RollingFileAppender(l, logFile);
      rfa.setMaxBackupIndex(5);
      rfa.setMaxFileSize("1MB");
      Logger.getRootLogger().addAppender(rfa);
    }
    catch (IOException e1)
    {
      e1.printStackTrace();
    }
  
    
    log.info("Starting UniversalRemote release " + Version.instance().getRelease());
    
    // Unrecognized arguments are ignored; -reset clears stored preferences before any UI is built.
    for (int i=0; i < args.length ; i++)
    {
      String arg = args[i];
      if (arg.equals("-reset"))
      {
        log.info("main(): -reset");
        PreferencesManager.instance().clearAllPrefs();
      }
      else if (arg.equals("-debug")) 
      {
        debugEnabled = true;
      }
    }
    try
    {
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    new UniversalRemote();
    
    LogEntry le = new StartupLogEvent();
    LogManager.instance().addEntry(le);
  }
}
