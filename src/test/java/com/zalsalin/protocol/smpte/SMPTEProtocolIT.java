package com.zalsalin.protocol.smpte;

import com.zalsalin.parameter.Parameter;
import com.zalsalin.unirem.PreferencesManager;
import com.zalsalin.unirem.TestSupport;
import com.zalsalin.unirem.TestSupport.PtyPair;
import com.zalsalin.unirem.device.Device;
import com.zalsalin.unirem.device.DeviceManager;
import com.zalsalin.unirem.gui.URFrame;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.SwingUtilities;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.Test;

import static com.zalsalin.unirem.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

public class SMPTEProtocolIT
{
  private final List<String> heard = Collections.synchronizedList(new ArrayList<String>());

  /** A device that acknowledges polls and reads but refuses every write with NAK, noting what it hears. */
  private Thread refusingDevice(final RandomAccessFile line)
  {
    Thread device = new Thread()
    {
      public void run()
      {
        try
        {
          int b = line.read();
          while (b >= 0)
          {
            if (b != SMPTEProtocol.BREAK)
            {
              b = line.read();
            }
            else if (line.read() == SMPTEProtocol.BREAK)
            {
              line.readShort();
              heard.add("poll");
              line.write(SMPTEProtocol.ACK);
              b = line.read();
            }
            else
            {
              line.read();
              b = line.read();
              if (b == SMPTEProtocol.STX)
              {
                byte[] data = new byte[line.read() + 1];
                line.readFully(data);
                boolean write = data[0] == 0x17;
                heard.add(write ? "write" : "read");
                line.write(write ? SMPTEProtocol.NAK : SMPTEProtocol.ACK);
                b = line.read();
              }
            }
          }
        }
        catch (IOException e)
        {
          // the line is closed
        }
      }
    };
    device.setDaemon(true);
    device.start();
    return device;
  }

  private int polls()
  {
    return Collections.frequency(new ArrayList<String>(heard), "poll");
  }

  @Test
  public void aWriteRefusedWithNakRestartsTheLink() throws Exception
  {
    PtyPair pair = new PtyPair("nak");
    RandomAccessFile line = new RandomAccessFile(pair.deviceEnd, "rw");
    refusingDevice(line);
    final TestSupport.LogCatcher warnings = new TestSupport.LogCatcher(Level.WARN);
    Logger.getLogger(SMPTEProtocol.class).addAppender(warnings);
    System.setProperty("javax.comm.ports", pair.programEnd);
    Device device = DeviceManager.instance().createNewDevice("com.acme.lm100.LM100Device");
    device.setUserName("Refusing");
    PreferencesManager.instance().getDevicePreferences(device).put(DeviceManager.PREF_CXON_SERIAL_PORT,
        pair.programEnd);
    try
    {
      final Device connecting = device;
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          URFrame.instance().showDevice(connecting);
        }
      });
      waitUntil("polling", new TestSupport.Condition()
      {
        public boolean holds()
        {
          return connecting.getStatus() == Device.ACTIVE && polls() > 3;
        }
      });
      final int restarts = warnings.messages.size();
      Parameter target = device.getParameterDocument().getKeyword("LVL").getParameter("TGT");
      target.sendNewValue(-20);
      waitUntil("the write to be refused", new TestSupport.Condition()
      {
        public boolean holds()
        {
          return heard.contains("write");
        }
      });
      final int pollsBefore = polls();
      waitUntil("the link to restart and polling to go on", new TestSupport.Condition()
      {
        public boolean holds()
        {
          return warnings.messages.size() > restarts && polls() > pollsBefore + 3;
        }
      });
      assertEquals("Attempting to restart link.", warnings.messages.get(restarts));
      assertEquals(1, Collections.frequency(new ArrayList<String>(heard), "write"));
    }
    finally
    {
      device.shutdown();
      line.close();
      pair.close();
    }
  }
}
